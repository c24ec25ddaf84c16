package cl.zenmetec.util.unit;

import cl.zenmetec.util.UtilLatLong;

/**
 * Latitude Longitude and Elevation (x,y,z) coordinates.
 */
public class LatLon3D {
	/**
	 * Shared instance at zero latitude, longitude and altitude.
	 */
	public static final LatLon3D ZERO= new LatLon3D(0,0,AngleUnit.RADIANS,0,DistanceUnit.METERS);

	/**
	 * Stored values are always radians and meters; every constructor and setter converts into
	 * these units, and every getter converts out of them.
	 */
	protected double m_latitude; //In Radians
	protected double m_longitude;//In Radians
	protected double m_altitude; //In Meters

	

	// constructors
	public LatLon3D(LatLon3D other) {
		this.m_latitude = other.m_latitude;
		this.m_longitude = other.m_longitude;
		this.m_altitude = other.m_altitude;
	}
	/**
	 * Creates a LatLon3D position.
	 * 
	 * @param latitude
	 *            Latitude angle. Must not be null.
	 * @param longitude
	 *            Longitude angle. Must not be null.
	 * @param altitude
	 *            Altitude distance. Must not be null.
	 */
	public LatLon3D(Angle latitude, Angle longitude, Distance altitude) {

		this.m_latitude = latitude.m_angle;
		this.m_longitude = longitude.m_angle;
		this.m_altitude = altitude.m_distance;
	}

	/**
	 * 
	 * Creates a LatLon3D position in the given units.
	 * 
	 * @param latitude
	 *            in Angle units.
	 * @param longitude
	 *            in Angle units.
	 * 
	 * @param angleUnit
	 *            A predefined valid type. See {@link AngleUnit}.
	 * @param altitude
	 *            The altitude value in the given distance unit.
	 * @param distanceUnit
	 *            A predefined valid type. See {@link DistanceUnit}.
	 */
	public LatLon3D(double latitude, double longitude, AngleUnit angleUnit, double altitude, DistanceUnit distanceUnit) {
		this.m_latitude = angleUnit.toRADIANS(latitude);
		this.m_longitude = angleUnit.toRADIANS(longitude);
		this.m_altitude = distanceUnit.toMETERS(altitude);
	}

	/**
	 * Creates a LatLon3D position with zero altitude in the given angle unit.
	 * 
	 * @param latitude
	 *            in Angle units.
	 * @param longitude
	 *            in Angle units.
	 * @param angleUnit
	 *            A predefined valid type. See {@link AngleUnit}.
	 */
	public LatLon3D(double latitude, double longitude, AngleUnit angleUnit) {

		this.m_latitude = angleUnit.toRADIANS(latitude);
		this.m_longitude = angleUnit.toRADIANS(longitude);
		this.m_altitude = 0.0;
	}

	@Override
	public String toString() {
		// Only latitude and longitude are shown, with the raw values in radians; altitude is left
		// out. For example, 45° latitude prints as 0.785.
		return String.format("%s (%.3f,%.3f)", UtilLatLong.llToStr(m_latitude,m_longitude,AngleUnit.RADIANS),m_latitude, m_longitude);

	}


	/**
	 * Sets latitude value to `latitude` in the specified angle unit
	 * 
	 * @param latitude
	 *            A latitude value in the specified angle unit
	 * @param angleUnit
	 *            A predefined valid angle unit.
	 */
	public void setLatitude(double latitude, AngleUnit angleUnit) {
		this.m_latitude = angleUnit.toRADIANS(latitude);
	}

	/**
	 * Returns the latitude in the given angular unit.
	 * 
	 * @param angleUnit
	 *            A predefined valid angle unit.
	 * @return The latitude in the given angle unit.
	 */
	public double getLatitude(AngleUnit angleUnit) {
		// The pattern is target.convert(value, sourceUnit), so this turns the stored radians into
		// angleUnit.
		return angleUnit.convert(this.m_latitude, AngleUnit.RADIANS);
	}

