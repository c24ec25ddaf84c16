/*
 * Converts frequencies among MHz, KHz and Hz with powers-of-ten factors: the target's convert
 * calls the source's toX for that target. FrequencyBand uses it to compare and average band limits
 * in a single unit.
 */
package cl.zenmetec.util.unit;

/**
 * Definiciones de las unidades de las frecuencias usadas
 *
 */
public enum FrequencyUnit
{
	/**
	 * Mega Hertz
	 */
	MHz
	{
		// Example: KHz.convert(3, MHz) calls MHz.toKHz(3) and gives 3 * 1000 = 3000.
		public double convert(double value, FrequencyUnit unit)
		{
			return unit.toMHz(value);
		}

		public double toMHz(double value)
		{
			return value;
		}

		public double toKHz(double value)
		{
			return value * MHz_TO_KHz;
		}

		public double toHz(double value)
		{
			return value * MHz_TO_Hz;
		}
	},
	/**
	 * Kilo Hertz
	 */
	KHz
	{
		public double convert(double value, FrequencyUnit unit)
		{
			return unit.toKHz(value);
		}

		public double toMHz(double value)
		{
			return value / MHz_TO_KHz;
		}

		public double toKHz(double value)
		{
			return value;
		}

		public double toHz(double value)
		{
			return value * KHz_TO_Hz;
		}
	},
	/**
	 * Hertz
	 */
	Hz
	{
		public double convert(double value, FrequencyUnit unit)
		{
			return unit.toHz(value);
		}

		// Scaling down divides by the same constant that scaling up multiplies by, so
		// Hz.toMHz(2500000) gives 2.5.
		public double toMHz(double value)
		{
			return value / MHz_TO_Hz;
		}

		public double toKHz(double value)
		{
			return value / KHz_TO_Hz;
		}

		public double toHz(double value)
		{
			return value;
		}
	};

	/*
	 * metodos de conversion
	 */
	public double convert(double value, FrequencyUnit unit)
	{
		throw new AbstractMethodError();
	}

	public double toMHz(double value)
	{
		throw new AbstractMethodError();
	}

	public double toKHz(double value)
	{
		throw new AbstractMethodError();
	}

	public double toHz(double value)
	{
		throw new AbstractMethodError();
	}

	/*
	 * Definiciones
	 */
	public static final double MHz_TO_KHz = 1000.0;
	public static final double MHz_TO_Hz = 1000000;
	public static final double KHz_TO_Hz = 1000;
}
