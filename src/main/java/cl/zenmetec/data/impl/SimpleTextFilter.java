/*
 * Passes or drops each item by a plain substring test on its toString() text: include mode passes
 * only items that contain the text, exclude mode only those without it, and a dropped item becomes
 * null. The transient fields are written and read by hand, in the same order.
 */
package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataFilter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** 
 * <pre>
 *           Usage:
 * 
 * Class:    SimpleTextFilter
 * 
 * 
 * </pre>
 */
public class SimpleTextFilter implements DataFilter {
	
	private static final long serialVersionUID = 5869335226404096581L;

	private transient String text = null;
	private transient boolean include = true;
	
	public SimpleTextFilter(String text) {
		this(text, true);
	}
	
	public SimpleTextFilter(String text, boolean include) {
		this.text = text;
		this.include = include;
	}
	
	public Object filter(Object data) {
		Object result = null;
		String intext = data.toString();
		boolean contains = intext.contains(text);
		// The sum is 1 only when the mode and the match agree: include with a match gives 0+1=1
		// (pass), exclude with a match gives 1+1=2 (drop), exclude without one gives 1+0=1 (pass).
		boolean xor = ((include ? 0 : 1) + (contains ? 1 : 0)) == 1;
		result = xor ? data : null;
		return result;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return String.format("'%s' STF", text);
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException {
		// to perform default serialization of non-transient and non-static fields
		s.defaultWriteObject();
		
		s.writeObject(text);
		s.writeBoolean(include);
	}
	
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		// to perform default deserialization of non-transient and non-static fields
		s.defaultReadObject();
		
		text = (String)s.readObject();
		include = s.readBoolean();
	}
}
