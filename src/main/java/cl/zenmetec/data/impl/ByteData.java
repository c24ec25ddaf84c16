package cl.zenmetec.data.impl;

import java.nio.ByteBuffer;

public class ByteData {
	private byte[] data = null;
	
	/**
	 * Copies every remaining byte. The buffer's position is restored afterwards, so the caller can
	 * still read the same bytes.
	 */
	public ByteData(ByteBuffer bb) {
		
		data = new byte[bb.remaining()];
		
		// keep original position
		bb.mark();
		
		// copy bytes into array
		bb.get(data);
		
		// return to original position
		bb.reset();
	}

	public String toString() {
		return new String(data);
	}
}
