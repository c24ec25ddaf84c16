package cl.zenmetec.data;

/**
 * Common interface for all data providers and sinks.
 * 
 */
public interface DataComponent
{

}
