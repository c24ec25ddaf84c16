package cl.zenmetec.util.unit;

/**
 * Legaliza un grupo de bandas de frecuencas en las que puede estar definida la 
 * banda de transmision de algun equipo, se especifica el nombre del enum a los
 * efectos de imprimir de manera legible al usuario la banda en la que se opera
 * los valores iniciales representan el rango en las unidades que se especifiquen
 * los valores devueltos se entregaran en la unidad que se pida pero usando
 * los valores base
 * 
 *
 */
public enum FrequencyBand
{
	/**
	 *  300 Khz - 3000 Khz
	 */
	MF 					("Medium Frequency", 	300, 	FrequencyUnit.KHz, 	3000, 	FrequencyUnit.KHz, 	1024, 	DistanceUnit.NAUTICAL_MILES), 
	/**
	 * 3 MHz - 30 Mhz
	 */
	HF 					("High Frequency", 		3, 		FrequencyUnit.MHz, 	30, 	FrequencyUnit.MHz, 	512, 	DistanceUnit.NAUTICAL_MILES), 
	/**
	 *  30 MHz - 300 MHz
	 */
	VHF					("Very High Frequency", 30, 		FrequencyUnit.MHz, 	300, 	FrequencyUnit.MHz, 	256, 	DistanceUnit.NAUTICAL_MILES), 
	/**
	 *  300 MHz - 3000 MHz
	 */
	UHF					("Ultra High Frequency", 300, 	FrequencyUnit.MHz, 	3000, 	FrequencyUnit.MHz, 	64, 	DistanceUnit.NAUTICAL_MILES); 
	
	
	/**
	 * Descriptive text returned by getName, while name() still gives the constant identifier.
	 */
	private String name = null;
	private double lowValue = 0;
	private FrequencyUnit lowValueUnit = null;
	private double highValue = 0;
	private FrequencyUnit highValueUnit = null;
	private double range = 0;
	private DistanceUnit rangeUnit = null;
	
	/**
	 * Each bound carries its own unit, and the range is a distance in rangeUnit.
	 */
	private FrequencyBand(String name, double lowValue, FrequencyUnit lowValueUnit, double highValue, FrequencyUnit highValueUnit, double range, DistanceUnit rangeUnit)
	{
		this.name = name;
		this.lowValue = lowValue;
		this.lowValueUnit = lowValueUnit;
		this.highValue = highValue;
		this.highValueUnit = highValueUnit;
		this.range = range;
		this.rangeUnit = rangeUnit;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	protected boolean inRange(double frequency, FrequencyUnit unit)
	{
		// The frequency is converted into each bound's unit and both bounds are inclusive, so 30
		// MHz fits both HF and VHF.
		if (lowValue <= lowValueUnit.convert(frequency, unit) && highValue >= highValueUnit.convert(frequency, unit))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Retorna el rango normal de trabajo de los equipos, este valor seria el que deberia
	 * ser aproximado para los calculos de antena angulares
	 * @param distanceUnit unidades de regreso para el rango
	 * @return rango en las unidades de regreso solicitadas
	 */
	public double getRange(DistanceUnit distanceUnit)
	{
		// rangeUnit is the source unit: UHF's 64 nautical miles asked for in kilometers comes back
		// as about 118.5.
		return distanceUnit.convert(this.range, rangeUnit);
	}
	
	/**
	 *  getCenterFrequency se utiliza para obtener la frecuencia central de la banda
	 * @return frecuencia central en las unidades solicitadas
	 */
	public double getCenterFrequency(FrequencyUnit unit)
	{
		double result;
				
		// Arithmetic midpoint, worked in kHz so both bounds share a unit: HF gives (3000 + 30000)
		// / 2 = 16500 kHz, i.e. 16.5 MHz.
		result = (FrequencyUnit.KHz.convert(lowValue, lowValueUnit) +
				  FrequencyUnit.KHz.convert(highValue, highValueUnit)) / 2;
		
		return unit.convert(result, FrequencyUnit.KHz);
	}
	
	
	/**
	 * Metodo para devolver la banda respectiva de un valor de frecuencia
	 * @param frequency frecuencia a buscar
	 * @param unit unidades de frecuencia
	 * @return instancia de la banda respectiva, null si no se encuentra
	 */
	public static FrequencyBand getFrequencyBand(double frequency, FrequencyUnit unit)
	{
		// Stays null when the frequency is outside every band, e.g. below 300 kHz or above 3000
		// MHz.
		FrequencyBand result = null;
		
		// Declaration order decides shared edges: 3 MHz ends MF and starts HF, and MF is returned.
		for (FrequencyBand band : FrequencyBand.values())
		{
			if (band.inRange(frequency, unit))
			{
				result = band;
				break;
			}
		}
	
		return result;
	}
}
