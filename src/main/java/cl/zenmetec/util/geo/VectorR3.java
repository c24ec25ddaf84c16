/*
 * Mutable 3D vector with public x, y and z fields. Its static operations always return new vectors
 * or scalars and leave their inputs unchanged.
 */
package cl.zenmetec.util.geo;

public class VectorR3
{
	public double x;
	public double y;
	public double z;
	
	public VectorR3()
	{
		this.x = 0;
		this.y = 0;
		this.z = 0;
	}
	
	public VectorR3(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Takes radians and gives the unit vector of a sphere position.
	 */
	public VectorR3(double lat, double lon)
	{
		this.x = Math.cos(lat)*Math.cos(lon);
		this.y = Math.cos(lat)*Math.sin(lon);
		this.z = Math.sin(lat);
	}
	
	public static VectorR3 opMult(double factor, VectorR3 v)
	{
		return new VectorR3(factor*v.x, factor*v.y, factor*v.z);
	}
	
	/**
	 * Dot product; the other opMult overload scales a vector.
	 */
	public static double opMult(VectorR3 v1, VectorR3 v2)
	{
		return ((v1.x*v2.x) + (v1.y*v2.y) + (v1.z*v2.z));
	}
	
	public static double abs(VectorR3 v)
	{
		return Math.sqrt((v.x*v.x) + (v.y*v.y) + (v.z*v.z));
	}
	
	public static VectorR3 opAdd(VectorR3 v1, VectorR3 v2)
	{
		return new VectorR3(v1.x+v2.x, v1.y+v2.y, v1.z+v2.z);
	}
	public static VectorR3 opDiff(VectorR3 v1, VectorR3 v2)
	{
		return new VectorR3(v1.x-v2.x, v1.y-v2.y, v1.z-v2.z);
	}
}
