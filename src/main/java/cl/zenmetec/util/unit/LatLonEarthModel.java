/*
 * Offers four ways to turn two LatLon3D positions into a ground distance. Each constant overrides
 * distance and converts its result from kilometres into the requested DistanceUnit.
 * LatLon3D.distance passes itself and the target to the chosen model, and uses
 * FLAT_SURFACE_SPHERICAL_EARTH when no model is given. None of the formulas reads altitude. The
 * static azimuth does not depend on the model and gives the bearing from origin toward destiny.
 */
package cl.zenmetec.util.unit;

public enum LatLonEarthModel {
	FLAT_SURFACE_SPHERICAL_EARTH {
		double distance(final LatLon3D origin,final LatLon3D destiny, final DistanceUnit unit) {
			// ME is the mean of the two latitudes in radians. Scaling the longitude difference by
			// cos(ME) shrinks it to the east-west ground extent at that latitude.
			final double ME = Math.toRadians((origin.getLatitude(AngleUnit.DEGREES) + destiny.getLatitude(AngleUnit.DEGREES)) / 2);

			final double dlat = destiny.getLatitude(AngleUnit.RADIANS) - origin.getLatitude(AngleUnit.RADIANS);
			final double dlong = destiny.getLongitude(AngleUnit.RADIANS) - origin.getLongitude(AngleUnit.RADIANS);
			// On the equator, 1 degree of longitude gives 6371.009 × 0.0174533 ≈ 111.195 km.
			final double distance = EARTH_RADIUS_km * Math.sqrt(Math.pow(dlat, 2) + Math.pow(Math.cos(ME) * dlong, 2));
			return  unit.convert(distance, DistanceUnit.KILOMETERS);
		}
	},
	FLAT_SURFACE_ELLIPSOIDAL_EARTH {
		double distance(final LatLon3D origin,final LatLon3D destiny,final DistanceUnit unit) {
			final double ME = Math.toRadians((origin.getLatitude(AngleUnit.DEGREES) + destiny.getLatitude(AngleUnit.DEGREES)) / 2);
			// The differences stay in degrees here because K1 and K2 are kilometres per degree.
			final double dlat = destiny.getLatitude(AngleUnit.DEGREES) - origin.getLatitude(AngleUnit.DEGREES);
			final double dlong = destiny.getLongitude(AngleUnit.DEGREES) - origin.getLongitude(AngleUnit.DEGREES);

			// Valores para el modelo elipsoidal
			final double P1 = 111.13209, P2 = 0.56605, P3 = 0.00120;
			final double P4 = 111.41513, P5 = 0.09455, P6 = 0.00012;

			// At the equator, K1 = 111.13209 - 0.56605 + 0.00120 = 110.56724 km per degree of
			// latitude, and K2 = 111.32070 km per degree of longitude.
			final double K1 = P1 - P2 * Math.cos(2 * ME) + P3 * Math.cos(4 * ME);
			final double K2 = P4 * Math.cos(ME) - P5 * Math.cos(3 * ME) + P6 * Math.cos(5 * ME);
			final double distance = Math.sqrt(Math.pow(K1 * dlat, 2) + Math.pow(K2 * dlong, 2));
			return  unit.convert(distance, DistanceUnit.KILOMETERS);
		}
	},
	FLAT_SURFACE_POLAR_COORDINATES {
		double distance(final LatLon3D origin,final LatLon3D destiny,final DistanceUnit unit) {
			final double dlong = Math.toRadians(destiny.getLongitude(AngleUnit.DEGREES) - origin.getLongitude(AngleUnit.DEGREES));
			final double dcolat = Math.PI / 2 - origin.getLatitude(AngleUnit.RADIANS);
			final double dcolatf = Math.PI / 2 - destiny.getLatitude(AngleUnit.RADIANS);
			// Treats the pole as the centre of a plane, with colatitudes as radii and dlong as the
			// angle between them, then applies the law of cosines. From the north pole dcolat is
			// 0, so the distance is R × dcolatf, about 10007.56 km to the equator.
			final double X = 2 * dcolat * dcolatf * Math.cos(dlong);
	
			final double distance = EARTH_RADIUS_km * Math.sqrt(Math.pow(dcolat, 2) + Math.pow(dcolatf, 2) - X);
			return  unit.convert(distance, DistanceUnit.KILOMETERS);
		}

	},
	HARVESINE_FORMULAE {
		double distance(final LatLon3D origin,final LatLon3D destiny,final DistanceUnit unit) {
			final double dlat = Math.toRadians(destiny.getLatitude(AngleUnit.DEGREES) - origin.getLatitude(AngleUnit.DEGREES));
			final double dlong = Math.toRadians(destiny.getLongitude(AngleUnit.DEGREES) - origin.getLongitude(AngleUnit.DEGREES));
	
			double a = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.sin(dlong / 2) * Math.sin(dlong / 2) * Math.cos(origin.getLatitude(AngleUnit.RADIANS))* Math.cos(destiny.getLatitude(AngleUnit.RADIANS));
			// For the same 1-degree step along the equator, a ≈ 7.615e-5 and c ≈ 0.0174533, so
			// this matches the spherical model's 111.195 km.
			double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
			final double distance = EARTH_RADIUS_km * c;
			return  unit.convert(distance, DistanceUnit.KILOMETERS);
		}

	};

	/**
	 * Sphere radius in kilometres for the spherical, polar and haversine models; the ellipsoidal
	 * model uses K1 and K2 instead.
	 */
	private static final double EARTH_RADIUS_km = 6371.009;

	/**
	 * Every constant overrides this, so the error is reached only if a new constant leaves out its
	 * own distance.
	 */
	double distance(final LatLon3D origin,final LatLon3D destiny,final DistanceUnit unit){
		throw new AbstractMethodError();
	}

	public static double azimuth(final LatLon3D origin,final LatLon3D destiny,final AngleUnit unit) {
		final double dlong = Math.toRadians(destiny.getLongitude(AngleUnit.DEGREES) - origin.getLongitude(AngleUnit.DEGREES));
		
		final double y = Math.sin(dlong) * Math.cos(destiny.getLatitude(AngleUnit.RADIANS));
		final double x = Math.cos(origin.getLatitude(AngleUnit.RADIANS)) * Math.sin(destiny.getLatitude(AngleUnit.RADIANS)) - Math.sin(origin.getLatitude(AngleUnit.RADIANS)) * Math.cos(destiny.getLatitude(AngleUnit.RADIANS)) * Math.cos(dlong);
		// atan2 returns radians in (−π, π]. Due east along the equator gives y > 0 and x = 0, so
		// π/2, or 90 degrees. Due west gives −90, which the normalisation below turns into 270.
		final double azm_rad = Math.atan2(y, x);
		
		// normalized to [0, 360) degrees before converting to the requested unit
		return unit.convert(( AngleUnit.DEGREES.convert (azm_rad, AngleUnit.RADIANS) + 360 ) % 360, AngleUnit.DEGREES);
	}

}
