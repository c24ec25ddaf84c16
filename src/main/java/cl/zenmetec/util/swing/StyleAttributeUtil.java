/*
 * Sets the font family and size on the default StyleContext's "default" style and returns it, so
 * every call changes and returns the same shared object.
 */
package cl.zenmetec.util.swing;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class StyleAttributeUtil {
    public static Style createStyle(String fontFamily, int size) {
        Style result = StyleContext.getDefaultStyleContext().getStyle("default");
        StyleConstants.setFontFamily(result, fontFamily);
        StyleConstants.setFontSize(result, size);
        return result;
    }

    private StyleAttributeUtil() {
    }
}
