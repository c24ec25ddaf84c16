/*
 * A connector stage that runs each received item through its DataFilter on the polling thread and
 * delivers the result; a null from the filter is dropped by the provider.
 */
package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataFilter;

public class DataFilterConnector extends DataConnectorImpl {

	private DataFilter filter = null;
	
	public DataFilterConnector(DataFilter filter) {
		super();
		this.filter = filter;
	}
	
	protected void process(Object data) {
		deliver(filter.filter(data));
	}

	/**
	 * A decoupled filter's polling thread stops with the connector.
	 */
	public void terminate() {
		super.terminate();
		if(filter instanceof DataFilterDecoupledImpl) ((DataFilterDecoupledImpl)filter).terminate();
	}

	public String toString() {
		return String.format("%s DFC", filter.toString());
	}

	public DataFilter getFilter() {
		return filter;
	}
}
