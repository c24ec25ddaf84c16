package cl.zenmetec.util.unit;

public class Distance
{
	/**
	 * Always held in meters.
	 */
	protected double m_distance;
	
	public static final Distance ZERO = new Distance(0);
	
	/**
	 * Construye y asigna un valor de distancia arbitraria, usando este constructor se
	 * espera que el valor recibido se encuentra en METROS (unidad de uso interno
	 * de la clase).
	 * Este constructor se hace protegido para evitar confusiones al crear una variable
	 * de este tipo, basicamente se quiere evitar que el programador no piense en alguna
	 * unidad y el valor inicial lo asuma en una diferente, lo que provocaria error en los
	 * calculos posteriores de fisica
	 * @param distanceInMeters valor de la distancia en METROS
	 */
	protected Distance(double distanceInMeters)
	{
		m_distance = distanceInMeters;
	}
	
	/**
	 * Construye uno nuevo objeto clonando otro existente
	 * @param other
	 */
	public Distance(Distance other)
	{
		m_distance = other.m_distance;
	}

	/**
	 * Construye y asigna un valor de distancia arbitraria
	 * @param distance valor de la distancia
	 * @param unit unidades de la distancia suministrada
	 */
	public Distance(double distance, DistanceUnit unit)
	{
		// toMETERS reads the factor table in DistanceUnit, which is filled on first use.
		m_distance = unit.toMETERS(distance);
	}
	
	/**
	 * Asigna un valor de distancia a partir de un valor arbitrario
	 * @param distance valor de la distancia a asignar
	 * @param unit unidades de la distancia suministrada
	 */
	public void setDistance(double distance, DistanceUnit unit)
	{
		m_distance = unit.toMETERS(distance);
	}
	
	/**
	 * Obtiene el valor de la distancia en las unidades solicitadas
	 * @param unit unidasdes en las que se requiere el valor
	 * @return valor de la distancia en las unidades solicitadas
	 */
	public double getDistance(DistanceUnit unit)
	{
		// Asks METERS to convert into the requested unit: getDistance(KILOMETERS) on 1500 m gives
		// 1.5.
		return unit.convert(m_distance, DistanceUnit.METERS);
	}
	
	public Distance add(Distance other)
	{
		// Returns a new object and neither operand changes.
		return new Distance(m_distance + other.m_distance);
	}
	
	public Distance sub(Distance other)
	{
		return new Distance(m_distance - other.m_distance);
	}
	
	public Distance mul(double factor)
	{
		return new Distance(m_distance * factor);
	}
	
	public Distance div(double factor)
	{
		// A zero factor yields infinity or NaN rather than an exception.
		return new Distance(m_distance / factor);
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		long temp;
		// Adding 0.0 turns -0.0 into 0.0, which equals takes as the same value.
		temp = Double.doubleToLongBits(m_distance + 0.0);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object object)
	{
		if (object == this)
			return true;
		
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// Distance.
		if (object == null || this.getClass() != object.getClass())
			return false;
		
		Distance distance = (Distance)object;
		// Exact comparison with no tolerance.
		if (m_distance == distance.m_distance)
			return true;
		
		return false;
	}


}
