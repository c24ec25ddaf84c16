/*
 * Drives ProgressBarManager through the listener interface and directly. It checks the text,
 * percentage and estimated time left that it shows on a JProgressBar. Updates reach the bar
 * through the Swing event thread, so each check first drains that queue. The estimate is elapsed
 * time scaled by the work remaining.
 */
package cl.zenmetec.util.progressbarmanager;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Date;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ProgressBarManagerTest {

	final JProgressBar bar = new JProgressBar();

	String shown() throws Exception {
		// An empty task run with invokeAndWait returns only after every update already queued on
		// the event thread has run.
		SwingUtilities.invokeAndWait(() -> {
		});
		return bar.getString() + " @" + bar.getValue();
	}

	@Test
	public void showsTextPercentAndTimeLeft() throws Exception {
		UtilProcessListener listener = new ProgressBarManager(bar);
		listener.setTotal(4);
		listener.setStatus(UtilProcessListener.States.STARTED);
		// Only the first 17 characters are compared, since what follows at 0% is not asserted.
		assertEquals("Generando... - 0%", shown().substring(0, 17));
		Thread.sleep(1100);
		// With a total of 4, two ticks make 50%.
		listener.tick();
		listener.tick();
		// half done after about a second leaves about a second
		assertEquals("Generando... - 50% - 0d 00:00:01 restante @50", shown());
		listener.setStatus(UtilProcessListener.States.FINISHED);
		assertEquals("Listo @100", shown());

		ProgressBarManager manager = new ProgressBarManager(bar);
		manager.setTaskStarted("Copia");
		// 0.999 shows as 99: the percentage is truncated, not rounded. The time left, under a
		// second, shows as 00:00:00.
		manager.notifyProgress(0.999);
		assertEquals("Copia - 99% - 0d 00:00:00 restante @99", shown());
	}

	@Test
	public void wholeSecondsLeftAreShownWhole() throws Exception {
		ProgressBarManager manager = new ProgressBarManager(bar);
		manager.setTaskStarted("Copia");
		// The private start time is set by reflection, so elapsed time is known without waiting.
		Field taskInit = ProgressBarManager.class.getDeclaredField("taskInit");
		taskInit.setAccessible(true);
		// at 75% the time left is a third of the time taken, so a few ms late still truncate alike
		taskInit.set(manager, new Date(System.currentTimeMillis() - 9000));
		manager.notifyProgress(0.75);
		assertEquals("Copia - 75% - 0d 00:00:03 restante @75", shown());
		// An elapsed time of 3 × 93909000 ms at 75% leaves a third, 93909000 ms. That is 93909 s,
		// or 26 h 5 m 9 s, shown as 1d 02:05:09.
		taskInit.set(manager, new Date(System.currentTimeMillis() - 3 * 93909000L));
		manager.notifyProgress(0.75);
		assertEquals("Copia - 75% - 1d 02:05:09 restante @75", shown());
	}
}
