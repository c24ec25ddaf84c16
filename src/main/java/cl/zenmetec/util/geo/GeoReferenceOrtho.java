/*
 * Orthographic projection of a sphere onto the plane tangent at a chosen position. set builds
 * three unit vectors at that position: U points east, V points north and W points radially up.
 * getUV projects a position onto the U and V axes. getLL rebuilds a position on the near
 * hemisphere from U, V and W. distance, azimuth and getMidPoint all work in that projected plane,
 * not along great circles.
 */
package cl.zenmetec.util.geo;

import cl.zenmetec.util.Pair;
import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.DistanceUnit;
import cl.zenmetec.util.unit.LatLon3D;

public class GeoReferenceOrtho implements GeoReference
{	
	/**
	 * Sphere radius in nautical miles; every projected coordinate is scaled by it.
	 */
	public static final double EARTH_RADIO_nm = 3438.255924946;
	private LatLon3D position = null;
	/**
	 * U, V and W depend only on position and are rebuilt together in set, so they always match the
	 * current position.
	 */
	private VectorR3 U;
	private VectorR3 V;
	private VectorR3 W;
	
	public GeoReferenceOrtho(LatLon3D position)
	{
		this.set(position);
	}
	
	/**
	 * At latitude 0 and longitude 0 this gives U=(0,1,0), V=(0,0,1) and W=(1,0,0).
	 */
	public void set(LatLon3D pos)
	{
		this.position = pos;
		this.U = new VectorR3(
				- Math.sin(this.position.getLongitude(AngleUnit.RADIANS)), 
				+ Math.cos(this.position.getLongitude(AngleUnit.RADIANS)), 
				0);
		this.V = new VectorR3(
				- Math.sin(this.position.getLatitude(AngleUnit.RADIANS)) * Math.cos(this.position.getLongitude(AngleUnit.RADIANS)), 
				- Math.sin(this.position.getLatitude(AngleUnit.RADIANS)) * Math.sin(this.position.getLongitude(AngleUnit.RADIANS)), 
				+ Math.cos(this.position.getLatitude(AngleUnit.RADIANS)));
		this.W = new VectorR3(
				+ Math.cos(this.position.getLatitude(AngleUnit.RADIANS)) * Math.cos(this.position.getLongitude(AngleUnit.RADIANS)), 
				+ Math.cos(this.position.getLatitude(AngleUnit.RADIANS)) * Math.sin(this.position.getLongitude(AngleUnit.RADIANS)), 
				+ Math.sin(this.position.getLatitude(AngleUnit.RADIANS)));		
	}
	
	@Override
	public Pair<Double, Double> getUV(LatLon3D destination, DistanceUnit distanceUnit)
	{
		//Los cálculos se realizan en millas naúticas
		double u = Math.cos(destination.getLatitude(AngleUnit.RADIANS)) * 
				Math.sin(destination.getLongitude(AngleUnit.RADIANS) - this.position.getLongitude(AngleUnit.RADIANS));
		
		// These are the dot products of the destination's unit vector with V and with U. For a
		// destination equal to position, both u and v are 0.
		double v = Math.sin(destination.getLatitude(AngleUnit.RADIANS)) * Math.cos(this.position.getLatitude(AngleUnit.RADIANS)) -
				Math.cos(destination.getLongitude(AngleUnit.RADIANS) - this.position.getLongitude(AngleUnit.RADIANS)) *
				Math.cos(destination.getLatitude(AngleUnit.RADIANS)) * Math.sin(this.position.getLatitude(AngleUnit.RADIANS));
		
		u = u * EARTH_RADIO_nm;
		v = v * EARTH_RADIO_nm;
		// The nautical-mile values go through distanceUnit.convert before being returned.
		return new Pair<Double, Double>(
				distanceUnit.convert(u, DistanceUnit.NAUTICAL_MILES),
				distanceUnit.convert(v, DistanceUnit.NAUTICAL_MILES));
	}
	
