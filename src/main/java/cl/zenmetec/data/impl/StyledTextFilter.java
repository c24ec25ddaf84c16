/*
 * Marks matching text with a style: an inner plain or regex text filter decides the match, and
 * every item comes back as a StyledText, never null, so nothing is dropped here. The inner filter
 * and attribute are transient and are written and read by hand, in the same order.
 */
package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataFilter;
import cl.zenmetec.util.swing.StyleAttribute;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StyledTextFilter implements DataFilter {

	private static final long serialVersionUID = -84127357586320195L;
	
	protected static final StyleAttribute DEFAULT_ATTRIBUTE = StyleAttribute.NORMAL;

	private transient DataFilter textFilter = null;
	private transient StyleAttribute attribute = StyleAttribute.NORMAL;
	
	public StyledTextFilter(StyleAttribute attribute, String text, boolean pattern) {
		this.attribute = attribute;
		this.textFilter = pattern ? 
				new PatternTextFilter(text) :
					new SimpleTextFilter(text);
	}
	
	public Object filter(Object data) {

		Object result = null;
		
		Object filteredData = textFilter.filter(data);
		
		// A match restyles the text with this filter's attribute, replacing any earlier style. A
		// non-match keeps an existing StyledText as it is, so a style set by an earlier filter in
		// a chain survives, and wraps anything else in NORMAL style.
		if(filteredData != null) {
			result = new StyledText(filteredData.toString(), attribute);
		} else if(data instanceof StyledText) {
			result = data;
		} else {
			result = new StyledText(data.toString(), DEFAULT_ATTRIBUTE);
		}
		
		return result;
	}
	
	public String toString() {
		return String.format("%s STY", textFilter.toString());
	}

	private void writeObject(ObjectOutputStream s)
			throws IOException {
		// to perform default serialization of non-transient and non-static fields
		s.defaultWriteObject();

		s.writeObject(textFilter);
		s.writeObject(attribute);
	}

	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		// to perform default deserialization of non-transient and non-static fields
		s.defaultReadObject();

		textFilter = (DataFilter)s.readObject();
		attribute = (StyleAttribute)s.readObject();
	}
}
