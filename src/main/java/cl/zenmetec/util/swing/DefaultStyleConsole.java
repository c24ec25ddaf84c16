/*
 * Writes styled messages into a StyledDocument as a log console. The constructor registers the
 * color styles and a light-gray "time" style under a shared base style, and print looks them up by
 * name. Before each insert, a document longer than the trigger length is trimmed from its oldest
 * end. reverse puts the newest text first, and showTime prefixes each message with a formatted
 * timestamp.
 */
package cl.zenmetec.util.swing;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class DefaultStyleConsole implements StyleConsole {
    public static final String TIME_STYLE_NAME = "time";

    /**
     * Trim thresholds in characters. For example, at length 1,048,577 the next print removes
     * 102,400 characters, leaving 946,177, and then inserts the message.
     */
    protected static final int MAX_DOC_TRIGGER_LENGTH = 1048576;
    protected static final int MAX_DOC_REMOVE_LENGTH = 102400;

    protected StyledDocument doc = null;

    private boolean showTime = false;
    private boolean reverse = false;

    /**
     * One static SimpleDateFormat is shared by every console that keeps the default. setDateFormat
     * replaces the format only for its own instance.
     */
    private static final DateFormat defaultDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    private DateFormat dateFormat = defaultDateFormat;

    public DefaultStyleConsole(StyledDocument doc) {
        // Uses the default StyleContext's "default" style, with its font set to Lucida Console 12,
        // as the base for every registered style.
        this(doc, StyleAttributeUtil.createStyle("Lucida Console", 12));
    }

    public DefaultStyleConsole(StyledDocument doc, Style baseStyle) {
        this.doc = doc;

        // Styles must exist before any print, because print resolves them with doc.getStyle.
        initialize(baseStyle);
    }

    protected void initialize(Style baseStyle) {
        ColorAttribute.apply(doc, baseStyle);

        Style time = doc.addStyle(TIME_STYLE_NAME, baseStyle);
        StyleConstants.setForeground(time, Color.LIGHT_GRAY);
    }

    @Override
    public void print(String msg) {
        print(msg, StyleAttribute.NORMAL);
    }

    @Override
    public void print(String msg, StyleAttribute attr) {
        try {
            if (doc.getLength() > MAX_DOC_TRIGGER_LENGTH) {
                // In reverse mode the oldest text is at the end, so the last 102,400 characters
                // are cut. Otherwise they are cut from the start.
                if (reverse) doc.remove((doc.getLength() - MAX_DOC_REMOVE_LENGTH), MAX_DOC_REMOVE_LENGTH);
                else doc.remove(0, MAX_DOC_REMOVE_LENGTH);
            }

            if (reverse) {
                // The message goes in at offset 0 first, and the timestamp is then inserted at 0
                // ahead of it. The top of the document therefore reads "time: msg".
                doc.insertString(0, msg, doc.getStyle(attr.getStyleName()));

                if (showTime) {
                    doc.insertString(0, dateFormat.format(new Date())+": ", doc.getStyle(TIME_STYLE_NAME));
                }
            }
            else {
                if (showTime) {
                    doc.insertString(doc.getLength(), dateFormat.format(new Date())+": ", doc.getStyle(TIME_STYLE_NAME));
                }

                doc.insertString(doc.getLength(), msg, doc.getStyle(attr.getStyleName()));
            }
        } catch (BadLocationException e) {
            // The exception is printed and swallowed, so a failed insert can leave only part of
            // the line (for example, the timestamp) in the document.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowTime() {
        return showTime;
    }

    @Override
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    @Override
    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public boolean isReverse() {
        return reverse;
    }

    @Override
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
