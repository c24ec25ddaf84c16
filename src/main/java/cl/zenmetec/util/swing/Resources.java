/*
 * Holds shared fonts and loads 16-pixel GIF icons through the system class loader from a
 * toolbarButtonGraphics folder tree. The name and size are concatenated into the resource path.
 */
package cl.zenmetec.util.swing;

import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;

public class Resources {
    public static final Font littleFont = new Font("Sevenet 7", Font.PLAIN, 8);
    public static final Font mediumFont = new Font("Arial Black", Font.PLAIN, 9);
    public static final Font bigFont = new Font("Arial Black", Font.PLAIN, 12);

    private static final int DEFAULT_ICON_SIZE = 16;

    public static ImageIcon iconOf(String imageName) {
        ImageIcon icon = null;
        // For example, iconOf("Save") looks up "toolbarButtonGraphics/general/Save16.gif".
        String imgLocation = "toolbarButtonGraphics/general/" + imageName + DEFAULT_ICON_SIZE + ".gif";

        URL imageURL = ClassLoader.getSystemResource(imgLocation);
        icon = new ImageIcon(imageURL);

        return icon;
    }

    public static ImageIcon iconOf(String imageName, String path) {
        ImageIcon icon = null;
        // For example, iconOf("Play", "media") looks up "toolbarButtonGraphics/media/Play16.gif".
        String imgLocation = "toolbarButtonGraphics/" + path + "/" + imageName + DEFAULT_ICON_SIZE + ".gif";

        URL imageURL = ClassLoader.getSystemResource(imgLocation);
        icon = new ImageIcon(imageURL);

        return icon;
    }
}
