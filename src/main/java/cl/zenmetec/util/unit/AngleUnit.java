/*
 * Converts angle values among degrees, radians, arc minutes and arc seconds. Each constant's toX
 * methods take a value in that constant's unit and return it in unit X, and convert(value,
 * sourceUnit), called on the target, hands the value to the source's toX for that target. Angle
 * stores radians, filling them through toRADIANS and reading them out through convert with RADIANS
 * as the source.
 */
package cl.zenmetec.util.unit;

/**
 * Enumerador que define un legalizador de unidades para angulos, en principio 
 * solo se definen las unidades de uso comun en navegacion, pero esta no es una
 * lista cerrada, se pueden agregar nuevas unidades oportunamente. 
 *
 */
public enum AngleUnit
{		
	/**
	 * Grados
	 */
	DEGREES
	{
		// The target picks the method and the source supplies the factor, e.g. DEGREES.convert(1,
		// RADIANS) calls RADIANS.toDEGREES(1), which gives about 57.2958.
		public double convert(double value, AngleUnit sourceUnit)
		{
			return sourceUnit.toDEGREES(value);
		}
		
		public double toRADIANS(double value)
		{
			return Math.toRadians(value);
		}
		
		public double toDEGREES(double value)
		{
			return value;
		}
		
		public double toARCMINUTES(double value)
		{
			return value * 60;
		}
		
		public double toARCSECONDS(double value)
		{
			return value * 3600;
		}
		
		public String toString()
		{
			return "GRADOS";
		}
	},
	/**
	 * Radianes
	 */
	RADIANS
	{
		public double convert(double value, AngleUnit sourceUnit)
		{
			return sourceUnit.toRADIANS(value);
		}
		
		public double toRADIANS(double value)
		{
			return value;
		}
		
		public double toDEGREES(double value)
		{
			return Math.toDegrees(value);
		}
		
		public double toARCMINUTES(double value)
		{
			return value * 3437.74677;
		}
		
		public double toARCSECONDS(double value)
		{
			return value * 206264.806;
		}
		
		public String toString()
		{
			return "RADIANES";
		}
	},
	/**
	 * Arco-Minutos
	 */
	ARCMINUTES
	{
		public double convert(double value, AngleUnit sourceUnit)
		{
			return sourceUnit.toARCMINUTES(value);
		}
		
		public double toRADIANS(double value)
		{
			return value * 0.000290888209;
		}
		
		// The factor is 1/60 rounded, so 60 arc minutes give 1.000000002 degrees rather than
		// exactly 1.
		public double toDEGREES(double value)
		{
			return value * 0.0166666667;
		}
		
		public double toARCMINUTES(double value)
		{
			return value;
		}
		
		public double toARCSECONDS(double value)
		{
			return value * 60;
		}
		
		public String toString()
		{
			return "ARCMIN";
		}
	},
	/**
	 * Arco-Segundos
	 */
	ARCSECONDS
	{
		public double convert(double value, AngleUnit sourceUnit)
		{
			return sourceUnit.toARCSECONDS(value);
		}
		
		public double toRADIANS(double value)
		{
			return value * 0.00000484813681;
		}
		
		public double toDEGREES(double value)
		{
			return value * 0.000277777778;
		}
		
		public double toARCMINUTES(double value)
		{
			return value * 0.0166666667;
		}
		
		public double toARCSECONDS(double value)
		{
			return value;
		}
		
		public String toString()
		{
			return "ARCSEC";
		}
	};
	
	/*
	 * metodos de conversion
	 */
	public double convert(double value, AngleUnit sourceUnit){ throw new AbstractMethodError(); }
	/**
	 * These base bodies throw, so a new constant must override all five conversion methods, and a
	 * new unit also needs its own toX here and in every constant.
	 */
	public double toRADIANS(double value){ throw new AbstractMethodError(); }
	public double toDEGREES(double value){ throw new AbstractMethodError(); }
	public double toARCMINUTES(double value){ throw new AbstractMethodError(); }
	public double toARCSECONDS(double value){ throw new AbstractMethodError(); }
}
