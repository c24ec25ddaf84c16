/*
 * Checks that UtilThread builds thread groups from dotted names and that its factory puts threads
 * in a given group. It then checks that its dump prints each group with its live thread count
 * under its parent. Last, the periodic dump must keep printing to standard output until stopped.
 */
package cl.zenmetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.OutputCapture;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class UtilThreadTest {

	@Test
	public void groupsFactoriesAndDump() throws Exception {
		// The dotted name gives a nested chain: "threadtest.workers" yields group "workers" whose
		// parent is "threadtest". Asking again returns the same group instead of making a second
		// one.
		ThreadGroup group = UtilThread.createSingleThreadGroup("threadtest.workers");
		assertEquals("workers", group.getName());
		assertEquals("threadtest", group.getParent().getName());
		assertSame(group, UtilThread.createSingleThreadGroup("threadtest.workers"));

		final CountDownLatch release = new CountDownLatch(1);
		Thread worker = UtilThread.createThreadGroupFactory(group).newThread(() -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		});
		assertSame(group, worker.getThreadGroup());
		worker.start();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The one live worker shows as a right-aligned count before the group name, "   1
		// workers". The parent group is listed before its child.
		UtilThread.dump(new PrintStream(bytes, true));
		String dump = bytes.toString();
		assertTrue(dump, dump.contains("   1 workers"));
		assertTrue(dump, dump.indexOf(" threadtest") < dump.indexOf(" workers"));
		// The worker is released and joined first, so the periodic dump below can report zero
		// threads in the group.
		release.countDown();
		worker.join();

		try (OutputCapture out = new OutputCapture()) {
			// The dump repeats every 50 ms, and waitFor must see the zero count in captured output
			// before the dump is stopped.
			UtilThread.startPeriodicDump(50);
			assertTrue(out.waitFor("   0 workers"));
			UtilThread.stopPeriodicDump();
		}
	}
}
