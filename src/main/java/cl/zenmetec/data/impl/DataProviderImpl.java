package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataComponent;
import cl.zenmetec.data.DataProvider;
import cl.zenmetec.data.DataSink;
import cl.zenmetec.data.NotifierExecutor;
import cl.zenmetec.stat.RateStat;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <pre>
 *           u.dci.D.Impl
 *
 * Class:    DataProviderImpl
 *
 * Observable base class
 *
 * </pre>
 */
public class DataProviderImpl implements DataProvider {
	
	/**
	 * Used as a thread-safe subscriber list. Its iterator is weakly consistent, so subscribing or
	 * unsubscribing during deliver() does not throw.
	 */
	private LinkedBlockingQueue<DataComponent> observers = null;
	
	private RateStat rateStat = null;
	
	/**
	 * <pre>
	 * Constructor
	 * </pre>
	 */
	protected DataProviderImpl() {
		observers = new LinkedBlockingQueue<DataComponent>();
		rateStat = new RateStat();
	}
	
	public RateStat getRateStat() {
		return rateStat;
	}
	
	public void subscribe(DataSink component) {
		observers.add(component);
	}
	
	public void unsubscribe(DataSink component) {
		observers.remove(component);
	}
	
	public boolean isSubscribed(DataSink sink) {
		return observers.contains(sink);
	}
	
	public int subscriptionCount() { return observers.size(); }
	
	public Iterator<DataComponent> getSinks() { return observers.iterator(); }

	/**
	 * One delivery of one item to one subscriber. A subscriber whose receive() throws is
	 * unsubscribed and gets nothing further.
	 */
	private class Notifier implements Runnable {
		private DataProvider provider = null;
		private DataSink observer = null;
		private Object data = null;

		public Notifier(DataProvider provider, DataSink observer, Object data) {
			this.provider = provider;
			this.observer = observer;
			this.data = data;
		}

		public void run() {
			try {
				observer.receive(data);
			} catch (Exception e) {
				System.err.printf("Deliver error: %s\n", e.getMessage());
				provider.unsubscribe(observer);
			}
		}
	}

	/**
	 * Null items are dropped. Each subscriber gets a separate task on the shared executor, which
	 * runs them in order, so a sink receives the items in the order they were delivered.
	 */
	public void deliver(Object data) {
		if(data == null) return;

		// The rate counts characters of toString(). For example, a 12-character line adds 12.
		rateStat.stat(data.toString().length());
		
		Iterator<DataComponent> it = observers.iterator();

		while(it.hasNext()) {
			NotifierExecutor.getExecutor().execute(
				new Notifier(this, (DataSink)it.next(), data)
			);
		}
	}

	public void terminate() {
		observers.clear();
		rateStat.terminate();
	}

}
