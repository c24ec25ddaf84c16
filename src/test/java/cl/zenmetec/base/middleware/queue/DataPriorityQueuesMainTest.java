/*
 * Runs DataPriorityQueues.main with output captured and expects the printed lines to hold the
 * level cycle 0 1 2 2 1 2 2, one per line.
 */
package cl.zenmetec.base.middleware.queue;

import static org.junit.Assert.assertTrue;

import cl.zenmetec.OutputCapture;

import org.junit.Test;

public class DataPriorityQueuesMainTest {

	@Test
	public void printsThePriorityCycle() {
		try (OutputCapture out = new OutputCapture()) {
			DataPriorityQueues.main(new String[0]);
			String sep = System.lineSeparator();
			assertTrue(out.text(), out.text().contains(
					String.join(sep, "0", "1", "2", "2", "1", "2", "2") + sep));
		}
	}
}
