/*
 * Keeps a registry of top-level data providers and rewires the subscription graph between
 * providers, connectors and sinks. addChain registers a provider and subscribes a sink to it.
 * insertConnector and removeConnector splice a connector into or out of a provider-to-sink link.
 * removeProvider and removeSink cascade removal to components that would be left with no partner.
 * getProviders walks the graph from every registered provider, descending through sinks that are
 * themselves providers, to find each provider a given sink is subscribed to.
 */
package cl.zenmetec.data;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectionManager {

	private static class InstanceHolder {
		final static ConnectionManager instance;
		static {
			instance = new ConnectionManager();
		}
	};

	/**
	 * The instance is created once, during class initialization of InstanceHolder, on the first
	 * call here.
	 */
	public static ConnectionManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Holds only providers added through addChain; connectors reached through the graph are not
	 * stored here.
	 */
	private LinkedBlockingQueue<DataProvider> providers = null;

	/**
	 * Package-private, so code in this package can build instances apart from the shared one.
	 */
	ConnectionManager() {

		providers = new LinkedBlockingQueue<DataProvider>();
	}

	Iterator<DataComponent> iterator() {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public void addChain(DataProvider provider, DataSink sink) {
		assert (!(provider instanceof DataConnector));
		assert (!(sink instanceof DataConnector));

		// The contains check keeps a provider from being queued twice, while the subscribe call
		// still runs on every addChain.
		if (!providers.contains(provider)) {
			providers.add(provider);
			System.out.printf("[addChain]: added provider %s\n", provider.toString());
		}
		provider.subscribe(sink);
		System.out.printf("[addChain]: subscribing sink %s to provider %s\n", sink.toString(), provider.toString());

	}

	/**
	 * Inserts a connector between a sink and its provider. The sink is subscribed
	 * to the connector, which in turn is subscribed to the provider. The sink is
	 * then unsubscribed from the provider.
	 */
	public static void insertConnector(DataConnector connector, DataProvider provider, DataSink sink) {
		// The new path is attached before the direct link is dropped, so the sink always has a
		// route to the provider. Between the second and third call it is subscribed both directly
		// and through the connector.
		connector.subscribe(sink);
		System.out.printf("[insertConnector]: subscribing sink %s to connector %s\n", sink.toString(), connector.toString());

		provider.subscribe(connector);
		System.out.printf("[insertConnector]: subscribing connector %s to provider %s\n", connector.toString(), provider.toString());

		provider.unsubscribe(sink);

		System.out.printf("[insertConnector]: unsubscribing sink %s to provider %s\n", sink.toString(), provider.toString());

	}

	/**
	 * A connector is removed. Its sinks are subscribed directly to each provider
	 * of the connector, and the connector is then unsubscribed and terminated.
	 */
	public void removeConnector(DataConnector connector) {
		if (connector == null)
			return;

		List<DataProvider> list = getProviders(connector);

		Iterator<DataProvider> pit = list.iterator();
		while (pit.hasNext()) {
			DataProvider provider = pit.next();

			// The connector's sinks are fetched again for each provider, so every sink is
			// subscribed to every provider found.
			Iterator<DataComponent> sit = connector.getSinks();
			while (sit.hasNext()) {
				DataSink sink = (DataSink) sit.next();
				provider.subscribe(sink);
				System.out.printf("[removeConnector]: subscribing sink %s to provider %s\n", sink.toString(), provider.toString());
			}
			provider.unsubscribe(connector);
			System.out.printf("[removeConnector]: unsubscribing connector %s to provider %s\n", connector.toString(), provider.toString());
		}
		// Terminate comes last, after all providers have dropped the connector.
		connector.terminate();
	}

	/**
	 * As a provider is removed, all sinks of that provider which have only that
	 * provider are removed as well
	 */
	public void removeProvider(DataProvider provider) {
		assert (!(provider instanceof DataConnector));

		// Dependent sinks are handled while the provider still lists them, before it leaves the
		// registry and is terminated.
		removeSingleSinks(provider);
		providers.remove(provider);
		System.out.printf("[removeProvider]: removed provider %s\n", provider.toString());

		provider.terminate();
	}

	/**
	 * Remove the given sink. Remove any providers which are only for that sink
	 */
	public void removeSink(DataSink sink) {
		removeSingleProviders(sink);
		sink.terminate();
	}

	/**
	 * Walks upstream: once a provider has no subscribers left, a connector is followed further up
	 * through its own providers, while a top-level provider is dropped from the registry. Both are
	 * terminated.
	 */
	private void removeSingleProviders(DataSink sink) {
		List<DataProvider> list = getProviders(sink);
		Iterator<DataProvider> it = list.iterator();
		while (it.hasNext()) {
			DataProvider provider = it.next();
			provider.unsubscribe(sink);
			System.out.printf("[removeSingleProviders]: unsubscribing sink %s to provider %s\n", sink.toString(), provider.toString());
			if (provider.subscriptionCount() == 0) {
				if (provider instanceof DataSink)
					removeSingleProviders((DataSink) provider);
				else {
					providers.remove(provider);
					System.out.printf("[removeSingleProviders]: removed provider %s\n", provider.toString());
				}

				provider.terminate();
			}

		}

	}

	/**
	 * Walks downstream: a sink whose only provider is this one is cleared first of its own
	 * sole-provider sinks when it is also a provider, then unsubscribed and terminated. Sinks with
	 * two or more providers are left in place.
	 */
	private void removeSingleSinks(DataProvider provider) {
		Iterator<DataComponent> it = provider.getSinks();
		while (it.hasNext()) {
			DataComponent sink = it.next();

			List<DataProvider> list = getProviders((DataSink)sink);
			if (list.size() == 1) {
				if (sink instanceof DataProvider)
					removeSingleSinks((DataProvider) sink);
				
				provider.unsubscribe((DataSink) sink);
				System.out.printf("[removeSingleSinks]: unsubscribing sink %s to provider %s\n", sink.toString(), provider.toString());
				((DataSink) sink).terminate();
			}

		}

	}

	/**
	 * The list starts empty and stays empty when no registered provider or connector below one has
	 * the sink subscribed.
	 */
	public List<DataProvider> getProviders(DataSink sink) {
		List<DataProvider> list = new LinkedList<DataProvider>();

		Iterator<DataProvider> it = providers.iterator();
		while (it.hasNext()) {
			DataProvider provider = it.next();
			fetchProviders(provider, sink, list);
		}

		return list;
	}

	/**
	 * Depth-first: checks this provider, then recurses into each of its sinks that can also
	 * provide.
	 */
	private void fetchProviders(DataProvider provider, DataSink sink, List<DataProvider> list) {

		if (provider.isSubscribed(sink))
			list.add(provider);
		
		Iterator<DataComponent> it = provider.getSinks();
		while (it.hasNext()) {
			DataComponent dc = it.next();
			if (dc instanceof DataProvider)
				fetchProviders((DataProvider) dc, sink, list);
		}
		
	}
}
