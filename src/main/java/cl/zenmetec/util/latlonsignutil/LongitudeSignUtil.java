/*
 * Maps east and west to signs +1 and -1, a Spanish name, and a flag that is true only for east.
 */
package cl.zenmetec.util.latlonsignutil;

public enum LongitudeSignUtil implements PositionSignUtil {
	E (1, "Este", true),
	W (-1, "Oeste", false);
	
	private int sign; 
	private String name;
	private boolean flag;
	
	private LongitudeSignUtil (final int sign, final String name, final boolean flag){
		this.sign = sign;
		this.name = name;
		this.flag = flag;
	}

	@Override
	public int getSign() {
		return sign;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public boolean getFlag() {
		return flag;
	}
}
