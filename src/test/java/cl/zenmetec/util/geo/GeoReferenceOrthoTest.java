/*
 * Checks GeoReferenceOrtho, a plane anchored at a fixed centre. getUV and getLL must invert each
 * other, and distances, azimuths and central angles are measured from the centre. The later tests
 * cover SurfacePolygonUtil: point-in-polygon on convex and concave shapes, and arc point
 * generation around the centre.
 */
package cl.zenmetec.util.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.util.Pair;
import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.DistanceUnit;
import cl.zenmetec.util.unit.LatLon3D;
import cl.zenmetec.util.unit.LatLonEarthModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GeoReferenceOrthoTest {

	static LatLon3D deg(double lat, double lon) {
		return new LatLon3D(lat, lon, AngleUnit.DEGREES);
	}

	/**
	 * JUnit builds a new instance per test, so each test gets its own reference at this centre.
	 */
	final LatLon3D center = deg(-33.45, -70.66);
	final GeoReferenceOrtho ref = new GeoReferenceOrtho(center);

	@Test
	public void getLLUndoesGetUV() {
		LatLon3D p = deg(-33.05, -71.62);
		Pair<Double, Double> uv = ref.getUV(p, DistanceUnit.KILOMETERS);
		// The first coordinate runs east and the second north. A point north-west of the centre
		// gives a negative first and a positive second.
		assertTrue(uv.getFirst() < 0 && uv.getSecond() > 0);
		assertEquals(p, ref.getLL(uv.getFirst(), uv.getSecond(), DistanceUnit.KILOMETERS));
		assertEquals(center, ref.getLL(0, 0, DistanceUnit.METERS));
	}

	@Test
	public void measuresFromTheReference() {
		LatLon3D north = deg(-32.45, -70.66), east = deg(-33.45, -70.0);
		// One degree of latitude due north is 60 nautical miles. For a point 0.66° east, the
		// reference distance agrees with haversine within 100 m.
		assertEquals(60, ref.distance(north, DistanceUnit.NAUTICAL_MILES), 0.1);
		assertEquals(center.distance(east, DistanceUnit.METERS, LatLonEarthModel.HARVESINE_FORMULAE),
				ref.distance(east, DistanceUnit.METERS), 100);
		// Azimuth runs clockwise from north: due north gives 0, and due east lands within half a
		// degree of 90.
		assertEquals(0, ref.azimuth(north, AngleUnit.DEGREES), 1e-9);
		assertEquals(90, ref.azimuth(east, AngleUnit.DEGREES), 0.5);
		// angleToCenter is the central angle, so a point one degree north gives 1.
		assertEquals(1, ref.angleToCenter(north, AngleUnit.DEGREES), 1e-9);
		LatLon3D mid = ref.getMidPoint(north);
		assertEquals(-32.95, mid.getLatitude(AngleUnit.DEGREES), 1e-3);
		assertEquals(-70.66, mid.getLongitude(AngleUnit.DEGREES), 1e-9);
		// Only these two cases are pinned: 3000 and 1000 nautical miles are valid, while 3000 and
		// 2000 are not.
		assertTrue(GeoReferenceOrtho.isValidXYDistance(3000, 1000, DistanceUnit.NAUTICAL_MILES));
		assertFalse(GeoReferenceOrtho.isValidXYDistance(3000, 2000, DistanceUnit.NAUTICAL_MILES));
	}

	@Test
	public void pointInPolygon() {
		List<LatLon3D> square = Arrays.asList(deg(-1, -1), deg(-1, 1), deg(1, 1), deg(1, -1));
		assertTrue(SurfacePolygonUtil.isPointInside2DPolygonArea(deg(0.5, 0.5), square));
		// Points beyond either edge of the square are outside, on the longitude axis as on the
		// latitude axis.
		assertFalse(SurfacePolygonUtil.isPointInside2DPolygonArea(deg(0, 1.5), square));
		assertFalse(SurfacePolygonUtil.isPointInside2DPolygonArea(deg(1.5, 0), square));
		// Vertex (1, 1) cuts a V into the side between (2, 2) and (2, 0). (1.8, 1) sits in that
		// notch and is outside, while (0.5, 1) below it is inside. An empty polygon contains
		// nothing.
		List<LatLon3D> notch = Arrays.asList(deg(0, 0), deg(0, 2), deg(2, 2), deg(1, 1), deg(2, 0));
		assertFalse(SurfacePolygonUtil.isPointInside2DPolygonArea(deg(1.8, 1), notch));
		assertTrue(SurfacePolygonUtil.isPointInside2DPolygonArea(deg(0.5, 1), notch));
		assertFalse(SurfacePolygonUtil.isPointInside2DPolygonArea(deg(0, 0), Arrays.<LatLon3D>asList()));
	}

	@Test
	public void arcPointsLieOnTheRadius() {
		// The arc steps 30° from 0 toward 100, so its points are at azimuths 0, 30, 60 and 90,
		// since a further step would pass 100. With both flags true the list is 6 long and starts
		// and ends at the centre. With both false only the 4 arc points remain.
		List<LatLon3D> arc = SurfacePolygonUtil.createArcPoints(center, 1000, DistanceUnit.METERS,
				0, 100, AngleUnit.DEGREES, 30, true, true);
		assertEquals(6, arc.size());
		assertEquals(center, arc.get(0));
		assertEquals(center, arc.get(5));
		for (int n = 1; n <= 4; n++) {
			assertEquals(1000, center.distance(arc.get(n), DistanceUnit.METERS, LatLonEarthModel.HARVESINE_FORMULAE), 1);
			assertEquals(30 * (n - 1), center.azimuth(arc.get(n), AngleUnit.DEGREES), 0.01);
		}
		assertEquals(4, SurfacePolygonUtil.createArcPoints(center, 1, DistanceUnit.KILOMETERS,
				0, 100, AngleUnit.DEGREES, 30, false, false).size());
	}
}
