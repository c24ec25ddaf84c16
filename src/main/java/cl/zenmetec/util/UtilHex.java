package cl.zenmetec.util;

public class UtilHex {

	/**
	 * Two hex digits a byte, separated by spaces: {1, -1} gives "01 FF".
	 */
	public static String display(byte[] buffer) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buffer) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
