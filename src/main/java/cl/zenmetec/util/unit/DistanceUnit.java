/*
 * Converts distances among eight units through per-constant method bodies whose factors come from
 * one shared ConversionMachine table. convert(value, source) on the target constant calls the
 * source's method named after the target, and that method multiplies by getConversion(source,
 * target). The first lookup fills the table: resolveConversions feeds seven base factors, in an
 * order that links one new unit each time, and the machine derives the inverses and chained pairs.
 * A volatile flag and a synchronized initializer keep threads that race on the first lookup from
 * filling it twice.
 */
package cl.zenmetec.util.unit;

/**
 * Un enumerador que define un estandar para las unidades de distancia
 * en la aplicacion.
 * 
 *
 */
public enum DistanceUnit
{
	/**
	 * Centimeters
	 */
	CENTIMETERS
		{
			// Example: METERS.convert(2, KILOMETERS) calls KILOMETERS.toMETERS(2), which
			// multiplies by the kilometer-to-meter factor 1000 and returns 2000;
			// Distance.getDistance reaches every unit this way with METERS as the source.
			public double convert(double value, DistanceUnit u){ return u.toCENTIMETERS(value); }
			public double toCENTIMETERS(double value){ return value; }
			// The factor is looked up on every call, and the first lookup triggers table
			// resolution; it is the multiplier from source to target, so 250 centimeters give 250
			// * 0.01 = 2.5 meters.
			public double toMETERS(double value){ return value * getConversion(CENTIMETERS, DistanceUnit.METERS); }
			public double toKILOMETERS(double value){ return value * getConversion(CENTIMETERS, DistanceUnit.KILOMETERS); }
			public double toMILES(double value){ return value * getConversion(CENTIMETERS, DistanceUnit.MILES); }
			public double toNAUTICAL_MILES(double value){ return value * getConversion(CENTIMETERS, DistanceUnit.NAUTICAL_MILES); }
			public double toYARDS(double value){ return value * getConversion(CENTIMETERS, DistanceUnit.YARDS); }
			public double toFEETS(double value){ return value * getConversion(CENTIMETERS, DistanceUnit.FEETS); }
			public double toINCHES(double value){ return value * getConversion(CENTIMETERS, DistanceUnit.INCHES); }			

			public String toString(){ return "CM"; }
		},
	/**
	 * Meters
	 */
	METERS
		{
			public double convert(double value, DistanceUnit u){ return u.toMETERS(value); }
			public double toCENTIMETERS(double value){ return value * getConversion(METERS, DistanceUnit.CENTIMETERS); }
			// Identity with no table lookup, so converting meters to meters never triggers
			// resolution.
			public double toMETERS(double value){ return value; }
			public double toKILOMETERS(double value){ return value * getConversion(METERS, DistanceUnit.KILOMETERS); }
			public double toMILES(double value){ return value * getConversion(METERS, DistanceUnit.MILES); }
			// Derived, not given: when miles are linked to kilometers the machine sets
			// meter-to-mile as 0.001 * (1 / 1.609344), about 0.000621371.
			public double toNAUTICAL_MILES(double value){ return value * getConversion(METERS, DistanceUnit.NAUTICAL_MILES); }
			public double toYARDS(double value){ return value * getConversion(METERS, DistanceUnit.YARDS); }
			public double toFEETS(double value){ return value * getConversion(METERS, DistanceUnit.FEETS); }
			public double toINCHES(double value){ return value * getConversion(METERS, DistanceUnit.INCHES); }			

			public String toString(){ return "M"; }
		},
	/**
	 * Kilometers
	 */
	KILOMETERS
		{
			public double convert(double value, DistanceUnit u){ return u.toKILOMETERS(value); }
			public double toCENTIMETERS(double value){ return value * getConversion(KILOMETERS, DistanceUnit.CENTIMETERS); }
			// Read straight from the base factor METERSperKILOMETER, so 2 kilometers give 2000
			// meters.
			public double toMETERS(double value){ return value * getConversion(KILOMETERS, DistanceUnit.METERS); }
			public double toKILOMETERS(double value){ return value; }
			public double toMILES(double value){ return value * getConversion(KILOMETERS, DistanceUnit.MILES); }
			public double toNAUTICAL_MILES(double value){ return value * getConversion(KILOMETERS, DistanceUnit.NAUTICAL_MILES); }
			public double toYARDS(double value){ return value * getConversion(KILOMETERS, DistanceUnit.YARDS); }
			public double toFEETS(double value){ return value * getConversion(KILOMETERS, DistanceUnit.FEETS); }
			public double toINCHES(double value){ return value * getConversion(KILOMETERS, DistanceUnit.INCHES); }			

			public String toString(){ return "KM"; }
		},
	/**
	 * Miles
	 */
	MILES
		{
			public double convert(double value, DistanceUnit u){ return u.toMILES(value); }
			public double toCENTIMETERS(double value){ return value * getConversion(MILES, DistanceUnit.CENTIMETERS); }
			public double toMETERS(double value){ return value * getConversion(MILES, DistanceUnit.METERS); }
			public double toKILOMETERS(double value){ return value * getConversion(MILES, DistanceUnit.KILOMETERS); }
			public double toMILES(double value){ return value; }
			public double toNAUTICAL_MILES(double value){ return value * getConversion(MILES, DistanceUnit.NAUTICAL_MILES); }
			public double toYARDS(double value){ return value * getConversion(MILES, DistanceUnit.YARDS); }
			public double toFEETS(double value){ return value * getConversion(MILES, DistanceUnit.FEETS); }
			public double toINCHES(double value){ return value * getConversion(MILES, DistanceUnit.INCHES); }			

			public String toString(){ return "MI"; }
		},
	/**
	 * Nautical Miles
	 */
	NAUTICAL_MILES
		{
			public double convert(double value, DistanceUnit u){ return u.toNAUTICAL_MILES(value); }
			public double toCENTIMETERS(double value){ return value * getConversion(NAUTICAL_MILES, DistanceUnit.CENTIMETERS); }
			public double toMETERS(double value){ return value * getConversion(NAUTICAL_MILES, DistanceUnit.METERS); }
			// Derived when nautical miles are linked to miles, as the reciprocal of the
			// kilometer-to-nautical-mile chain, so it comes out near 1.15077 * 1.609344, about
			// 1.851985.
			public double toKILOMETERS(double value){ return value * getConversion(NAUTICAL_MILES, DistanceUnit.KILOMETERS); }
			public double toMILES(double value){ return value * getConversion(NAUTICAL_MILES, DistanceUnit.MILES); }
			public double toNAUTICAL_MILES(double value){ return value; }
			public double toYARDS(double value){ return value * getConversion(NAUTICAL_MILES, DistanceUnit.YARDS); }
			public double toFEETS(double value){ return value * getConversion(NAUTICAL_MILES, DistanceUnit.FEETS); }
			public double toINCHES(double value){ return value * getConversion(NAUTICAL_MILES, DistanceUnit.INCHES); }			

			public String toString(){ return "MN"; }
		},			
	/**
	 * Yards
	 */
	YARDS
		{
			public double convert(double value, DistanceUnit u){ return u.toYARDS(value); }
			public double toCENTIMETERS(double value){ return value * getConversion(YARDS, DistanceUnit.CENTIMETERS); }
			public double toMETERS(double value){ return value * getConversion(YARDS, DistanceUnit.METERS); }
			public double toKILOMETERS(double value){ return value * getConversion(YARDS, DistanceUnit.KILOMETERS); }
			public double toMILES(double value){ return value * getConversion(YARDS, DistanceUnit.MILES); }
			public double toNAUTICAL_MILES(double value){ return value * getConversion(YARDS, DistanceUnit.NAUTICAL_MILES); }
			public double toYARDS(double value){ return value; }
			// Derived when yards are linked to meters, through feet-to-meter times meter-to-yard,
			// so it comes out close to 3 rather than being set directly.
			public double toFEETS(double value){ return value * getConversion(YARDS, DistanceUnit.FEETS); }
			public double toINCHES(double value){ return value * getConversion(YARDS, DistanceUnit.INCHES); }			

			public String toString(){ return "YD"; }
		},
	/**
	 * Feets
	 */
	FEETS
		{
			public double convert(double value, DistanceUnit u){ return u.toFEETS(value); }
			public double toCENTIMETERS(double value){ return value * getConversion(FEETS, DistanceUnit.CENTIMETERS); }
			public double toMETERS(double value){ return value * getConversion(FEETS, DistanceUnit.METERS); }
			public double toKILOMETERS(double value){ return value * getConversion(FEETS, DistanceUnit.KILOMETERS); }
			public double toMILES(double value){ return value * getConversion(FEETS, DistanceUnit.MILES); }
			public double toNAUTICAL_MILES(double value){ return value * getConversion(FEETS, DistanceUnit.NAUTICAL_MILES); }
			public double toYARDS(double value){ return value * getConversion(FEETS, DistanceUnit.YARDS); }
			public double toFEETS(double value){ return value; }
			public double toINCHES(double value){ return value * getConversion(FEETS, DistanceUnit.INCHES); }			

			public String toString(){ return "FT"; }
		},
	/**
	 * Inches
	 */
	INCHES
		{
			public double convert(double value, DistanceUnit u){ return u.toINCHES(value); }
			public double toCENTIMETERS(double value){ return value * getConversion(INCHES, DistanceUnit.CENTIMETERS); }
			public double toMETERS(double value){ return value * getConversion(INCHES, DistanceUnit.METERS); }
			public double toKILOMETERS(double value){ return value * getConversion(INCHES, DistanceUnit.KILOMETERS); }
			public double toMILES(double value){ return value * getConversion(INCHES, DistanceUnit.MILES); }
			public double toNAUTICAL_MILES(double value){ return value * getConversion(INCHES, DistanceUnit.NAUTICAL_MILES); }
			public double toYARDS(double value){ return value * getConversion(INCHES, DistanceUnit.YARDS); }
			public double toFEETS(double value){ return value * getConversion(INCHES, DistanceUnit.FEETS); }
			public double toINCHES(double value){ return value; }			

			public String toString(){ return "IN"; }
		};
		
