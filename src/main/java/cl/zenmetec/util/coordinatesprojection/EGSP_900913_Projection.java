/*
 * Holds a Spherical Mercator point in meters, converting values in and out through DistanceUnit.
 * latitude_m is the northing (y) and longitude_m the easting (x); ProjectionConverter builds
 * instances as (my, mx).
 */
package cl.zenmetec.util.coordinatesprojection;

import cl.zenmetec.util.unit.DistanceUnit;

public class EGSP_900913_Projection {
	
	private double latitude_m;
	private double longitude_m;
	
	/**
	 * Both arguments are given in distanceUnit and stored in meters, so every getter can convert
	 * from one base unit.
	 */
	public EGSP_900913_Projection(double latitude, double longitude, DistanceUnit distanceUnit) {
		
		this.latitude_m  = DistanceUnit.METERS.convert(latitude,  distanceUnit);
		this.longitude_m = DistanceUnit.METERS.convert(longitude, distanceUnit);
		
	}
	
	/**
	 * Returns the stored northing expressed in the requested unit.
	 */
	public double getLatitude(DistanceUnit distanceUnit) {
		return distanceUnit.convert(this.latitude_m,  DistanceUnit.METERS);
	}
	
	public void setLatitude_m (double latitude,  DistanceUnit distanceUnit) {
		this.latitude_m  = DistanceUnit.METERS.convert(latitude,  distanceUnit);
	}
	
    public double getLongitude(DistanceUnit distanceUnit) {
    	return distanceUnit.convert(this.longitude_m, DistanceUnit.METERS);
	}
    
	public void setLongitude_m (double longitude, DistanceUnit distanceUnit) {
		this.longitude_m = DistanceUnit.METERS.convert(longitude, distanceUnit);
	}

}
