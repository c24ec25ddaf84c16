/*
 * Pairs text with a style attribute, NORMAL unless one is given; toString() returns only the text,
 * so plain filters and sinks see no style.
 */
package cl.zenmetec.data.impl;

import cl.zenmetec.util.swing.StyleAttribute;

public class StyledText {
	private String text = null;
	private StyleAttribute attribute = StyleAttribute.NORMAL;
	
	public StyledText(String text) {
		this(text, StyleAttribute.NORMAL);
	}
	
	public StyledText(String text, StyleAttribute attribute) {
		this.text = text;
		this.attribute = attribute;
	}
	
	public String getText() {
		return text;
	}
	
	public StyleAttribute getAttribute() {
		return attribute;
	}
	
	public String toString() {
		return text;
	}
}
