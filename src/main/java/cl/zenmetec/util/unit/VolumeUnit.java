/*
 * Defines five volume units as enum constants, each of which converts a value from its own unit
 * into every other unit and reports a bracketed label. To convert, call convert on the target unit
 * and pass the source unit: it hands the value to the source's to-method for the target. Litre and
 * gallon conversions go through litres and the two shared factors at the bottom.
 */
package cl.zenmetec.util.unit;

/**
 * VolumeUnit, manejo de unidades de volumen
 */
public enum VolumeUnit {
	CUBIC_METERS {
		// Example: CUBIC_METERS.convert(2000, LITRES) calls LITRES.toCUBIC_METERS(2000), which
		// gives 2.
		@Override public double convert(double value, VolumeUnit sourceUnit) 	{ return sourceUnit.toCUBIC_METERS(value); }
		@Override public double toCUBIC_METERS(double value)       { return value; }
		@Override public double toLITRES(double value)             { return value * 1e+3; }
		// Two factors of 1e+3 give 1e+6 cubic centimetres per cubic metre; millilitres use the
		// same scale.
		@Override public double toCUBIC_CENTIMETERS(double value)  { return value * 1e+3 * 1e+3; }
		@Override public double toMILILITRES(double value)         { return value * 1e+3 * 1e+3; }
		// Goes through litres first: 1 m^3 gives 1000 L times 0.26417..., about 264.17 gl.
		@Override public double toGALLON(double value)             { return value * 1e+3 * FC_CONV_LTGL; } 
		@Override public String toString()                         { return "[m^3]"; }
		public String unit()                                       { return "[m^3]"; } 
	},
	LITRES {
		@Override public double convert(double value, VolumeUnit sourceUnit) 	{ return sourceUnit.toLITRES(value); }
		@Override public double toCUBIC_METERS(double value)       { return value / 1e+3; }
		@Override public double toLITRES(double value)             { return value; }
		@Override public double toCUBIC_CENTIMETERS(double value)  { return value * 1e+3; }
		@Override public double toMILILITRES(double value)         { return value * 1e+3; }
		@Override public double toGALLON(double value)             { return value * FC_CONV_LTGL; } 
		@Override public String toString()                         { return "[L]"; }
		public String unit()                                       { return "[L]"; } 
	},
	CUBIC_CENTIMETERS {
		@Override public double convert(double value, VolumeUnit sourceUnit) 	{ return sourceUnit.toCUBIC_CENTIMETERS(value); }
		@Override public double toCUBIC_METERS(double value)       { return value / 1e+6; }
		@Override public double toLITRES(double value)             { return value / 1e+3; }
		@Override public double toCUBIC_CENTIMETERS(double value)  { return value; }
		@Override public double toMILILITRES(double value)         { return value; }
		// Divides down to litres, then applies gallons per litre: 3785.4118 cc gives 3.7854118 L,
		// about 1.0 gl.
		@Override public double toGALLON(double value)             { return value / 1e+3 * FC_CONV_LTGL; }
		@Override public String toString()                         { return "[cc]"; }
		public String unit()                                       { return "[cc]"; }
	},
	MILILITRES {
		@Override public double convert(double value, VolumeUnit sourceUnit) 	{ return sourceUnit.toMILILITRES(value); }
		@Override public double toCUBIC_METERS(double value)       { return value / 1e+6; }
		@Override public double toLITRES(double value)             { return value / 1e+3; }
		@Override public double toCUBIC_CENTIMETERS(double value)  { return value; }
		@Override public double toMILILITRES(double value)         { return value; }
		@Override public double toGALLON(double value)             { return value / 1e+3 * FC_CONV_LTGL; }
		@Override public String toString()                         { return "[ml]"; }
		public String unit()                                       { return "[ml]"; }
	},
	GALLON {
		@Override public double convert(double value, VolumeUnit sourceUnit) 	{ return sourceUnit.toGALLON(value); }
		// Multiplies up to litres, then divides by 1000: 1 gl gives 3.7854118 L, or 0.0037854118
		// m^3.
		@Override public double toCUBIC_METERS(double value)       { return value * FC_CONV_GLLT / 1e+3; }
		@Override public double toLITRES(double value)             { return value * FC_CONV_GLLT; }
		@Override public double toCUBIC_CENTIMETERS(double value)  { return value * FC_CONV_GLLT * 1e+3; }
		@Override public double toMILILITRES(double value)         { return value * FC_CONV_GLLT * 1e+3; }
		@Override public double toGALLON(double value)             { return value; }
		@Override public String toString()                         { return "[gl]"; }
		public String unit()                                       { return "[gl]"; }
	};
	
	/**
	 * Convierte entre unidades
	 * @param value valor en unidades de origen
	 * @param sourceUnit unidades de origen
	 * @return valor convertido a esta unidad
	 */
	public double convert(double value, VolumeUnit sourceUnit) { throw new AbstractMethodError(); }
	
	//conversion to different units
	public double toCUBIC_METERS(double value)      { throw new AbstractMethodError(); }    
	/**
	 * These base bodies throw AbstractMethodError, so a constant without its own override fails
	 * when the method is called.
	 */
	public double toLITRES(double value)            { throw new AbstractMethodError(); }       
	public double toCUBIC_CENTIMETERS(double value) { throw new AbstractMethodError(); }
	public double toMILILITRES(double value)        { throw new AbstractMethodError(); }
	public double toGALLON(double value)            { throw new AbstractMethodError(); }
	
	//conversion factor
	static final double FC_CONV_GLLT = 3.7854118; 
	/**
	 * Gallons per litre, about the inverse of the factor above, so the litre-to-gallon direction
	 * multiplies instead of dividing.
	 */
	static final double FC_CONV_LTGL = 0.26417205124155846;
}