	/*
	 * Metodos de la conversion explicitos
	 */
	public double convert(double value, DistanceUnit u){ throw new AbstractMethodError(); }
	/**
	 * These base bodies throw, so every constant must override all nine conversion methods, and a
	 * new unit needs its own toX here and in every constant.
	 */
	public double toCENTIMETERS(double value){ throw new AbstractMethodError(); }
	public double toMETERS(double value){ throw new AbstractMethodError(); }
	public double toKILOMETERS(double value){ throw new AbstractMethodError(); }
	public double toMILES(double value){ throw new AbstractMethodError(); }
	public double toNAUTICAL_MILES(double value){ throw new AbstractMethodError(); }
	public double toYARDS(double value){ throw new AbstractMethodError(); }
	public double toFEETS(double value){ throw new AbstractMethodError(); }
	public double toINCHES(double value){ throw new AbstractMethodError(); }			
	
	/*
	 * Factores base de conversion entre unidades y la maquina que calcula el resto
	 */
	public static final double CENTIMETERSperMETER = 100;
	/**
	 * Each XperY factor is passed to the machine as the Y-to-X multiplier, the amount of X in one
	 * Y; only these seven figures enter the table and every other pair is derived from them.
	 */
	public static final double METERSperKILOMETER = 1000;
	public static final double KILOMETERSperMILE = 1.609344;
	public static final double FEETSperMETER = 3.280839895;
	public static final double YARDSperMETER = 1.0936132983;
	public static final double INCHESperMETER = 39.37007874;
	public static final double MILESperNAUTICAL_MILES = 1.15077;
	/**
	 * Sized by the number of constants and indexed by ordinal, it holds 1 for a unit against
	 * itself and 0 for a pair not yet resolved; a new constant grows the table but stays at 0
	 * against the others until resolveConversions links it.
	 */
	private static ConversionMachine distances = new ConversionMachine(DistanceUnit.values().length);
	/**
	 * Volatile so the unsynchronized check in getConversion sees true only together with the table
	 * writes made before it in resolveConversions.
	 */
	private static volatile boolean conversionsResolved = false;
	
