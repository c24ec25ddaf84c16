package cl.zenmetec.util;

/** Optimum data conversions calculator. */
public class ConversionMachine {
	private int size = 0;
	private double[][] conversionValues = null;
	private int unresolvedCount = Integer.MAX_VALUE;
	/** Constructor. */
	public ConversionMachine(int size) {
		this.size = size;
		conversionValues = new double[size][size];
		initializeConversionValues();
		unresolvedCount = size*size-size;
	}
	/** Getter method. */
	public int getUnresolvedCount() {
		return unresolvedCount;
	}
	/** Initialize internal conversion const table. */
	protected void initializeConversionValues() {
		for (int source=0 ; source < size; source++)
			for (int target=0 ; target < size; target++)
				if (source == target)
					conversionValues[source][target] = 1.;
				else
					conversionValues[source][target] = 0.;
	}
	/** Returns true if the conversion value [source][target] value has been defined. */
	protected boolean isResolved(int source, int target) {
		if (getConversionValue(source, target) != 0.)
			return true;
		else
			return false;
	}
	/** Getter method. */
	protected double getConversionValue(int source, int target) {
		return conversionValues[source][target];
	}
	/** Addition method 
	 *  @n Automatically calculates new conversions resolved by the supplied const
	 *  @post [source][target] values are defined
	 */
	protected boolean setConversionValue(int source, int target, double value) throws Exception {
		if (isResolved(source, target))
			throw new Exception("Value already resolved");
		conversionValues[source][target] = value;
		unresolvedCount--;
		conversionValues[target][source] = 1./value;
		unresolvedCount--;
		// BIDIRECTIONAL HEURISTIC SPREADING
		for (int u=0 ; u < size; u++) {
			if ((u != source) && (u != target)) {
				if (isResolved(u, source) && (!isResolved(u, target)))
					setConversionValue(u, target, getConversionValue(u, source)*getConversionValue(source, target));
				if (isResolved(u, target) && (!isResolved(u, source)))
					setConversionValue(u, source, getConversionValue(u, target)*getConversionValue(target, source));
			}
		}
		if (unresolvedCount == 0)
			return true;
		else
			return false;
	}
	/** Utility method.
	 *  @warning Exploits Enum.ordinal 
	 */
	protected <E extends Enum<E>> boolean isResolved(E source, E target) {
		if (getConversionValue(source, target) != 0.)
			return true;
		else
			return false;
	}
	/** Utility method.
	 *  @warning Exploits Enum.ordinal 
	 */
	public <E extends Enum<E>> double getConversionValue(E source, E target) {
		return conversionValues[source.ordinal()][target.ordinal()];
	}
	/** Utility method.
	 *  @warning Exploits Enum.ordinal 
	 */
	public <E extends Enum<E>> boolean setConversionValue(E source, E target, double value) throws Exception {
		return setConversionValue(source.ordinal(), target.ordinal(), value);
	}
}