	@Override
	public LatLon3D getLL(double x, double y, DistanceUnit distanceUnit)
	{
		//Los cálculos se realizan en millas naúticas
		double u = distanceUnit.toNAUTICAL_MILES(x);
		double v = distanceUnit.toNAUTICAL_MILES(y);
		
		double RN = EARTH_RADIO_nm * EARTH_RADIO_nm;
		// Height along W that puts the point back on the sphere. When u²+v² exceeds R² the square
		// root is NaN; isValidXYDistance tests for exactly that case.
		double LAMBDA = Math.sqrt(RN - (u * u) - (v * v));
		
		VectorR3 Q1 = VectorR3.opMult(u, U);
		VectorR3 Q2 = VectorR3.opMult(v, V);
		VectorR3 Q3 = VectorR3.opMult(LAMBDA, W);
		
		VectorR3 Q = VectorR3.opAdd(Q1, VectorR3.opAdd(Q2, Q3));
		
		// Q has length R, so Q.z/R is the sine of the latitude. With position at 0,0 and u=v=0,
		// Q=(R,0,0), which gives latitude 0 and longitude 0.
		double latitude_rad = Math.asin(Q.z/EARTH_RADIO_nm);
		double longitude_rad;
		// When Q.y and Q.z are both zero, longitude is set to 0 instead of being taken from atan2.
		if( (Q.y == 0) && (Q.z == 0) )
		{
			longitude_rad = 0;
		}
		else
		{
			longitude_rad = Math.atan2(Q.y, Q.x);
		}
		return new LatLon3D(latitude_rad, longitude_rad, AngleUnit.RADIANS);
	}
	
	/**
	 * True when the plane point lies on or inside the projected disk of radius R, which is where
	 * getLL yields a real position.
	 */
	public static boolean isValidXYDistance(double x, double y, DistanceUnit distanceUnit)
	{
		//Los cálculos se realizan en millas naúticas
		double u = distanceUnit.toNAUTICAL_MILES(x);
		double v = distanceUnit.toNAUTICAL_MILES(y);
		double RN = EARTH_RADIO_nm * EARTH_RADIO_nm;
		if( RN >= (u * u + v * v) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public double angleToCenter(LatLon3D destination, AngleUnit angleUnit)
	{
		// Unit vector of the destination. Its dot product with the unit vector W is the cosine of
		// the central angle between the two positions.
		VectorR3 v = new VectorR3(destination.getLatitude(AngleUnit.RADIANS), destination.getLongitude(AngleUnit.RADIANS));
		return angleUnit.convert(
				Math.acos(VectorR3.opMult(v, this.W)), 
				AngleUnit.RADIANS);
	}
	
	/**
	 * Straight-line length in the projection plane, in distanceUnit. For near-hemisphere points
	 * this equals R times the sine of the central angle.
	 */
	@Override
	public double distance(LatLon3D destination, DistanceUnit distanceUnit)
	{
		Pair<Double, Double> uv = this.getUV(destination, distanceUnit);
		return Math.sqrt( 
				(uv.getFirst() * uv.getFirst()) + 
				(uv.getSecond() * uv.getSecond()) );
	}
	
	@Override
	public double azimuth(LatLon3D destination, AngleUnit angleUnit)
	{
		Pair<Double, Double> uv = this.getUV(destination, DistanceUnit.NAUTICAL_MILES);
		// atan2(u, v) measures clockwise from north toward east. A destination due east (u>0, v=0)
		// gives π/2, and one due north gives 0.
		return angleUnit.convert(
				Math.atan2(uv.getFirst(), uv.getSecond()), 
				AngleUnit.RADIANS);
	}

	/**
	 * Halves the projected offset and maps it back, so the result is the midpoint in the tangent
	 * plane around this position.
	 */
	public LatLon3D getMidPoint(LatLon3D targetPosition)
	{
		Pair<Double, Double> xy = this.getUV(targetPosition, DistanceUnit.NAUTICAL_MILES);
		double midX = xy.getFirst() / 2d;
		double midY = xy.getSecond() / 2d;
		return this.getLL(midX, midY, DistanceUnit.NAUTICAL_MILES);
	}	
}
