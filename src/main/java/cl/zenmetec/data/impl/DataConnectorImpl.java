/*
 * Joins a sink and a provider into one pipeline stage: receive() queues each item on an inner
 * decoupled sink, whose polling thread hands it to process(), and process() by default passes it
 * to deliver(), which forwards it to the provider's subscribers. Subclasses override process() to
 * change or drop items on that thread. Subscriptions and rate stats are forwarded to the provider,
 * and terminate() stops both halves.
 */
package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataComponent;
import cl.zenmetec.data.DataConnector;
import cl.zenmetec.data.DataProvider;
import cl.zenmetec.data.DataSink;
import cl.zenmetec.stat.RateStat;

import java.util.Iterator;

/**
 * <pre>
 *           u.dci.D.Impl
 *
 * Class:    DataConnectorImpl
 *
 * Base class for data consumers/producers.
 * </pre>
 */
public class DataConnectorImpl implements DataConnector
{
	private DataProvider provider = null;
	private DataSink sink = null;
	
	private final class DataConnectorSink extends DataSinkDecoupledImpl {
		
		private DataConnectorImpl connector = null;
		
		public DataConnectorSink(DataConnectorImpl connector) {
			this.connector = connector;
			start();
		}
		
		protected void process(Object data) {
			if(connector == null) return;
			
			connector.process(data);
		}
	}
	
	/**
	 * <pre>
	 * Constructor
	 * </pre>
	 */
	public DataConnectorImpl()
	{
		provider = new DataProviderImpl();
		sink = new DataConnectorSink(this);
	}
	
	protected void finalize() throws Throwable {
		terminate();
		super.finalize();
	}
	
	public void terminate() {
		if(provider != null) provider.terminate();
		if(sink != null) sink.terminate();
	}
	
	/**
	 * Runs on the inner sink's polling thread, one item at a time in queue order. The provider
	 * drops a null given to deliver(), so an override can return null to discard an item.
	 */
	protected void process(Object data) {
		deliver(data);
	}
	
	public void deliver(Object data) {
		provider.deliver(data);
	}

	public void receive(Object data) { sink.receive(data); }
	
	public void subscribe(DataSink component) { provider.subscribe(component); }
	
	public void unsubscribe(DataSink component) { provider.unsubscribe(component); }

	public boolean isSubscribed(DataSink sink) { return provider.isSubscribed(sink); }

	public int subscriptionCount() { return provider.subscriptionCount(); }
	
	public Iterator<DataComponent> getSinks() {	return provider.getSinks(); }
	
	public RateStat getRateStat() {
		return provider.getRateStat();
	}

	
}
