/*
 * String keys identical to those carried by ColorAttribute and registered by ColorAttribute.apply,
 * for looking up the color styles by name; DARK_GRAY uses "dark_grey".
 */
package cl.zenmetec.util.swing;

public interface ColorAttributeName {
    String BLACK_STYLE_NAME = "black";
    String BLUE_STYLE_NAME = "blue";
    String CYAN_STYLE_NAME = "cyan";
    String DARK_GRAY_STYLE_NAME = "dark_grey";
    String GRAY_STYLE_NAME = "gray";
    String GREEN_STYLE_NAME = "green";
    String LIGHT_GRAY_STYLE_NAME = "light_gray";
    String MAGENTA_STYLE_NAME = "magenta";
    String ORANGE_STYLE_NAME = "orange";
    String PINK_STYLE_NAME = "pink";
    String RED_STYLE_NAME = "red";
    String WHITE_STYLE_NAME = "white";
    String YELLOW_STYLE_NAME = "yellow";
}
