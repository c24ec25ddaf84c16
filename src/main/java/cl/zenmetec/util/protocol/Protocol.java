/*
 * Encodes a block into byte frames and decodes raw bytes, handing each finished block to a
 * listener.
 */
package cl.zenmetec.util.protocol;

import java.nio.ByteBuffer;
import java.util.Iterator;

public interface Protocol<B> {
	
	public interface ProtocolDecoderListener<B> { 
		public void decoded(B block);
	}

	public Iterator<ByteBuffer> encode (B block) throws ProtocolException;
	public void decode (ByteBuffer bb) throws ProtocolException;
}
