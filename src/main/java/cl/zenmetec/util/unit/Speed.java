/*
 * Stores a speed in metres per second: the public constructor converts in through
 * SpeedUnit.toMT_SEC, and getSpeed converts out with unit.convert from MT_SEC.
 */
package cl.zenmetec.util.unit;

public class Speed {
	public static final Speed ZERO= new Speed(0);

	//Internally all speeds are stored as Meters per Second
	protected double m_speed;
	
	protected Speed(double speedInMetersPerSecond) {
		m_speed=speedInMetersPerSecond;
	}
	
	public Speed(Speed other) {
		m_speed=other.m_speed;
	}

	public Speed(double speed, SpeedUnit unit) {
		m_speed = unit.toMT_SEC(speed);
	}
	

	public double getSpeed(SpeedUnit unit){
		return unit.convert(m_speed, SpeedUnit.MT_SEC);
	}
}
