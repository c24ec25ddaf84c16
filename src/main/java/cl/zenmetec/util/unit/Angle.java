package cl.zenmetec.util.unit;

/**
 * La clase Angulo es una encapsulaci&oacute;n de un &aacute;ngulo, para representar
 * el estado inicial de la definici&oacute;n del angulo se representa en radianes,
 * la clase nunca calcula la normalizaci&oacute;n del angulo ni se cubre el
 * problema de m&uacute;ltiples vueltas
 * 
 *
 */
public class Angle
{
	/**
	 * Always held in radians and never normalized, so 0 and 2π are distinct values and compare
	 * unequal.
	 */
	protected double m_angle;
	
	
	public static final Angle ZERO = new Angle(0);
	public static final Angle DEG0 = ZERO;
	/**
	 * Degree constants go through Math.toRadians. Since equals compares exact doubles, DEG180
	 * equals PI only if that conversion yields the identical double.
	 */
	public static final Angle DEG45 = new Angle(45, AngleUnit.DEGREES);
	public static final Angle DEG90 = new Angle(90, AngleUnit.DEGREES);
	public static final Angle DEG135 = new Angle(135, AngleUnit.DEGREES);
	public static final Angle DEG180 = new Angle(180, AngleUnit.DEGREES);
	public static final Angle DEG225 = new Angle(225, AngleUnit.DEGREES);
	public static final Angle DEG270 = new Angle(270, AngleUnit.DEGREES);
	public static final Angle DEG315 = new Angle(315, AngleUnit.DEGREES);
	public static final Angle DEG360 = new Angle(360, AngleUnit.DEGREES);
	public static final Angle PI = new Angle(Math.PI, AngleUnit.RADIANS);
	public static final Angle HALF_PI = new Angle(Math.PI / 2, AngleUnit.RADIANS);
	public static final Angle TWO_PI = new Angle(Math.PI * 2, AngleUnit.RADIANS);
	
	/**
	 * Construye y asigna un valor de angulo arbitrario, usando este constructor se
	 * espera que el valor recibido se encuentra en RADIANES (unidad de uso interno
	 * de la clase).
	 * Este constructor se hace protegido para evitar confusiones al crear una variable
	 * de este tipo, basicamente se quiere evitar que el programador no piense en alguna
	 * unidad y el valor inicial lo asuma en una diferente, lo que provocaria error en los
	 * calculos posteriores de fisica
	 * @param angleInRadians valor del angulo en RADIANES
	 */
	protected Angle(double angleInRadians)
	{
		// Stored as given, with no unit conversion.
		m_angle = angleInRadians; 
	}

	/**
	 * Construye uno nuevo objeto clonando otro existente
	 * @param other
	 */
	public Angle(Angle other)
	{
		m_angle = other.m_angle;
	}
	
	/**
	 * Construye y asigna un valor de angulo arbitrario
	 * @param angle valor del angulo
	 * @param unit unidades en las que viene el valor
	 * @see Angle#setAngle(double, AngleUnit)
	 */
	public Angle(double angle, AngleUnit unit)
	{
		this.setAngle(angle, unit);
	}
	
	/**
	 * Asigna un valor del angulo
	 * @param angle valor del angulo arbitrario
	 * @param unit unidades en las que viene el valor
	 */
	public void setAngle(double angle, AngleUnit unit)
	{
		m_angle = unit.toRADIANS(angle);
	}
	
	/**
	 * Obtiene el valor del angulo en las unidades deseadas
	 * @param unit unidades en las que se quiere obtener el valor
	 * @return valor en las unidades solicitadas
	 */
	public double getAngle(AngleUnit unit)
	{
		// Asks RADIANS, the stored unit, to convert into the requested one: getAngle(DEGREES) on
		// PI gives RADIANS.toDEGREES(π) = 180.
		return unit.convert(m_angle, AngleUnit.RADIANS);
	}
	
	public Angle add(Angle other)
	{
		// Returns a new object and neither operand changes. Sums past 2π are kept as they are.
		return new Angle(m_angle + other.m_angle, AngleUnit.RADIANS);
	}
	
	public Angle sub(Angle other)
	{
		return new Angle(m_angle - other.m_angle, AngleUnit.RADIANS);
	}
	
	public Angle mul(double factor)
	{
		return new Angle(m_angle * factor);
	}
	
	/**
	 * Double arithmetic: a zero factor yields infinity or NaN rather than an exception.
	 */
	public Angle div(double factor)
	{
		return new Angle(m_angle / factor);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		long temp;
		// Adding 0.0 turns -0.0 into 0.0, which equals takes as the same value.
		temp = Double.doubleToLongBits(m_angle + 0.0);
		// Folds the high and low 32 bits of the double's bit pattern into the hash.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object object)
	{
		if (object == this)
			return true;
		
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain Angle.
		if (object == null || this.getClass() != object.getClass())
			return false;
		
		Angle angle = (Angle)object;
		// Exact comparison with no tolerance, so angles reached by different arithmetic paths may
		// differ in the last bit.
		if (m_angle == angle.m_angle)
			return true;
		
		return false;
	}
	
}
