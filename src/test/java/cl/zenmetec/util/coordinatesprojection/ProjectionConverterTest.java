/*
 * Checks that ProjectionConverter maps WGS84 positions to the spherical Mercator coordinates of
 * EGSP_900913_Projection and back to an equal LatLon3D. The second half rebuilds a projection from
 * kilometre values to check that the converter honours the distance unit it is given.
 */
package cl.zenmetec.util.coordinatesprojection;

import static org.junit.Assert.assertEquals;

import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.DistanceUnit;
import cl.zenmetec.util.unit.LatLon3D;

import org.junit.Test;

public class ProjectionConverterTest {

	@Test
	public void wgs84ToSphericalMercatorAndBack() {
		LatLon3D position = new LatLon3D(45, 180, AngleUnit.DEGREES);
		EGSP_900913_Projection projected = ProjectionConverter.fromWGS84ToEGSP_900913(position);
		// Longitude 180 maps to the projection's x edge of 20037508.34 m, and latitude 45 maps to
		// y 5621521.49 m.
		assertEquals(20037508.34, projected.getLongitude(DistanceUnit.METERS), 0.01);
		assertEquals(5621521.49, projected.getLatitude(DistanceUnit.METERS), 0.01);
		assertEquals(position, ProjectionConverter.fromEGSP_900913ToWGS84(projected));

		LatLon3D santiago = new LatLon3D(-33.45, -70.66, AngleUnit.DEGREES);
		// The same numbers read as metres would land almost on the origin. Getting Santiago back
		// therefore shows that the kilometre unit is applied on the way back.
		EGSP_900913_Projection km = new EGSP_900913_Projection(
				ProjectionConverter.fromWGS84ToEGSP_900913(santiago).getLatitude(DistanceUnit.KILOMETERS),
				ProjectionConverter.fromWGS84ToEGSP_900913(santiago).getLongitude(DistanceUnit.KILOMETERS),
				DistanceUnit.KILOMETERS);
		assertEquals(santiago, ProjectionConverter.fromEGSP_900913ToWGS84(km));
	}
}
