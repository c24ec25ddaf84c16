package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** 
 * <pre>
 *           Usage:
 * 
 * Class:    UDPDataProviderFactory
 * 
 * Used to maintain a list of unique instances of DataProvider for a given UDP port, singleton pattern
 * 
 * </pre>
 */
public class UDPDataProviderFactory {
	
	private static UDPDataProviderFactory _instance = null;
	
	public static UDPDataProviderFactory getInstance() {
		if(_instance == null) _instance = new UDPDataProviderFactory();
		return _instance;
	}
	
	private Map<Integer, DataProvider> udpSources = null;

	public UDPDataProviderFactory() {
		udpSources = new HashMap<Integer, DataProvider>();
	}
	
	/**
	 * One provider per port. Later calls for the same port return the first instance, even after
	 * terminate(), since it is never removed from the map.
	 */
	public DataProvider getUDPDataProvider(int port) throws IOException {
		DataProvider udpds = udpSources.get(port);
		if(udpds == null) {
			System.out.printf("generating UDP provider port %d\n", port);
			udpds = new UDPDataProviderNIO(port);
			udpSources.put(port, udpds);
		}
		return udpds;
	}
}
