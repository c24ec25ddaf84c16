package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataFilter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * <pre>
 *           Usage:
 * 
 * Class:    PatternTextFilter
 * 
 * 
 * </pre>
 */
public class PatternTextFilter implements DataFilter {
	
	private static final long serialVersionUID = -3867745506807813519L;

	private transient String regex = null;
	private transient Pattern pattern = null;
	private transient boolean include = true;
	
	public PatternTextFilter(String regex) {
		this(regex, true);
	}
	
	public PatternTextFilter(String regex, boolean include) {
		this.regex = regex;
		this.include = include;
		this.pattern = Pattern.compile(regex);
	}
	
	public Object filter(Object data) {
		Object result = null;
		String intext = data.toString();
		Matcher m = pattern.matcher(intext);
		// find() looks for the pattern anywhere in the text, so a line's trailing newline does not
		// keep it from matching.
		boolean contains = m.find();
		// With include, matching items pass; without it, only non-matching items pass. A rejected
		// item gives null.
		boolean xor = ((include ? 0 : 1) + (contains ? 1 : 0)) == 1;
		result = xor ? data : null;
		return result;
	}

	public String getRegex() {
		return regex;
	}

	@Override
	public String toString() {
		return String.format("'%s' PTF", regex);
	}

	/**
	 * Every field is transient, so regex and include are written by hand. readObject reads them in
	 * the same order and recompiles the pattern.
	 */
	private void writeObject(ObjectOutputStream s)
			throws IOException {
		// to perform default serialization of non-transient and non-static fields
		s.defaultWriteObject();

		s.writeObject(regex);
		s.writeBoolean(include);
	}

	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		// to perform default deserialization of non-transient and non-static fields
		s.defaultReadObject();

		regex = (String)s.readObject();
		include = s.readBoolean();
		pattern = Pattern.compile(regex);
	}
}
