package cl.zenmetec.data;

import cl.zenmetec.stat.RateStat;

import java.util.Iterator;

/**
 * A provider of data is something with an output that is required by
 * others.
 * 
 */
public interface DataProvider extends DataComponent
{
	/**
	 * Register a data sink.
	 * 
	 */
	void subscribe(DataSink sink);

	/**
	 * Unregister a data sink.
	 * 
	 */
	void unsubscribe(DataSink sink);

	/**
	 * Check whether a data sink is registered with the data provider.
	 * 
	 */
	boolean isSubscribed(DataSink sink);

	/**
	 * Get the number of registered data sinks.
	 * 
	 */
	int subscriptionCount();
	
	/**
	 * Sinks are returned as DataComponent. ConnectionManager casts each one to DataSink.
	 */
	Iterator<DataComponent> getSinks();
	
	/**
	 * Deliver data to all registered data sinks.
	 * 
	 */
	void deliver(Object data);
	
	/**
	 * ConnectionManager calls this after the provider is taken out of its chain.
	 */
	void terminate();

	/**
	 * Returns a statistics object with information about the traffic from
	 * this provider to its sinks.
	 */
	RateStat getRateStat();
}
