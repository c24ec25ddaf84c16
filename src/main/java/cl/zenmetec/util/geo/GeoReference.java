/*
 * Turns geographic positions into plane coordinates around a reference position and back, and
 * measures angle, distance and azimuth from that position.
 */
package cl.zenmetec.util.geo;

import cl.zenmetec.util.Pair;
import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.DistanceUnit;
import cl.zenmetec.util.unit.LatLon3D;

public interface GeoReference
{
	Pair<Double, Double> getUV(LatLon3D f_position, DistanceUnit distanceUnit);

	LatLon3D getLL(double u, double v, DistanceUnit distanceUnit);
	
	double angleToCenter(LatLon3D f_position, AngleUnit angleUnit);
	
	double distance(LatLon3D f_position, DistanceUnit distanceUnit);
	
	double azimuth(LatLon3D f_position, AngleUnit angleUnit);
}
