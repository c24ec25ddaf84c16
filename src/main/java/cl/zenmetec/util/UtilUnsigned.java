package cl.zenmetec.util;

public class UtilUnsigned {

	/**
	 * The byte read as unsigned, 0..255.
	 */
	public static int unsignedByte(byte b) {
		return b & 0xFF;
	}
}
