/*
 * Runs a RollingText banner with a notice that should roll three times. It counts completed rolls
 * through imageDone and paints the banner onto a black image from the rolling listener. It passes
 * only if exactly three rolls happen and at least one paint puts a yellow pixel on screen.
 */
package cl.zenmetec.util.swing.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RollingTextTest {

	@Test
	public void noticeRollsTheTimesAskedAndPaints() throws Exception {
		final AtomicInteger rolls = new AtomicInteger();
		final AtomicInteger painted = new AtomicInteger();
		final BufferedImage screen = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		final RollingText banner = new RollingText(new Font(Font.SANS_SERIF, Font.BOLD, 20), Color.YELLOW, 1,
				new Rectangle(0, 0, 40, 40)) {
			@Override
			public void imageDone(TextImage textImage) {
				rolls.incrementAndGet();
				super.imageDone(textImage);
			}
		};
		banner.setRollingListener(() -> {
			// Each callback clears the 40 × 40 image to black and paints the banner. A paint is
			// counted if any pixel is exactly the banner yellow, and scanning stops at the first
			// such pixel.
			Graphics2D g = screen.createGraphics();
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, 40, 40);
			banner.paint(g);
			g.dispose();
			for (int x = 0; x < 40; x++)
				for (int y = 0; y < 40; y++)
					if (screen.getRGB(x, y) == Color.YELLOW.getRGB()) {
						painted.incrementAndGet();
						return;
					}
		});
		banner.insertNotice("MM", 3);
		// The test waits up to 10 s (200 × 50 ms) for three rolls. The extra 500 ms afterwards
		// gives a fourth roll time to show up, so the count must be exactly 3.
		for (int n = 0; n < 200 && rolls.get() < 3; n++)
			Thread.sleep(50);
		Thread.sleep(500);
		assertEquals(3, rolls.get());
		assertTrue(painted.get() > 0);
	}
}
