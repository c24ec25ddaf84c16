package cl.zenmetec.util.unit;

/**
 * Esta clase se usa para crear un conversor de valores de una serie de equivalencias
 * especificas, se basa en establecer algunas equivalencias y generar las
 * equivalencias que faltan haciendo las transformaciones inversas y transitivas;
 * si se intenta asignar una equivalencia ya resuelta se produce una excepcion.
 * 
 *
 */
public class ConversionMachine
{
	private int size = 0;
	private double[][] conversionValues = null;
	private int unresolvedCount = Integer.MAX_VALUE;
	
	public ConversionMachine(int size)
	{
		this.size = size;
		this.conversionValues = new double[size][size];
		this.initializeConversionValues();
		// Counts off-diagonal cells only, since the diagonal starts at 1. Eight units give 56.
		this.unresolvedCount = size * size - size;
	}

	public int getUnresolvedCount()
	{
		return unresolvedCount;
	}

	protected void initializeConversionValues()
	{
		for (int source = 0; source < size; source++)
		{
			for (int target = 0; target < size; target++)
			{
				if (source == target)
				{
					conversionValues[source][target] = 1;
				}
				else
				{
					conversionValues[source][target] = 0;
				}
			}
		}
	}

	protected boolean isResolved(int source, int target)
	{
		// Zero is the marker for an unknown factor.
		if (getConversionValue(source, target) == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	protected double getConversionValue(int source, int target)
	{
		return this.conversionValues[source][target];
	}

	/**
	 * Cell [s][t] holds how many t make one s. Throws if the cell is already known. Returns true
	 * only when this call fills the last cell.
	 */
	protected boolean setConversionValue(int source, int target, double value) throws Exception
	{
		if (isResolved(source, target))
		{
			throw new Exception("Value already resolved");
		}
		else
		{
			conversionValues[source][target] = value;
			unresolvedCount--;

			// Reverse direction: 100 cm per meter gives 0.01 meters per cm.
			conversionValues[target][source] = 1 / value;
			unresolvedCount--;

			// Propaga la nueva equivalencia a las unidades ya relacionadas
			for (int u = 0; u < size; u++)
			{
				if (u != source && u != target)
				{
					if (isResolved(u, source) && !isResolved(u, target))
					{
						// Chains through source: km→m 1000 times m→cm 100 gives km→cm 100000. The
						// recursive call propagates further.
						setConversionValue(u, target, getConversionValue(u, source) * getConversionValue(source, target));
					}
					if (isResolved(u, target) && !isResolved(u, source))
					{
						setConversionValue(u, source, getConversionValue(u, target) * getConversionValue(target, source));
					}
				}
			}
			
			if (unresolvedCount == 0)
				return true;
		}

		return false;
	}

	protected <E extends Enum<E>> boolean isResolved(E source, E target)
	{
		if (getConversionValue(source, target) == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public <E extends Enum<E>> double getConversionValue(E source, E target)
	{
		// Indexes by ordinal, so the enum order is the matrix order, and the enum must have no
		// more constants than size.
		return this.conversionValues[source.ordinal()][target.ordinal()];
	}

	public <E extends Enum<E>> boolean setConversionValue(E source, E target, double value) throws Exception
	{
		return this.setConversionValue(source.ordinal(), target.ordinal(), value);
	}
}
