/*
 * Prints each item to a StyleConsole on the sink's polling thread, using a StyledText's own text
 * and attribute, or the toString() text in NORMAL style for anything else. The thread starts only
 * after the console field is set.
 */
package cl.zenmetec.data.impl;

import cl.zenmetec.util.swing.StyleAttribute;
import cl.zenmetec.util.swing.StyleConsole;

/** 
 * <pre>
 *           Usage:
 * 
 * Class:    StyledTextStreamSink
 * 
 * 
 * </pre>
 */
public final class StyledTextStreamSink extends DataSinkDecoupledImpl {
	
	private StyleConsole console = null;
	
	public StyledTextStreamSink(StyleConsole console) {
		super();
		this.console = console;
		start();
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	protected void process(Object data) {
		if(console == null) return;
		
		String text = null;
		StyleAttribute attr = StyleAttribute.NORMAL;
		if(data instanceof StyledText) {
			text = ((StyledText) data).getText();
			attr = ((StyledText) data).getAttribute();
		} else {
			text = data.toString();
		}
		
		console.print(text, attr);
	}
	
	
}
