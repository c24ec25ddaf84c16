/*
 * Names a document style by its key. NORMAL supplies "regular", which consoles use when print gets
 * no attribute.
 */
package cl.zenmetec.util.swing;

public interface StyleAttribute {
    public static final String NORMAL_STYLE_NAME = "regular";

    public static final StyleAttribute NORMAL = new StyleAttribute() {
        @Override public String getStyleName() {
            return NORMAL_STYLE_NAME;
        }
    };

    String getStyleName();
}
