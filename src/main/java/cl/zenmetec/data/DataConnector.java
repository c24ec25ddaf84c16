/*
 * Combines provider and sink roles, so ConnectionManager can splice it between a provider and its
 * sinks.
 */
package cl.zenmetec.data;

public interface DataConnector extends DataProvider, DataSink
{

}
