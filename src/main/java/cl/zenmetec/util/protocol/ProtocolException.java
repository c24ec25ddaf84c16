/*
 * IOException subtype carrying only a message, used by Protocol encode and decode.
 */
package cl.zenmetec.util.protocol;

import java.io.IOException;

public class ProtocolException extends IOException {
	private static final long serialVersionUID = -602491509710574830L;

	public ProtocolException(String message) {
		super(message);
	}
}
