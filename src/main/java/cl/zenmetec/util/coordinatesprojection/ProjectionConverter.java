/*
 * Converts between WGS84 degrees and Spherical Mercator meters. Both directions scale by
 * ORIGIN_SHIFT, so that 180 degrees of longitude maps to about 20037508.34 m.
 */
package cl.zenmetec.util.coordinatesprojection;

import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.DistanceUnit;
import cl.zenmetec.util.unit.LatLon3D;

/**
 * Spherical Mercator (EPSG:900913) converter
 */
public class ProjectionConverter {
	
	private static double ANOTHER_EARTH_RADIUS_M = 6378137d;
	
	/**
	 * Half the equator's circumference, π·R, or about 20037508.34 m.
	 */
	private static double ORIGIN_SHIFT = (2 * Math.PI * ANOTHER_EARTH_RADIUS_M / 2);
	
	public static LatLon3D fromEGSP_900913ToWGS84(EGSP_900913_Projection proj) {
		
		// The first step maps y onto a ±180 range; the second undoes the Mercator stretch. For
		// example, y = 0 gives exp(0) = 1 and atan(1) = π/4, so the latitude is 0.
		double lat_deg = (proj.getLatitude(DistanceUnit.METERS) / ORIGIN_SHIFT) * 180.0;
		lat_deg = 180.0 / Math.PI * (2 * Math.atan( Math.exp( lat_deg * Math.PI / 180.0)) - Math.PI / 2.0 );
		
		double lon_deg = (proj.getLongitude(DistanceUnit.METERS) / ORIGIN_SHIFT) * 180.0;
		
		return new LatLon3D(lat_deg, lon_deg, AngleUnit.DEGREES);
		
	}
	
	public static EGSP_900913_Projection fromWGS84ToEGSP_900913(LatLon3D latlon3d) {
		
	    double lat_deg = latlon3d.getLatitude(AngleUnit.DEGREES);
		double lon_deg = latlon3d.getLongitude(AngleUnit.DEGREES);
		
		// Longitude scales linearly: 90° gives ORIGIN_SHIFT/2.
		double mx = (lon_deg) * (ORIGIN_SHIFT)  / 180.0d;
		// Latitude 0 gives tan(π/4) = 1 and ln 1 = 0, so my = 0. The value grows without bound
		// towards ±90°.
		double my = Math.log( Math.tan((90 + lat_deg) * Math.PI / 360.0) )/ (Math.PI / 180.0);
			   my = my * (ORIGIN_SHIFT) / 180.0;
		
		 
	    return new EGSP_900913_Projection(my, mx, DistanceUnit.METERS); 

	}
	

}
