/*
 * Accessors shared by the latitude and longitude sign enums.
 */
package cl.zenmetec.util.latlonsignutil;

public interface PositionSignUtil {
	public int getSign();
	public String getName();
	public boolean getFlag(); 
}
