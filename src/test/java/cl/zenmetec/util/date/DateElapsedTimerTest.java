/*
 * Checks DateElapsedTimer's age text and its refresh signal for a range of past dates. It also
 * checks that a scheduled timer calls back about a minute after it is created with newer text.
 * Removed timers must never call back, and a throwing callback must not stop the others.
 */
package cl.zenmetec.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DateElapsedTimerTest {

	/**
	 * Each call measures from its own current time. The extra 30 s and 1 s offsets in the first
	 * test keep results clear of a minute boundary while the test runs.
	 */
	static Date ago(long ms) {
		return new Date(System.currentTimeMillis() - ms);
	}

	@Test
	public void eachAgeSlotHasItsText() {
		long minute = DateElapsedUtil.MINUTE_ms, hour = DateElapsedUtil.HOUR_ms, day = DateElapsedUtil.DAY_ms;
		// Under a day the text gives hours and minutes, and beyond that days and hours. At 40 days
		// it becomes the date itself in the "MMM yy, HH:mm" form, and a future date gives empty
		// text.
		assertEquals("0 h, 5 m atras", DateElapsedTimer.getCurrentElapsedTimeString(ago(5 * minute + 30000)));
		assertEquals("3 h, 0 m atras", DateElapsedTimer.getCurrentElapsedTimeString(ago(3 * hour + 1000)));
		assertEquals("2 d, 3 h atras", DateElapsedTimer.getCurrentElapsedTimeString(ago(2 * day + 3 * hour + 50 * minute)));
		Date old = ago(40 * day);
		assertEquals(new SimpleDateFormat("MMM yy, HH:mm").format(old), DateElapsedTimer.getCurrentElapsedTimeString(old));
		assertEquals("", DateElapsedTimer.getCurrentElapsedTimeString(new Date(System.currentTimeMillis() + hour)));
		// The signal is MINUTE_ms for a date an hour old, HOUR_ms for one two days old, and 0 once
		// the text is the fixed date form.
		assertEquals(minute, DateElapsedTimer.getCurrentElapsedTimeSignal(ago(hour)));
		assertEquals(hour, DateElapsedTimer.getCurrentElapsedTimeSignal(ago(2 * day)));
		assertEquals(0, DateElapsedTimer.getCurrentElapsedTimeSignal(old));
	}

	@Test(timeout = 90000)
	public void timerCallsBackAMinuteLaterUntilRemoved() throws Exception {
		final BlockingQueue<String> kept = new LinkedBlockingQueue<String>();
		final BlockingQueue<String> removed = new LinkedBlockingQueue<String>();
		// A date two minutes old reads "0 h, 2 m atras". The callback comes about a minute later,
		// when the same date reads 3 m.
		Date date = ago(2 * DateElapsedUtil.MINUTE_ms);
		DateElapsedTimer timer = DateElapsedTimer.getInstance();
		// a failing callback, due a few milliseconds before the kept one
		Object failingTimer = timer.createElapsedTimer(date, (d, text) -> {
			throw new IllegalStateException(text);
		});
		// The pause makes the failing timer fall due first. The kept callback then arrives only if
		// a thrown exception does not stop the timer thread.
		Thread.sleep(20);
		Object keptTimer = timer.createElapsedTimer(date, (d, text) -> kept.add(text));
		Object removedTimer = timer.createElapsedTimer(date, (d, text) -> removed.add(text));
		timer.removeElapsedTimer(removedTimer);

		// Nothing may arrive in the first 55 seconds, and one text must arrive within the
		// following 10.
		assertNull(kept.poll(55, TimeUnit.SECONDS));
		assertEquals("0 h, 3 m atras", kept.poll(10, TimeUnit.SECONDS));
		timer.removeElapsedTimer(keptTimer);
		timer.removeElapsedTimer(failingTimer);
		assertNull(removed.poll());
		// Once all three timers are removed, no entry is left in delayQueue.
		assertEquals(0, timer.delayQueue.size());
	}
}
