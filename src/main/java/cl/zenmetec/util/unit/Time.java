/*
 * Holds a time span as milliseconds in ms_time. setTime and the constructor convert in through
 * TimeUnit, getTime converts out, and add and sub return new instances without changing either
 * operand.
 */
package cl.zenmetec.util.unit;

/**
 * 
 * Holds a time value
 *
 */
public class Time {

	protected double ms_time;

	public Time(Time other) {
		this.ms_time = other.ms_time;
	}

	// Constructor
	public Time(double d, TimeUnit unit) {
		setTime(d, unit);
	}

	public void setTime(double time, TimeUnit unit) {
		ms_time = unit.toMILLISECONDS(time);
	}

	public double getTime(TimeUnit unit) {
		return unit.convert(ms_time, TimeUnit.MILLISECONDS);
	}

	public Time add(Time other) {
		return new Time(this.ms_time + other.ms_time, TimeUnit.MILLISECONDS);
	}

	public Time sub(Time other) {
		return new Time(this.ms_time - other.ms_time, TimeUnit.MILLISECONDS);
	}
}
