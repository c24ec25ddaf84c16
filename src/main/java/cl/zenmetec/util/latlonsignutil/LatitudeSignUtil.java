/*
 * Maps north and south to signs +1 and -1, a Spanish name, and a flag that is true only for north.
 */
package cl.zenmetec.util.latlonsignutil;

public enum LatitudeSignUtil implements PositionSignUtil {
	N(1, "Norte", true),
	S(-1, "Sur", false);
	
	private int sign; 
	private String name;
	private boolean flag;
	
	private LatitudeSignUtil(final int sign, final String name, final boolean flag) {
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
