/*
 * Notified by Connector when a channel is ready or its connect or bind fails. The failure
 * exception may be null.
 */
package cl.zenmetec.nio.handlers;

import java.nio.channels.SelectableChannel;

public interface ConnectorListener {
	public void connectionEstablished(Connector connector, SelectableChannel c);		
	public void connectionFailed(Connector connector, Exception ex);
}
