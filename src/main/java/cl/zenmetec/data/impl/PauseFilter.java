package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataFilter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 
 * <pre>
 *           Usage:
 * 
 * Class:    PauseFilter
 * 
 * 
 * </pre>
 */
public class PauseFilter implements DataFilter {

	private static final long serialVersionUID = 6308384381594634660L;

	private transient boolean paused = false;


	public boolean isPaused() { return paused; }

	public void setPaused(boolean paused) { 
		this.paused = paused;
	}

	/** 
	 * <pre>
	 * filter(data)
	 * </pre>
	 * 
	 * @param data
	 * @return
	 */
	public Object filter(Object data) {
		// While paused, every item becomes null, and a connector then drops it.
		return paused ? null : data;
	}

	@Override
	public String toString() {
		return String.format("PAUSE %s", paused ? "ON" : "OFF");
	}
	
	/**
	 * paused is transient and written by hand. readObject must read it back in the same order.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		// to perform default serialization of non-transient and non-static fields
		s.defaultWriteObject();
		
		s.writeBoolean(paused);
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		// to perform default deserialization of non-transient and non-static fields
		s.defaultReadObject();
		
		paused = s.readBoolean();
	}

}
