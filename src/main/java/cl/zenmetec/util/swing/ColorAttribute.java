/*
 * Defines thirteen named foreground colors and registers a matching style for each in a Swing
 * StyledDocument. Each constant carries the key that apply uses with addStyle, so a later
 * doc.getStyle(attr.getStyleName()) call (as in DefaultStyleConsole.print) finds the style
 * registered here. apply must run on a document before text is printed with these attributes.
 * DARK_GRAY's key is spelled "dark_grey", so string lookups must use that spelling.
 */
package cl.zenmetec.util.swing;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public enum ColorAttribute implements StyleAttribute {
    BLACK ("black"),
    BLUE ("blue"),
    CYAN ("cyan"),
    DARK_GRAY ("dark_grey"),
    GRAY ("gray"),
    GREEN ("green"),
    LIGHT_GRAY ("light_gray"),
    MAGENTA ("magenta"),
    ORANGE ("orange"),
    PINK ("pink"),
    RED ("red"),
    WHITE ("white"),
    YELLOW ("yellow");

    /**
     * Lookup key for the style, fixed per constant. It must equal the name passed to addStyle in
     * apply.
     */
    private String styleName = null;

    ColorAttribute(String styleName) {
        this.styleName = styleName;
    }

    @Override
    public String getStyleName() {
        return styleName;
    }

    /**
     * Adds one style per constant as a child of baseStyle. Each child inherits font family and
     * size from the base and overrides only the foreground color. Keys come from getStyleName, so
     * they always match what print later looks up.
     */
    public static void apply(StyledDocument doc, Style baseStyle) {
        Style black = doc.addStyle(ColorAttribute.BLACK.getStyleName(), baseStyle);
        StyleConstants.setForeground(black, Color.BLACK);

        Style blue = doc.addStyle(ColorAttribute.BLUE.getStyleName(), baseStyle);
        StyleConstants.setForeground(blue, Color.BLUE);

        Style cyan = doc.addStyle(ColorAttribute.CYAN.getStyleName(), baseStyle);
        StyleConstants.setForeground(cyan, Color.CYAN);

        Style dark_gray = doc.addStyle(ColorAttribute.DARK_GRAY.getStyleName(), baseStyle);
        StyleConstants.setForeground(dark_gray, Color.DARK_GRAY);

        Style gray = doc.addStyle(ColorAttribute.GRAY.getStyleName(), baseStyle);
        StyleConstants.setForeground(gray, Color.GRAY);

        Style green = doc.addStyle(ColorAttribute.GREEN.getStyleName(), baseStyle);
        StyleConstants.setForeground(green, Color.GREEN);

        Style light_gray = doc.addStyle(ColorAttribute.LIGHT_GRAY.getStyleName(), baseStyle);
        StyleConstants.setForeground(light_gray, Color.LIGHT_GRAY);

        Style magenta = doc.addStyle(ColorAttribute.MAGENTA.getStyleName(), baseStyle);
        StyleConstants.setForeground(magenta, Color.MAGENTA);

        Style orange = doc.addStyle(ColorAttribute.ORANGE.getStyleName(), baseStyle);
        StyleConstants.setForeground(orange, Color.ORANGE);

        Style pink = doc.addStyle(ColorAttribute.PINK.getStyleName(), baseStyle);
        StyleConstants.setForeground(pink, Color.PINK);

        Style red = doc.addStyle(ColorAttribute.RED.getStyleName(), baseStyle);
        StyleConstants.setForeground(red, Color.RED);

        Style white = doc.addStyle(ColorAttribute.WHITE.getStyleName(), baseStyle);
        StyleConstants.setForeground(white, Color.WHITE);

        Style yellow = doc.addStyle(ColorAttribute.YELLOW.getStyleName(), baseStyle);
        StyleConstants.setForeground(yellow, Color.YELLOW);
    }
}
