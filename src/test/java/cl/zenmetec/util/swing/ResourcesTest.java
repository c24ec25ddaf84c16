/*
 * Checks that Resources loads named icons fully at 16 pixels, both by name alone and with a second
 * argument. It also checks that its three shared fonts have sizes 8, 9 and 12.
 */
package cl.zenmetec.util.swing;

import static org.junit.Assert.assertEquals;

import java.awt.MediaTracker;

import javax.swing.ImageIcon;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void iconsLoadFromTheIconJarAndFontsAreSized() {
		ImageIcon save = Resources.iconOf("Save");
		// A COMPLETE load status shows the image data was found and decoded, not just that an icon
		// object was made.
		assertEquals(MediaTracker.COMPLETE, save.getImageLoadStatus());
		assertEquals(16, save.getIconWidth());
		ImageIcon play = Resources.iconOf("Play", "media");
		assertEquals(MediaTracker.COMPLETE, play.getImageLoadStatus());
		assertEquals(16, play.getIconHeight());
		assertEquals(8, Resources.littleFont.getSize());
		assertEquals(9, Resources.mediumFont.getSize());
		assertEquals(12, Resources.bigFont.getSize());
	}
}
