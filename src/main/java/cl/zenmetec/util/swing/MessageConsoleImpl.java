/*
 * Older console implementation that writes styled messages into a StyledDocument. The constructor
 * registers a style for every MessageConsole key, deriving them from the shared default style.
 * print trims the document once it passes about a megabyte of characters, then inserts the
 * optional timestamp and line number and the message at the end, or only the timestamp and message
 * at the top when reversed. lineNo counts calls across the console's lifetime.
 */
package cl.zenmetec.util.swing;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

@Deprecated
public class MessageConsoleImpl implements MessageConsole {
    /**
     * Same trim rule as DefaultStyleConsole: past 1,048,576 characters, 102,400 are removed from
     * the oldest end.
     */
    protected static final int MAX_DOC_TRIGGER_LENGTH = 1048576;
    protected static final int MAX_DOC_REMOVE_LENGTH = 102400;

    private StyledDocument doc = null;

    private boolean showTime = false;
    private boolean showLineNumber = false;
    /**
     * Counts print calls rather than printed numbers. It increases even when showLineNumber is
     * off, in reverse mode, and for printTime's call.
     */
    private long lineNo = 0;
    private boolean reverse = false;

    private static DateFormat defaultDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    private DateFormat dateFormat = defaultDateFormat;

    public MessageConsoleImpl(StyledDocument doc) {
        this.doc = doc;

        initializeStyles();
    }

    @Override
    public void print(String msg) {
        print(msg, MessageAttribute.NORMAL);
    }

    @Override
    public void print(String msg, MessageAttribute attr) {
        // Incremented before the try block, so a call whose insert fails still consumes a number.
        lineNo++;

        try {
            if (doc.getLength() > MAX_DOC_TRIGGER_LENGTH) {
                if (reverse) doc.remove((doc.getLength() - MAX_DOC_REMOVE_LENGTH), MAX_DOC_REMOVE_LENGTH);
                else doc.remove(0, MAX_DOC_REMOVE_LENGTH);
            }

            // The reverse branch writes no line number. The message is inserted at 0 and then the
            // timestamp at 0 before it.
            if (reverse) {
                doc.insertString(0, msg, doc.getStyle(attr.getStyleName()));

                if (showTime) {
                    doc.insertString(0, dateFormat.format(new Date())+": ", doc.getStyle(MessageAttribute.TIME.getStyleName()));
                }
            }
            else {
                if (showTime) {
                    doc.insertString(doc.getLength(), dateFormat.format(new Date())+": ", doc.getStyle(MessageAttribute.TIME.getStyleName()));
                }

                if (showLineNumber) {
                    // For example, with lineNo 42 the prefix is "42 ". Together with the timestamp
                    // the line reads "12:00:00.000: 42 msg".
                    doc.insertString(doc.getLength(), String.format("%d ", lineNo), doc.getStyle(MessageAttribute.TIME.getStyleName()));
                }

                doc.insertString(doc.getLength(), msg, doc.getStyle(attr.getStyleName()));
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    protected void printTime() {
        showTime = false;
        print(dateFormat.format(new Date())+": ", MessageAttribute.TIME);
        showTime = true;
    }

    @Override
    public boolean isShowTime() {
        return showTime;
    }

    @Override
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    @Override
    public boolean isShowLineNumber() {
        return showLineNumber;
    }

    @Override
    public void setShowLineNumber(boolean showLineNumber) {
        this.showLineNumber = showLineNumber;
    }

    @Override
    public boolean isReverse() {
        return reverse;
    }

    @Override
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    protected void initializeStyles() {
        // This is the default StyleContext's shared "default" style, so setting its font family
        // affects every user of that context, not just this document.
        Style def = StyleContext.getDefaultStyleContext().getStyle("default");
        StyleConstants.setFontFamily(def, "Lucida Console");

        // "regular" adds no attributes of its own. All other styles derive from it and so inherit
        // the Lucida Console family.
        Style regular = doc.addStyle(NORMAL_STYLE_NAME, def);

        Style enhanced = doc.addStyle(ENHANCED_STYLE_NAME, regular);
        StyleConstants.setForeground(enhanced, Color.BLUE);

        Style denhanced = doc.addStyle(DENHANCED_STYLE_NAME, regular);
        // "denhanced" is light gray and also drops to 10 point.
        StyleConstants.setForeground(denhanced, Color.LIGHT_GRAY);
        StyleConstants.setFontSize(denhanced, 10);

        Style time = doc.addStyle(TIME_STYLE_NAME, regular);
        // Timestamps and line numbers are gray here, whereas DefaultStyleConsole uses light gray.
        StyleConstants.setForeground(time, Color.GRAY);

        Style black = doc.addStyle(BLACK_STYLE_NAME, regular);
        StyleConstants.setForeground(black, Color.BLACK);

        Style blue = doc.addStyle(BLUE_STYLE_NAME, regular);
        StyleConstants.setForeground(blue, Color.BLUE);

        Style cyan = doc.addStyle(CYAN_STYLE_NAME, regular);
        StyleConstants.setForeground(cyan, Color.CYAN);

        Style dark_gray = doc.addStyle(DARK_GRAY_STYLE_NAME, regular);
        StyleConstants.setForeground(dark_gray, Color.DARK_GRAY);

        Style gray = doc.addStyle(GRAY_STYLE_NAME, regular);
        StyleConstants.setForeground(gray, Color.GRAY);

        Style green = doc.addStyle(GREEN_STYLE_NAME, regular);
        StyleConstants.setForeground(green, Color.GREEN);

        Style light_gray = doc.addStyle(LIGHT_GRAY_STYLE_NAME, regular);
        StyleConstants.setForeground(light_gray, Color.LIGHT_GRAY);

        Style magenta = doc.addStyle(MAGENTA_STYLE_NAME, regular);
        StyleConstants.setForeground(magenta, Color.MAGENTA);

        Style orange = doc.addStyle(ORANGE_STYLE_NAME, regular);
        StyleConstants.setForeground(orange, Color.ORANGE);

        Style pink = doc.addStyle(PINK_STYLE_NAME, regular);
        StyleConstants.setForeground(pink, Color.PINK);

        Style red = doc.addStyle(RED_STYLE_NAME, regular);
        StyleConstants.setForeground(red, Color.RED);

        Style white = doc.addStyle(WHITE_STYLE_NAME, regular);
        StyleConstants.setForeground(white, Color.WHITE);

        Style yellow = doc.addStyle(YELLOW_STYLE_NAME, regular);
        StyleConstants.setForeground(yellow, Color.YELLOW);
    }
}
