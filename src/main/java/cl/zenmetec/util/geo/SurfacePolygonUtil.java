/*
 * Planar geometry on the sphere through GeoReferenceOrtho. One helper tests whether a position
 * lies inside a polygon by projecting every vertex, and the test point, into metres on the tangent
 * plane at the first vertex and then ray casting there. The other helpers sample an arc of
 * positions around a centre by mapping azimuth and radius offsets back to latitude and longitude.
 */
package cl.zenmetec.util.geo;

import cl.zenmetec.util.Pair;
import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.DistanceUnit;
import cl.zenmetec.util.unit.LatLon3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SurfacePolygonUtil 
{
	/**
	 * Uses the even-odd rule: each polygon edge crossed by a ray from the test point toward
	 * negative u flips the result. An empty collection leaves reference null and returns false.
	 */
	public static boolean isPointInside2DPolygonArea(LatLon3D testPosition, Collection<LatLon3D> points)
	{
		int polySides = points.size();
		List<Pair<Double,Double>> xyPoints = new ArrayList<Pair<Double,Double>>();
		// j starts at the last vertex, so the first edge tested closes the polygon from the last
		// vertex to the first.
		int    i, j=polySides-1 ;
		GeoReference reference = null;
		boolean oddNodes = false;
		boolean isFirst = true;
		//Transforms the points to a UV space
		for (LatLon3D point : points)
		{
			if (isFirst)
			{
				// The first vertex is the projection centre, so its coordinates are exactly (0,0).
				reference = new GeoReferenceOrtho(point);
				xyPoints.add(new Pair<Double, Double>(0.0, 0.0));	
				isFirst = false;
			}
			else
			{
				if (reference != null)
				{
					xyPoints.add(reference.getUV(point, DistanceUnit.METERS));
				}
			}
		}		
		if (reference != null)
		{
			Pair<Double, Double> xyTestPosition = reference.getUV(testPosition, DistanceUnit.METERS);		
			//Test evaluation of the polygon
			for (i=0; i<polySides; i++) 
			{
				// The edge straddles the test point's v, with one end strictly below and one at or
				// above. This also guarantees that the two v values differ, so the division below
				// is never by zero.
				if ((xyPoints.get(i).getSecond() < xyTestPosition.getSecond()
						&& xyPoints.get(j).getSecond() >=  xyTestPosition.getSecond() ||
						xyPoints.get(j).getSecond() < xyTestPosition.getSecond() 
						&& xyPoints.get(i).getSecond()>=  xyTestPosition.getSecond()))
				{
					if (xyPoints.get(i).getFirst() <= xyTestPosition.getFirst()
							|| xyPoints.get(j).getFirst() <= xyTestPosition.getFirst())
					{
						// Interpolates the edge's u at the test point's v and flips the result
						// when that crossing lies left of the test point.
						oddNodes ^=   
							(xyPoints.get(i).getFirst()+ (xyTestPosition.getSecond() - xyPoints.get(i).getSecond()) / 
							 (xyPoints.get(j).getSecond() - xyPoints.get(i).getSecond()) * 
							 (xyPoints.get(j).getFirst() - xyPoints.get(i).getFirst()) < xyTestPosition.getFirst());
					}			
				}
				j = i;
			}
		}		
		return oddNodes;
	}
	
	/**
	 * Walks azimuths from leftAngle up to, but not including, rightAngle, in steps of arcQuality
	 * degrees, and optionally adds the centre first or last. For example, left 0°, right 100° and
	 * quality 30 give points at 0°, 30°, 60° and 90°. A step of zero or less never ends the loop,
	 * and left ≥ right gives no arc points.
	 */
	public static List<LatLon3D> createArcPoints(LatLon3D center, 
			double radius, DistanceUnit distanceUnit, 
			double leftAngle, double rightAngle, AngleUnit angleUnit, 
			double arcQuality, boolean startInCenter, boolean finishInCenter)
	{
		/** Determina un rango, para lograr la cal. del area barrida */
        ArrayList<LatLon3D> m_points = new ArrayList<LatLon3D>();

        double leftAzimuth = AngleUnit.RADIANS.convert(leftAngle, angleUnit);
        double rightAzimuth = AngleUnit.RADIANS.convert(rightAngle, angleUnit);
        double segmentDensity = AngleUnit.RADIANS.convert(arcQuality, AngleUnit.DEGREES);
        double runAngle = leftAzimuth;
        // Built once and reused for every arc point.
        GeoReferenceOrtho reference = new GeoReferenceOrtho(center);
        if(startInCenter)
        {
           m_points.add(center);
        }
        while (runAngle < rightAzimuth)
		{
			LatLon3D segment = createPointFromArc(center, radius, distanceUnit, runAngle, 
			         AngleUnit.RADIANS, reference);
			m_points.add(segment);
            runAngle += segmentDensity;
        }
        //Revisa si se debe reconstruir a partir de vertices en el centro
        if(finishInCenter)
        {
            m_points.add(center);
        }
        return m_points;
    }
	
	/**
	 * The point is placed around reference's position rather than around center. createArcPoints
	 * passes a reference built on center.
	 */
	public static LatLon3D createPointFromArc(LatLon3D center, 
			double radius, DistanceUnit distanceUnit, double currentAngle, 
			AngleUnit angleUnit, GeoReferenceOrtho reference)
	{
		double rad = DistanceUnit.METERS.convert(radius, distanceUnit);
		double angle = AngleUnit.RADIANS.convert(currentAngle, angleUnit);
		
		// Azimuth is measured clockwise from north, matching GeoReferenceOrtho.azimuth. An angle
		// of 0 gives (0, rad), which is due north.
		double x = rad * Math.sin(angle);
		double y = rad * Math.cos(angle);
		
		return reference.getLL(x, y, DistanceUnit.METERS);
	}
}