	/**
	 * Establece los factores de conversion entre las unidades
	 */
	private static synchronized void resolveConversions() throws Exception
	{
		// A second thread that waited here finds the table already resolved.
		if (conversionsResolved) return;
		// Each call joins one unit not yet linked to the rest, so its pair is never already
		// resolved and the chain reaches all eight units; the machine fills inverses and chains,
		// e.g. after the second call centimeter-to-kilometer is 0.01 * 0.001 = 0.00001. Setting a
		// pair that an earlier call already derived makes setConversionValue throw.
		distances.setConversionValue(METERS, CENTIMETERS, CENTIMETERSperMETER);
		distances.setConversionValue(KILOMETERS, METERS, METERSperKILOMETER);
		distances.setConversionValue(MILES, KILOMETERS, KILOMETERSperMILE);
		distances.setConversionValue(METERS, FEETS, FEETSperMETER);
		distances.setConversionValue(METERS, YARDS, YARDSperMETER);
		distances.setConversionValue(METERS, INCHES, INCHESperMETER);
		distances.setConversionValue(NAUTICAL_MILES, MILES, MILESperNAUTICAL_MILES);
		// Set last, so other threads read true only after all seven factors and their derived
		// pairs are in the table.
		conversionsResolved = true;
	}
	
	/**
	 * Obtiene el valor de conversion entre las dos unidades de manera inmediata, solo
	 * sirve para obtener el valor entre 2 unidades dadas
	 * @param source unidad de origen de la conversion
	 * @param target unidad destino de la conversion
	 * @return valor con el cual multiplicar el valor de origen para obtener la cantidad en la unidad destino
	 */
	protected static double getConversion(DistanceUnit source, DistanceUnit target)
	{
		// Si no se han resuelto las conversiones se resuelven
		if (!conversionsResolved)
		{
			// If resolution throws, the trace is printed, the flag stays false and the lookup
			// still reads the table, where an unresolved pair holds 0, so that conversion yields
			// 0.
			try
			{
				DistanceUnit.resolveConversions();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
				
		// A same-unit pair returns 1 from the initial diagonal, even before resolution.
		return distances.getConversionValue(source, target);
	}
}