	/**
	 * Sets longitude value to `longitude` in the specified angle unit
	 * 
	 * @param longitude
	 *            A longitude value in the specified angle unit
	 * @param angleUnit
	 *            A predefined valid angle unit.
	 */
	public void setLongitude(double longitude, AngleUnit angleUnit) {
		this.m_longitude = angleUnit.toRADIANS(longitude);
	}

	/**
	 * Returns the longitude in the given angular unit.
	 * 
	 * @param angleUnit
	 *            A predefined valid angle unit.
	 * @return The longitude in the given angle unit.
	 */
	public double getLongitude(AngleUnit angleUnit) {
		return angleUnit.convert(this.m_longitude, AngleUnit.RADIANS);
	}

	/**
	 * Sets altitude value to `altitude` in the specified distance unit
	 * 
	 * @param altitude
	 *            An altitude value in the specified distance unit
	 * @param distanceUnit
	 *            A predefined valid distance unit.
	 */
	public void setAltitude(double altitude, DistanceUnit distanceUnit) {
		this.m_altitude = distanceUnit.toMETERS(altitude);
	}

	/**
	 * Returns the altitude in the given distance unit.
	 * 
	 * @param distanceUnit
	 *            A predefined valid distance unit.
	 * @return The altitude in the given distance unit.
	 */
	public double getAltitude(DistanceUnit distanceUnit) {
		return distanceUnit.convert(this.m_altitude, DistanceUnit.METERS);
	}
	
	/**
	 * Model used by distance(target, unit) when no model is given.
	 */
	static final LatLonEarthModel DEFAULT_LATLON_MODEL=LatLonEarthModel.FLAT_SURFACE_SPHERICAL_EARTH;
	/**
	 * Tolerance applies to the raw stored values: 1e-7 rad is about 0.64 m on a 6371 km radius,
	 * and 1e-7 m for altitude.
	 */
	final static double EQUALS_PRECISION=0.0000001;
	
	public double distance(LatLon3D target, DistanceUnit unit) {
		return distance(target, unit, DEFAULT_LATLON_MODEL);
 	}
	public double distance(LatLon3D target, DistanceUnit unit,LatLonEarthModel model) {
		return model.distance(this, target, unit);
 	}
	/**
	 * Azimuth uses the same formula whichever distance model is chosen.
	 */
	public double azimuth(LatLon3D target,AngleUnit unit) {
		return LatLonEarthModel.azimuth(this, target,unit);
	}
	
	/**
	 * Equal positions may differ by up to EQUALS_PRECISION in each component, so no part of the
	 * values can go into the hash: every position hashes alike.
	 */
	@Override
	public int hashCode() {
		return 31;
	}
	/**
	 * True only when the difference is strictly below EQUALS_PRECISION; NaN on either side always
	 * gives false.
	 */
	static boolean doubleEquals(double larg,double rarg) {
		if (Math.abs(larg-rarg)<EQUALS_PRECISION) return true;
		return false;
	}
	/**
	 * Exact comparison through Double.compare, so 0.0 and -0.0 differ while NaN matches NaN.
	 * Subclasses never match, because getClass must be identical.
	 */
	public boolean numericEquals(Object object) {
		if (object == this) {
			return true;
		}
		if ((object == null) || (getClass() != object.getClass())) {
			return false;
		}
		LatLon3D position = (LatLon3D) object;
		if (Double.compare(m_latitude, position.m_latitude) != 0 || Double.compare(m_longitude, position.m_longitude) != 0 || Double.compare(m_altitude, position.m_altitude)!=0) {
			return false;
		}
		return true;
		
	}
	/**
	 * Each component is compared within EQUALS_PRECISION. Subclasses never compare equal, because
	 * getClass must be identical.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if ((object == null) || (getClass() != object.getClass())) {
			return false;
		}
		LatLon3D position = (LatLon3D) object;
		if (!doubleEquals(m_latitude, position.m_latitude) || !doubleEquals(m_longitude, position.m_longitude) || !doubleEquals(m_altitude, position.m_altitude)) {
			return false;
		}
		return true;
		
	}
	
}
