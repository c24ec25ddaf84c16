/*
 * Formats latitudes and longitudes as degree-minute-second text, and converts between decimal
 * angles and whole degree, minute and second parts. The formatting methods convert to degrees and
 * share one private formatter. That formatter splits the magnitude, carries rounded-up seconds and
 * appends a hemisphere letter. Other helpers take the difference between two components and check
 * that a position lies in the latitude and longitude ranges.
 */
package cl.zenmetec.util;

import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.LatLon3D;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UtilLatLong {
	private static DecimalFormat df2e0d=new DecimalFormat("00");
	private static DecimalFormat df3e0d=new DecimalFormat("000");
	private static DecimalFormat df2e1d=new DecimalFormat("00.0");
	public static Character degreesSymbol = new Character('\u00B0');

	public static String latToStr (double latv, AngleUnit unit) {
		// Latitude uses two degree digits and N or S; the longitude methods use three digits and E
		// or O. Seconds default to one decimal.
		return llToStr(unit.toDEGREES(latv), "NS", df2e0d, df2e1d);
	}

	public static String longToStr (double longv, AngleUnit unit) {
		return llToStr(unit.toDEGREES(longv), "EO", df3e0d, df2e1d);
	}

	public static String latToStr (double latv, AngleUnit unit, DecimalFormat dfSeconds) {
		return llToStr(unit.toDEGREES(latv), "NS", df2e0d, dfSeconds);
	}

	public static String longToStr (double longv, AngleUnit unit, DecimalFormat dfSeconds) {
		return llToStr(unit.toDEGREES(longv), "EO", df3e0d, dfSeconds);
	}

	public static String llToStr (double latv, double longv, AngleUnit unit) {
		return new StringBuilder("(").append(llToStr(unit.toDEGREES(latv), "NS", df2e0d, df2e1d)).append(", ")
					  .append(llToStr(unit.toDEGREES(longv), "EO", df3e0d, df2e1d)).append(")").toString();
	}

	private static String llToStr (double value_degrees, String abrv, DecimalFormat dfDegrees, DecimalFormat dfSeconds) {

		// Zero, including -0.0, counts as positive and gets the first letter; negative values are
		// formatted by magnitude, so -33.5 gives 33°30'00.0"S.
		final boolean positive = value_degrees >= 0.0;

		value_degrees = Math.abs(value_degrees);

		int degrees = (int) Math.floor(value_degrees);
		value_degrees = (value_degrees - degrees)*60.0;
		int minutes = (int) Math.floor(value_degrees);
		// The leftover fraction of a minute times 600, divided by 10, gives the seconds, e.g. 0.5
		// of a minute gives 30.0.
		value_degrees = (value_degrees - minutes)*600.0;
		double seconds = value_degrees/10.0;
		// Seconds that the format rounds up to 60 are carried into the minutes, and on into the degrees.
		if (new BigDecimal(seconds).setScale(dfSeconds.getMaximumFractionDigits(), dfSeconds.getRoundingMode()).doubleValue() >= 60.0) {
			// Example with "00.0": 10°59'59.99" rounds to 60.0, so it prints 11°00'00.0".
			seconds = 0.0;
			if (++minutes == 60) {
				minutes = 0;
				degrees++;
			}
		}

		StringBuffer sb = new StringBuffer();
		sb.append(dfDegrees.format(degrees));
		sb.append(degreesSymbol);
		sb.append(df2e0d.format(minutes));
		sb.append('\'');
		sb.append(dfSeconds.format(seconds));
		sb.append('"');
		sb.append(abrv.charAt(positive ? 0 : 1));

		return sb.toString();
	}

	public static int[] positionToDegMinSec (double pos, AngleUnit angleUnit){

		final int[] separatedPos = new int[3];

		double pos_deg = AngleUnit.DEGREES.convert(pos, angleUnit);

		// Whole seconds are counted once, with a millionth of a second of slack, so that an exact
		// value such as 10.2625 (10 15' 45") is not cut to 44.9999999 seconds by the steps.
		final double pos_sec = AngleUnit.ARCSECONDS.convert(pos_deg, AngleUnit.DEGREES);
		// Casting truncates toward zero, so a negative position yields negative parts: -10.2625
		// degrees gives -10, -15, -45.
		final long sec = (long) (pos_sec + Math.copySign(1e-6, pos_sec));
		final int degPart = (int) (sec / 3600);
		final int minPart = (int) (sec % 3600 / 60);
		final int secPart = (int) (sec % 60);

		separatedPos[0] = degPart;
		separatedPos[1] = minPart;
		separatedPos[2] = secPart;

		return separatedPos;

	}

	public static double getDegMinSecToAngleUnit (double gra, double min, double sec, AngleUnit angleUnit){

		double value_rad = Double.NaN;

		// The parts are simply added, so for a negative angle each part must carry the sign, as
		// positionToDegMinSec returns them; (10, 15, 45) gives 10.2625 degrees.
		value_rad = AngleUnit.RADIANS.convert(gra, AngleUnit.DEGREES)
				+ AngleUnit.RADIANS.convert(min, AngleUnit.ARCMINUTES)
				+ AngleUnit.RADIANS.convert(sec, AngleUnit.ARCSECONDS);


		return angleUnit.convert(value_rad, AngleUnit.RADIANS);

	}


	/**
	 * targetLatLonComponent: The target lat or lon
	 * mainLatLonComponent: the main lat or lon
	 * Returns the difference in degrees.
	 * */
	public static double difLatLon(double targetLatLonComponent, double mainLatLonComponent, AngleUnit angleUnit){

		// Both components converted to degrees.
		final double tLatLonComp = AngleUnit.DEGREES.convert(targetLatLonComponent, angleUnit);
		// Results are in degrees whatever angleUnit is.
		final double mLatLonComp = AngleUnit.DEGREES.convert(mainLatLonComponent, angleUnit);

		double dif = 0.0;

		// Both branches yield the target minus the main component; with t = -30 and m = -20 the
		// first gives (30 - 20) * -1 = -10. A zero component makes the product 0 and takes the
		// second branch.
		if ((Math.signum(tLatLonComp)*Math.signum(mLatLonComp)) > 0){

			dif = Math.abs(tLatLonComp) - Math.abs(mLatLonComp);
			dif = dif*Math.signum(mLatLonComp);

		}else{
			dif = tLatLonComp - mLatLonComp;
		}

		return dif;
	}

	/**
	 * Returns true if the latitude/longitude lies within the Earth's valid ranges
	 * */
	public static boolean isValidLatLon(double latitude_value, double longitude_value, AngleUnit angleUnit){

		final LatLon3D location = new LatLon3D(latitude_value, longitude_value, angleUnit);

		final double latitude_deg = location.getLatitude(AngleUnit.DEGREES);
		final double longitude_deg = location.getLongitude(AngleUnit.DEGREES);

		// Bounds are inclusive, so latitude 90 and longitude -180 pass; a NaN read back fails
		// every comparison and returns false.
		if (latitude_deg <= 90 && latitude_deg >= -90 && longitude_deg <= 180 && longitude_deg >= -180){
			return true;
		}

		return false;
	}

}
