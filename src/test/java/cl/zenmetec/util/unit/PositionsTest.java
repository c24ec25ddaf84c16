/*
 * Checks LatLon3D against several known values: distances under each Earth model, and azimuth
 * measured clockwise from north. It checks equality within a small precision, with hashing in step
 * with it. It also checks UtilLatLong's degree–minute–second text and parts, the carry of seconds
 * that round to 60, differences and validity bounds.
 */
package cl.zenmetec.util.unit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.util.UtilLatLong;
import cl.zenmetec.util.latlonsignutil.LatitudeSignUtil;
import cl.zenmetec.util.latlonsignutil.LongitudeSignUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class PositionsTest {

	static LatLon3D deg(double lat, double lon) {
		return new LatLon3D(lat, lon, AngleUnit.DEGREES);
	}

	@Test
	public void everyEarthModelMeasuresTheSameShortHop() {
		LatLon3D santiago = deg(-33.45, -70.66), valparaiso = deg(-33.05, -71.62);
		// Santiago to Valparaíso is 99.737 km by haversine. The flat spherical model stays within
		// 0.1 km of that, and the flat ellipsoidal model within 0.5 km.
		double haversine = santiago.distance(valparaiso, DistanceUnit.KILOMETERS, LatLonEarthModel.HARVESINE_FORMULAE);
		assertEquals(99.737, haversine, 1e-3);
		assertEquals(haversine, santiago.distance(valparaiso, DistanceUnit.KILOMETERS,
				LatLonEarthModel.FLAT_SURFACE_SPHERICAL_EARTH), 0.1);
		assertEquals(haversine, santiago.distance(valparaiso, DistanceUnit.KILOMETERS,
				LatLonEarthModel.FLAT_SURFACE_ELLIPSOIDAL_EARTH), 0.5);
		// the polar model measures from the north pole, so it is near it that it holds
		LatLon3D arctic = deg(85, 0), arcticEast = deg(85, 10);
		assertEquals(arctic.distance(arcticEast, DistanceUnit.KILOMETERS, LatLonEarthModel.HARVESINE_FORMULAE),
				arctic.distance(arcticEast, DistanceUnit.KILOMETERS, LatLonEarthModel.FLAT_SURFACE_POLAR_COORDINATES), 0.5);
		// distance without a model gives exactly the flat spherical result.
		assertEquals(santiago.distance(valparaiso, DistanceUnit.METERS, LatLonEarthModel.FLAT_SURFACE_SPHERICAL_EARTH),
				santiago.distance(valparaiso, DistanceUnit.METERS), 0);
		// one degree of the equator
		assertEquals(111.195, deg(0, 0).distance(deg(0, 1), DistanceUnit.KILOMETERS, LatLonEarthModel.HARVESINE_FORMULAE), 1e-3);
		assertEquals(111.321, deg(0, 0).distance(deg(0, 1), DistanceUnit.KILOMETERS, LatLonEarthModel.FLAT_SURFACE_ELLIPSOIDAL_EARTH), 1e-3);
	}

	@Test
	public void ellipsoidalDegreeOfLatitudeFollowsK1() {
		// K1 = 111.13209 - 0.56605 cos 2φ + 0.00120 cos 4φ km per degree, φ the mean latitude
		assertEquals(110.56724, deg(-0.5, 0).distance(deg(0.5, 0), DistanceUnit.KILOMETERS, LatLonEarthModel.FLAT_SURFACE_ELLIPSOIDAL_EARTH), 1e-5);
		assertEquals(111.13089, deg(44.5, 0).distance(deg(45.5, 0), DistanceUnit.KILOMETERS, LatLonEarthModel.FLAT_SURFACE_ELLIPSOIDAL_EARTH), 1e-5);
	}

	@Test
	public void azimuthRunsClockwiseFromNorth() {
		LatLon3D origin = deg(0, 0);
		assertEquals(0, origin.azimuth(deg(1, 0), AngleUnit.DEGREES), 1e-9);
		assertEquals(90, origin.azimuth(deg(0, 1), AngleUnit.DEGREES), 1e-9);
		assertEquals(180, origin.azimuth(deg(-1, 0), AngleUnit.DEGREES), 1e-9);
		assertEquals(270, origin.azimuth(deg(0, -1), AngleUnit.DEGREES), 1e-9);
		// The unit argument sets the output unit: a small equal step north and east gives π/4
		// radians.
		assertEquals(Math.PI / 4, origin.azimuth(deg(1e-3, 1e-3), AngleUnit.RADIANS), 1e-6);
	}

	@Test
	public void positionsAreEqualWithinTheirPrecision() {
		LatLon3D p = new LatLon3D(-33.45, -70.66, AngleUnit.DEGREES, 520, DistanceUnit.METERS);
		LatLon3D near = new LatLon3D(p.getLatitude(AngleUnit.RADIANS) + 1e-9, p.getLongitude(AngleUnit.RADIANS),
				AngleUnit.RADIANS, 520, DistanceUnit.METERS);
		// 1e-9 rad is about 6 mm. equals and hashCode treat it as the same position, so a HashSet
		// finds it. numericEquals demands exact values, and a copy passes it.
		assertTrue(p.equals(near));
		assertTrue(new HashSet<LatLon3D>(Arrays.asList(p)).contains(near));
		assertFalse(p.numericEquals(near));
		assertTrue(p.numericEquals(new LatLon3D(p)));
		// A metre of altitude or 0.0001° of latitude is already enough to be unequal.
		assertFalse(p.equals(new LatLon3D(-33.45, -70.66, AngleUnit.DEGREES, 521, DistanceUnit.METERS)));
		assertFalse(p.equals(deg(-33.4501, -70.66)));
	}

	@Test
	public void degreesMinutesAndSecondsAsTextAndParts() {
		assertEquals("33\u00B030'00.0\"S", UtilLatLong.latToStr(-33.5, AngleUnit.DEGREES));
		// West is written "O", and longitude degrees take three digits. -70.26° is 70° 15.6', or
		// 70°15'36.0".
		assertEquals("070\u00B015'36.0\"O", UtilLatLong.longToStr(-70.26, AngleUnit.DEGREES));
		assertEquals("(00\u00B000'00.0\"N, 001\u00B030'00.0\"E)",
				UtilLatLong.llToStr(0, Math.toRadians(1.5), AngleUnit.RADIANS));
		assertArrayEquals(new int[] { 33, 30, 0 }, UtilLatLong.positionToDegMinSec(Math.toRadians(33.5), AngleUnit.RADIANS));
		// 33 + 30/60 + 36/3600 = 33.51, and the sign of S makes it negative.
		double south = LatitudeSignUtil.S.getSign() * UtilLatLong.getDegMinSecToAngleUnit(33, 30, 36, AngleUnit.DEGREES);
		assertEquals(-33.51, south, 1e-9);
		double west = LongitudeSignUtil.W.getSign() * UtilLatLong.getDegMinSecToAngleUnit(70, 15, 0, AngleUnit.DEGREES);
		assertEquals(-70.25, west, 1e-9);
	}

	@Test
	public void exactSecondsSplitBackWhole() {
		// Every whole second tried must split back unchanged, in degrees and in radians.
		for (AngleUnit unit : new AngleUnit[] { AngleUnit.DEGREES, AngleUnit.RADIANS })
			for (int d = 0; d < 180; d += 7)
				for (int m = 0; m < 60; m += 7)
					for (int s = 0; s < 60; s++)
						assertArrayEquals(new int[] { d, m, s },
								UtilLatLong.positionToDegMinSec(UtilLatLong.getDegMinSecToAngleUnit(d, m, s, unit), unit));
		// 10.2625° is 10° 15.75', or 10°15'45". Adding 0.9 s still gives 45 because seconds are
		// truncated.
		assertArrayEquals(new int[] { 10, 15, 45 }, UtilLatLong.positionToDegMinSec(10.2625, AngleUnit.DEGREES));
		// values in between still truncate
		assertArrayEquals(new int[] { 10, 15, 45 }, UtilLatLong.positionToDegMinSec(10.2625 + 0.9 / 3600, AngleUnit.DEGREES));
	}

	@Test
	public void secondsRoundingToSixtyAreCarried() {
		// 33.99999° is 33°59'59.964", which rounds to 60.0" at one decimal and is carried into
		// 34°00'00.0". 33.49999° carries the same way to 33°30'00.0".
		assertEquals("34\u00B000'00.0\"N", UtilLatLong.latToStr(33.99999, AngleUnit.DEGREES));
		assertEquals("33\u00B030'00.0\"N", UtilLatLong.latToStr(33.49999, AngleUnit.DEGREES));
		assertEquals("071\u00B000'00.0\"O", UtilLatLong.longToStr(-70.99999, AngleUnit.DEGREES));
	}

	@Test
	public void differenceAndValidity() {
		// The result is first minus second, so -30 − (-20) = -10 and 20 − (-20) = 40.
		assertEquals(-10, UtilLatLong.difLatLon(-30, -20, AngleUnit.DEGREES), 1e-12);
		assertEquals(10, UtilLatLong.difLatLon(30, 20, AngleUnit.DEGREES), 1e-12);
		assertEquals(40, UtilLatLong.difLatLon(20, -20, AngleUnit.DEGREES), 1e-12);
		// Latitude -90 and longitude 180 are accepted, while 90.5 and -181 are rejected.
		assertTrue(UtilLatLong.isValidLatLon(-90, 180, AngleUnit.DEGREES));
		assertFalse(UtilLatLong.isValidLatLon(90.5, 0, AngleUnit.DEGREES));
		assertFalse(UtilLatLong.isValidLatLon(0, -181, AngleUnit.DEGREES));
	}
}
