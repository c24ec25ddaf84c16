/*
 * Static helpers that round a double to n decimal places and parse strings into numbers, returning
 * null or false instead of throwing when the text does not parse.
 */
package cl.zenmetec.base.middleware.numericutils;

public class NumericUtils {

	public static final int DEFAULT_DECIMALS = 0;
	
	public static double roundDoubleToNDecimals (double num, int n) {
	    // Scales up, rounds to the nearest whole value, then scales back; for 1.25 with n=1, 12.5
	    // rounds to 13, giving 1.3.
	    double fixer = Math.pow( 10.0 , n );
	    num *= fixer;
	    num = Math.round(num);
	    num /= fixer;      
	    return num;
	}
	
	public static Double secureConvertStringToDouble (String value)
	{
		Double doubleValue;
		try {
			doubleValue = Double.parseDouble(value);
		} catch (Exception exception) {
			doubleValue = null;
		}
		
		return doubleValue;
	}
	
	public static Integer secureConvertStringToInteger (String value)
	{
		Integer integerValue;
		try {
			integerValue = Integer.parseInt(value);
		} catch (Exception exception) {
			integerValue = null;
		}
		
		return integerValue;
	}
	
	public static boolean isInteger(String val)
	{
		try {
			Integer.parseInt(val);
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		
		return true;
	
	}
	
}
