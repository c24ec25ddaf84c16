/*
 * Checks the two styled consoles, DefaultStyleConsole and MessageConsoleImpl. Each writes into a
 * StyledDocument, with colours per message, an optional time prefix and optional line numbers.
 * Reverse mode puts new text at the top. When the document grows past MAX_DOC_TRIGGER_LENGTH, text
 * is removed from its oldest end. The last test covers the shared style helper and recursive
 * enabling of Swing containers.
 */
package cl.zenmetec.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class ConsolesTest {

	static String text(StyledDocument doc) throws Exception {
		return doc.getText(0, doc.getLength());
	}

	/**
	 * Reads the foreground colour of the document element that holds the first occurrence of the
	 * text.
	 */
	static Color color(StyledDocument doc, String text) throws Exception {
		return StyleConstants.getForeground(doc.getCharacterElement(text(doc).indexOf(text)).getAttributes());
	}

	@Test
	public void styleConsolePrintsInStylesWithTimeAndReverse() throws Exception {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		DefaultStyleConsole console = new DefaultStyleConsole(doc);
		console.print("plain\n");
		console.print("warn\n", ColorAttribute.ORANGE);
		console.setShowTime(true);
		// The pattern "'T'" is a literal, so the time prefix is always "T: " and the expected text
		// does not depend on the clock.
		console.setDateFormat(new SimpleDateFormat("'T'"));
		console.print("timed\n", ColorAttribute.BLUE);
		console.setReverse(true);
		console.print("first\n", ColorAttribute.RED);
		// Reverse mode puts only the new line at the top; lines already written keep their order.
		assertEquals("T: first\nplain\nwarn\nT: timed\n", text(doc));
		assertEquals(Color.ORANGE, color(doc, "warn"));
		assertEquals(Color.BLUE, color(doc, "timed"));
		assertEquals(Color.RED, color(doc, "first"));
		// The time prefix has its own colour, light gray, separate from the message colour.
		assertEquals(Color.LIGHT_GRAY, color(doc, "T: timed"));
	}

	@Test
	public void fullDocumentIsTrimmedFromItsOldEnd() throws Exception {
		char[] filler = new char[DefaultStyleConsole.MAX_DOC_TRIGGER_LENGTH];
		java.util.Arrays.fill(filler, 'o');
		DefaultStyledDocument doc = new DefaultStyledDocument();
		DefaultStyleConsole console = new DefaultStyleConsole(doc);
		console.print("head" + new String(filler) + "tail");
		console.print("new");
		// The first print passes the trigger length. The oldest MAX_DOC_REMOVE_LENGTH characters
		// are then gone: trigger + 8 for "head" and "tail", minus the removed part, plus 3 for
		// "new". The tail survives, so the removal took the start of the document.
		assertEquals(DefaultStyleConsole.MAX_DOC_TRIGGER_LENGTH + 8 - DefaultStyleConsole.MAX_DOC_REMOVE_LENGTH + 3, doc.getLength());
		assertTrue(text(doc).endsWith("tailnew"));

		DefaultStyledDocument reversed = new DefaultStyledDocument();
		MessageConsoleImpl reverse = new MessageConsoleImpl(reversed);
		reverse.setReverse(true);
		reverse.print("head" + new String(filler) + "tail");
		reverse.print("newest");
		assertEquals(MessageConsoleImpl.MAX_DOC_TRIGGER_LENGTH + 8 - MessageConsoleImpl.MAX_DOC_REMOVE_LENGTH + 6, reversed.getLength());
		// In reverse mode the oldest text sits at the end, so that end is cut and "head" stays
		// right after "newest".
		assertTrue(text(reversed).startsWith("newesthead"));
	}

	@Test
	public void messageConsoleNumbersTimesAndReverses() throws Exception {
		DefaultStyledDocument doc = new DefaultStyledDocument();
		MessageConsoleImpl console = new MessageConsoleImpl(doc);
		console.print("one\n");
		console.setShowLineNumber(true);
		console.print("two\n", MessageConsole.MessageAttribute.ENHANCED);
		console.setShowTime(true);
		console.setDateFormat(new SimpleDateFormat("'T'"));
		console.print("three\n", MessageConsole.MessageAttribute.RED);
		console.setReverse(true);
		console.print("four\n");
		assertEquals("T: four\none\n2 two\nT: 3 three\n", text(doc));
		assertEquals(Color.BLUE, color(doc, "two"));
		assertEquals(Color.RED, color(doc, "three"));
		// The number prefix is gray, while ENHANCED text shows in blue.
		assertEquals(Color.GRAY, color(doc, "3 three"));
	}

	@Test
	public void sharedStyleAndRecursiveEnabling() {
		assertEquals("Serif", StyleConstants.getFontFamily(StyleAttributeUtil.createStyle("Serif", 13)));
		assertEquals(13, StyleConstants.getFontSize(StyleAttributeUtil.createStyle("Serif", 13)));

		JPanel outer = new JPanel(), inner = new JPanel();
		JButton button = new JButton();
		inner.add(button);
		outer.add(inner);
		// Enabling applies to the given component and all its descendants but never to its
		// parents.
		JComponentUtil.setRecursiveEnabled(outer, false);
		assertFalse(outer.isEnabled() || inner.isEnabled() || button.isEnabled());
		JComponentUtil.setRecursiveEnabled(inner, true);
		assertTrue(inner.isEnabled() && button.isEnabled());
		assertFalse(outer.isEnabled());
	}
}
