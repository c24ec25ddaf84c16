/*
 * For each ClockImpl orientation, checks the panel's preferred size, that the principal label
 * shows local time and the secondary one UTC, both as HH:mm:ss, and where the BorderLayout places
 * the two parts.
 */
package cl.zenmetec.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class ClockImplTest {

	/**
	 * Polls up to 100 times at 20 ms, about two seconds, and returns whatever text the label then
	 * holds, which may still be empty.
	 */
	static String waitForText(javax.swing.JLabel label) throws InterruptedException {
		for (int n = 0; n < 100 && label.getText().isEmpty(); n++)
			Thread.sleep(20);
		return label.getText();
	}

	@Test
	public void showsLocalAndUtcTimeInBothOrientations() throws Exception {
		// Both formatters use the labels' pattern; only utc is pinned to UTC, while local uses the
		// default zone.
		SimpleDateFormat utc = new SimpleDateFormat("HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat local = new SimpleDateFormat("HH:mm:ss");
		for (ClockImpl.Orientation orientation : ClockImpl.Orientation.values()) {
			ClockImpl clock = new ClockImpl(orientation);
			try {
				assertEquals(orientation.getPanelSize(), clock.getPreferredSize());
				String localText = waitForText(clock.principalHourLabel);
				String utcText = waitForText(clock.secondaryHourLabel);
				// now is read after both labels, so a label may lag it by one second but not lead
				// it.
				long now = System.currentTimeMillis();
				// the clock ticks every second, so it may show the second before
				assertTrue(localText, localText.equals(local.format(new Date(now))) || localText.equals(local.format(new Date(now - 1000))));
				assertTrue(utcText, utcText.equals(utc.format(new Date(now))) || utcText.equals(utc.format(new Date(now - 1000))));
			} finally {
				clock.thrdT = null;
			}
			BorderLayout layout = (BorderLayout) clock.getLayout();
			// LEFT_RIGHT puts UTC to the west and local time to the east; the other orientation
			// puts local time in the centre and UTC to the south.
			if (orientation == ClockImpl.Orientation.LEFT_RIGHT) {
				assertSame(clock.secondaryHour, layout.getLayoutComponent(BorderLayout.WEST));
				assertSame(clock.principalHour, layout.getLayoutComponent(BorderLayout.EAST));
			} else {
				assertSame(clock.principalHour, layout.getLayoutComponent(BorderLayout.CENTER));
				assertSame(clock.secondaryHour, layout.getLayoutComponent(BorderLayout.SOUTH));
			}
		}
	}
}
