/*
 * Older console contract that bundles the style-name keys, an enum mapping attributes to those
 * keys, and print and display settings; MessageConsoleImpl registers a style under each key. The
 * "regular" and "time" keys and the color names are the same strings used by StyleAttribute,
 * DefaultStyleConsole and ColorAttribute, so documents set up by either console use matching keys.
 */
package cl.zenmetec.util.swing;

import java.text.DateFormat;

@Deprecated
public interface MessageConsole {
    public static final String NORMAL_STYLE_NAME = "regular";
    public static final String ENHANCED_STYLE_NAME = "enhanced";
    public static final String DENHANCED_STYLE_NAME = "denhanced";
    public static final String TIME_STYLE_NAME = "time";
    public static final String BLACK_STYLE_NAME = "black";
    public static final String BLUE_STYLE_NAME = "blue";
    public static final String CYAN_STYLE_NAME = "cyan";
    public static final String DARK_GRAY_STYLE_NAME = "dark_grey";
    public static final String GRAY_STYLE_NAME = "gray";
    public static final String GREEN_STYLE_NAME = "green";
    public static final String LIGHT_GRAY_STYLE_NAME = "light_gray";
    public static final String MAGENTA_STYLE_NAME = "magenta";
    public static final String ORANGE_STYLE_NAME = "orange";
    public static final String PINK_STYLE_NAME = "pink";
    public static final String RED_STYLE_NAME = "red";
    public static final String WHITE_STYLE_NAME = "white";
    public static final String YELLOW_STYLE_NAME = "yellow";

    /**
     * Each attribute wraps one key. Implementations resolve it with
     * doc.getStyle(attr.getStyleName()), so the key must have been registered on the document.
     */
    public enum MessageAttribute {
        NORMAL (MessageConsole.NORMAL_STYLE_NAME),
        ENHANCED (MessageConsole.ENHANCED_STYLE_NAME),
        DENHANCED (MessageConsole.DENHANCED_STYLE_NAME),

        /**
         * MessageConsoleImpl uses TIME's style for both the timestamp and the line-number prefix.
         */
        TIME (MessageConsole.TIME_STYLE_NAME),

        BLACK (MessageConsole.BLACK_STYLE_NAME),
        BLUE (MessageConsole.BLUE_STYLE_NAME),
        CYAN (MessageConsole.CYAN_STYLE_NAME),
        DARK_GRAY (MessageConsole.DARK_GRAY_STYLE_NAME),
        GRAY (MessageConsole.GRAY_STYLE_NAME),
        GREEN (MessageConsole.GREEN_STYLE_NAME),
        LIGHT_GRAY (MessageConsole.LIGHT_GRAY_STYLE_NAME),
        MAGENTA (MessageConsole.MAGENTA_STYLE_NAME),
        ORANGE (MessageConsole.ORANGE_STYLE_NAME),
        PINK (MessageConsole.PINK_STYLE_NAME),
        RED (MessageConsole.RED_STYLE_NAME),
        WHITE (MessageConsole.WHITE_STYLE_NAME),
        YELLOW (MessageConsole.YELLOW_STYLE_NAME);

        private String styleName = null;

        MessageAttribute(String styleName) {
            this.styleName = styleName;
        }

        public String getStyleName() {
            return styleName;
        }
    }

    /**
     * In MessageConsoleImpl this prints with NORMAL, the "regular" style.
     */
    void print(String msg);
    void print(String msg, MessageAttribute attr);

    boolean isShowTime();
    void setShowTime(boolean showTime);
    /**
     * MessageConsoleImpl writes the number only when reverse is off.
     */
    boolean isShowLineNumber();
    void setShowLineNumber(boolean showLineNumber);
    boolean isReverse();
    void setReverse(boolean reverse);
    void setDateFormat(DateFormat format);
}
