/*
 * Checks the unit enums, the quantity types built on them, frequency band lookup and two
 * conversion machines. A generic checker runs each enum through a Converter lambda for round-trip
 * and three-unit checks, and spot checks then pin known factors.
 */
package cl.zenmetec.util.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UnitsTest {

	/**
	 * Target comes before source so one checker serves every enum; each lambda maps it to
	 * target.convert(value, source).
	 */
	interface Converter<U> {
		double convert(double value, U target, U source);
	}

	/**
	 * Every pair converts both ways back to the value, and a conversion through a third unit gives
	 * the direct one.
	 */
	static <U> void checkAllPairs(U[] units, Converter<U> c) {
		for (U a : units)
			for (U b : units) {
				double ab = c.convert(7, b, a);
				// Converting ab back from b to a must restore 7 within 7e-8, a relative error of
				// 1e-8.
				assertEquals(a + "->" + b, 7, c.convert(ab, a, b), 7e-8);
				// Going through each third unit m must land on ab, with the tolerance scaled to ab
				// so large and small factors meet the same relative bound.
				for (U m : units)
					assertEquals(a + "->" + m + "->" + b, ab, c.convert(c.convert(7, m, a), b, m), Math.abs(ab) * 1e-8);
			}
	}

	@Test
	public void everyUnitConvertsToEveryOther() {
		checkAllPairs(AngleUnit.values(), (v, t, s) -> t.convert(v, s));
		checkAllPairs(DistanceUnit.values(), (v, t, s) -> t.convert(v, s));
		checkAllPairs(SpeedUnit.values(), (v, t, s) -> t.convert(v, s));
		checkAllPairs(TimeUnit.values(), (v, t, s) -> t.convert(v, s));
		checkAllPairs(VolumeUnit.values(), (v, t, s) -> t.convert(v, s));
		checkAllPairs(FrequencyUnit.values(), (v, t, s) -> t.convert(v, s));

		// Spot checks pin actual factors, which the pair checks miss if every factor is off by one
		// common scale; for example 1.5 degrees times 3600 is 5400 arcseconds.
		assertEquals(Math.PI, AngleUnit.RADIANS.convert(180, AngleUnit.DEGREES), 1e-12);
		assertEquals(5400, AngleUnit.ARCSECONDS.convert(1.5, AngleUnit.DEGREES), 1e-9);
		assertEquals(1.5, DistanceUnit.KILOMETERS.convert(1500, DistanceUnit.METERS), 1e-12);
		assertEquals(12, DistanceUnit.INCHES.convert(1, DistanceUnit.FEETS), 1e-8);
		assertEquals(3, DistanceUnit.FEETS.convert(1, DistanceUnit.YARDS), 1e-8);
		assertEquals(1609.344, DistanceUnit.METERS.convert(1, DistanceUnit.MILES), 1e-9);
		assertEquals(1852, DistanceUnit.METERS.convert(1, DistanceUnit.NAUTICAL_MILES), 0.1);
		assertEquals(3.6, SpeedUnit.KM_HOUR.convert(1, SpeedUnit.MT_SEC), 1e-12);
		assertEquals(1.852, SpeedUnit.KM_HOUR.convert(1, SpeedUnit.KNOTS), 1e-4);
		assertEquals(1.5, TimeUnit.SECONDS.convert(1500, TimeUnit.MILLISECONDS), 1e-12);
		assertEquals(86400, TimeUnit.SECONDS.convert(1, TimeUnit.DAYS), 1e-9);
		// Two gallons at 3.7854118 litres each give 7.5708236 litres.
		assertEquals(7.5708236, VolumeUnit.LITRES.convert(2, VolumeUnit.GALLON), 1e-9);
		assertEquals(2e6, VolumeUnit.CUBIC_CENTIMETERS.convert(2, VolumeUnit.CUBIC_METERS), 1e-6);
		assertEquals(2000, FrequencyUnit.KHz.convert(2, FrequencyUnit.MHz), 1e-12);
	}

	@Test
	public void valuesKeepTheirQuantityInAnyUnit() {
		Angle right = new Angle(90, AngleUnit.DEGREES);
		assertEquals(Math.PI / 2, right.getAngle(AngleUnit.RADIANS), 1e-12);
		assertEquals(135, right.add(Angle.DEG45).getAngle(AngleUnit.DEGREES), 1e-9);
		assertEquals(45, right.sub(Angle.DEG45).getAngle(AngleUnit.DEGREES), 1e-9);
		// 90 degrees times 4 over 2 is 180 degrees.
		assertEquals(180, right.mul(4).div(2).getAngle(AngleUnit.DEGREES), 1e-9);
		// Equality goes by the quantity, so pi/2 radians equals 90 degrees.
		assertEquals(right, new Angle(Math.PI / 2, AngleUnit.RADIANS));

		// 1 km plus 500 m is 1500 m; less 1 km leaves 500 m, and 1500 m times 4 over 2 equals 3
		// km.
		Distance d = new Distance(1, DistanceUnit.KILOMETERS).add(new Distance(500, DistanceUnit.METERS));
		assertEquals(1500, d.getDistance(DistanceUnit.METERS), 1e-9);
		assertEquals(500, d.sub(new Distance(1, DistanceUnit.KILOMETERS)).getDistance(DistanceUnit.METERS), 1e-9);
		assertEquals(new Distance(3, DistanceUnit.KILOMETERS), d.mul(4).div(2));

		assertEquals(18.52, new Speed(10, SpeedUnit.KNOTS).getSpeed(SpeedUnit.KM_HOUR), 1e-3);
		// 90 minutes plus 1800 seconds is 2 hours; less one hour leaves 60 minutes.
		Time t = new Time(90, TimeUnit.MINUTES).add(new Time(1800, TimeUnit.SECONDS));
		assertEquals(2, t.getTime(TimeUnit.HOURS), 1e-12);
		assertEquals(60, t.sub(new Time(1, TimeUnit.HOURS)).getTime(TimeUnit.MINUTES), 1e-9);
	}

	@Test
	public void frequencyBandsAreFoundByFrequency() {
		assertEquals(FrequencyBand.HF, FrequencyBand.getFrequencyBand(16, FrequencyUnit.MHz));
		assertEquals(FrequencyBand.UHF, FrequencyBand.getFrequencyBand(1e9, FrequencyUnit.Hz));
		// a shared edge belongs to the lower band
		assertEquals(FrequencyBand.MF, FrequencyBand.getFrequencyBand(3000, FrequencyUnit.KHz));
		assertEquals(FrequencyBand.HF, FrequencyBand.getFrequencyBand(30, FrequencyUnit.MHz));
		// 299 kHz and 3001 MHz lie outside every band, and the lookup returns null for them.
		assertNull(FrequencyBand.getFrequencyBand(299, FrequencyUnit.KHz));
		assertNull(FrequencyBand.getFrequencyBand(3001, FrequencyUnit.MHz));
		// 16.5 MHz is the midpoint of 3 and 30 MHz, and 1650 kHz that of 300 and 3000 kHz.
		assertEquals(16.5, FrequencyBand.HF.getCenterFrequency(FrequencyUnit.MHz), 1e-9);
		assertEquals(1650, FrequencyBand.MF.getCenterFrequency(FrequencyUnit.KHz), 1e-9);
		assertEquals(118.5, FrequencyBand.UHF.getRange(DistanceUnit.KILOMETERS), 0.1);
	}

	enum Scale {
		ONE, TWO, THREE, FOUR
	}

	@Test
	public void conversionMachinesDeriveTheMissingFactors() throws Exception {
		ConversionMachine unit = new ConversionMachine(4);
		// Two unlinked factors leave the chain unresolved, so each set returns false.
		assertTrue(!unit.setConversionValue(Scale.ONE, Scale.TWO, 2));
		assertTrue(!unit.setConversionValue(Scale.THREE, Scale.FOUR, 5));
		// Linking TWO to THREE joins the chain and the set returns true; ONE to FOUR is then 2
		// times 3 times 5, which is 30, and FOUR to TWO is one over 3 times 5.
		assertTrue(unit.setConversionValue(Scale.TWO, Scale.THREE, 3));
		assertEquals(0, unit.getUnresolvedCount());
		assertEquals(30, unit.getConversionValue(Scale.ONE, Scale.FOUR), 1e-12);
		assertEquals(1 / 15.0, unit.getConversionValue(Scale.FOUR, Scale.TWO), 1e-12);

		cl.zenmetec.util.ConversionMachine util = new cl.zenmetec.util.ConversionMachine(4);
		assertTrue(!util.setConversionValue(Scale.ONE, Scale.TWO, 2));
		assertTrue(!util.setConversionValue(Scale.THREE, Scale.FOUR, 5));
		assertTrue(util.setConversionValue(Scale.TWO, Scale.THREE, 3));
		assertEquals(30, util.getConversionValue(Scale.ONE, Scale.FOUR), 1e-12);
		assertEquals(1 / 15.0, util.getConversionValue(Scale.FOUR, Scale.TWO), 1e-12);

		// Setting a derived factor again must throw; any Exception passes, and reaching fail means
		// none was thrown.
		try {
			unit.setConversionValue(Scale.FOUR, Scale.ONE, 1);
			fail("a derived factor was set again");
		} catch (Exception expected) {
		}
		try {
			util.setConversionValue(Scale.ONE, Scale.THREE, 1);
			fail("a derived factor was set again");
		} catch (Exception expected) {
		}
	}
}
