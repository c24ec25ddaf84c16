package cl.zenmetec.data;

/**
 * A sink of data does something with received data.
 * 
 */
public interface DataSink extends DataComponent
{
	void receive(Object data);
	
	/**
	 * ConnectionManager calls this once the sink is unsubscribed from its providers.
	 */
	void terminate();
}
