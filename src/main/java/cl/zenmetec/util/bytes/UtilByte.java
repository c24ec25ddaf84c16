package cl.zenmetec.util.bytes;

import cl.zenmetec.base.middleware.numericutils.NumericUtils;

/**
* Converts byte arrays to and from strings of
* separator-joined decimal byte values.
*/

public class UtilByte {
	
	private final static String STR_BYTE_SEPARATOR = ":";
	
	/**
	 * Writes each byte as a signed decimal joined by ":", so {1, -1} gives "1:-1" and an empty
	 * array gives "".
	 */
	public static String convertByteToStr(byte[] bytes) {
		
		if(bytes==null) throw new IllegalArgumentException("[ERROR] byte[] is null.");
		
		String values = "";
		for (byte b:bytes) {
			
			if(!values.equals("")) values = values + STR_BYTE_SEPARATOR;
			values = values + b;
		}
		
		return values;
		
	}
	
	public static byte[] convertStrToByte(String str) {
		
		// "" is what an empty array gives, and it converts back to one.
		if(str.isEmpty()) return new byte[0];
		String[] strAux = str.split(STR_BYTE_SEPARATOR);
		byte[] imagenByte = new byte[strAux.length];

		int int_strAux;
		int i = 0;
		for (String strC:strAux) {
			
			if(!NumericUtils.isInteger(strC)) {
				
				throw new IllegalArgumentException(
						"[ERROR] StrToByte conversion failed, given string parameter has a no integer value");
			}

			int_strAux = Integer.valueOf(strC).intValue();
			// The cast keeps only the low 8 bits, so "255" becomes -1 and "256" becomes 0.
			imagenByte[i] = (byte) int_strAux;
			
			i++;
		}
		
		return imagenByte;
		
	}

}
