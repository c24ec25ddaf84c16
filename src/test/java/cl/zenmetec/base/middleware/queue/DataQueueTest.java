/*
 * Tests DataQueue and DataPriorityQueues: the unicity policies on duplicate posts, the dropping of
 * expired entries, the order in which priority levels are served, pops racing posts from another
 * thread, and poll's timed wait. Each test builds its own queue, so no state is shared between
 * them.
 */
package cl.zenmetec.base.middleware.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.base.middleware.queue.DataAttribute.Priority;
import cl.zenmetec.base.middleware.queue.DataAttribute.Unicity;
import cl.zenmetec.base.middleware.queue.DataAttribute.Vigency;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DataQueueTest {

	@Test
	public void unicityPoliciesKeepDuplicatesApart() {
		DataQueue<String> q = new DataQueue<String>();
		Vigency first = new Vigency(), second = new Vigency();
		// post returns how many entries it added: a repeat under UNIQUE or SINGLE adds none, while
		// a repeat under MULTIPLE adds another.
		assertEquals(1, q.post("u", first, Unicity.UNIQUE));
		assertEquals(0, q.post("u", second, Unicity.UNIQUE));
		assertEquals(1, q.post("s", first, Unicity.SINGLE));
		assertEquals(0, q.post("s", second, Unicity.SINGLE));
		assertEquals(1, q.post("m", first, Unicity.MULTIPLE));
		assertEquals(1, q.post("m", second, Unicity.MULTIPLE));
		// Four entries in all: one u, one s and two m.
		assertEquals(4, q.size());
		// UNIQUE keeps the newer copy, SINGLE the older one
		assertSame(second, q.popData().getLatency());
		assertSame(first, q.popData().getLatency());
		assertEquals("m", q.pop());
		assertEquals("m", q.pop());
		assertNull(q.pop());
	}

	@Test
	public void expiredEntriesAreDropped() throws Exception {
		DataQueue<String> q = new DataQueue<String>();
		// The two entries made with Vigency(1) are expected to have lapsed after the 20 ms sleep,
		// so pop skips and discards both around kept, leaving size 0.
		q.post("old", new Vigency(1), Unicity.MULTIPLE);
		q.post("kept", new Vigency(60000), Unicity.MULTIPLE);
		q.post("old2", new Vigency(1), Unicity.MULTIPLE);
		Thread.sleep(20);
		assertEquals("kept", q.pop());
		assertEquals(0, q.size());
	}

	@Test
	public void priorityQueuesPopEveryLevelInTurn() {
		DataPriorityQueues<String> q = new DataPriorityQueues<String>();
		q.post("high", Priority.HIGH);
		q.post("low", Priority.LOW);
		q.post("normal", Priority.NORMAL);
		// The repeated low is expected to be merged away by the two-argument post, which is why
		// size is 3 and not 4.
		q.post("low", Priority.LOW);
		assertEquals(3, q.size());
		// The pops follow the start of the level cycle, LOW, then NORMAL, then HIGH, and each
		// level's queue is empty after one pop.
		assertEquals("low", q.pop());
		assertEquals("normal", q.pop());
		assertEquals("high", q.pop());
		assertNull(q.pop());
		assertEquals(0, q.size());
	}

	@Test
	public void higherLevelsGetMoreTurnsInTheCycle() {
		DataPriorityQueues<Priority> q = new DataPriorityQueues<Priority>();
		// Seven MULTIPLE posts per level keep every equal item, so no level runs dry during one
		// seven-pop cycle.
		for (int i = 0; i < 7; i++)
			for (Priority p : Priority.values())
				q.post(p, p, DataAttribute.vigencyNone, Unicity.MULTIPLE);
		int[] turns = new int[3];
		for (int i = 0; i < 7; i++)
			turns[q.pop().ordinal()]++;
		// the cycle 0 1 2 2 1 2 2 serves LOW once, NORMAL twice and HIGH four times
		assertArrayEquals(new int[] { 1, 2, 4 }, turns);
	}

	@Test
	public void popDuringPostsTakesEachItemOnce() throws Exception {
		// One thread posts 20000 items spread over the three levels while this thread pops; seen
		// catches any item popped twice.
		final DataPriorityQueues<Integer> q = new DataPriorityQueues<Integer>();
		final int n = 20000;
		final Throwable[] failure = new Throwable[1];
		Thread poster = new Thread(() -> {
			try {
				for (int i = 0; i < n; i++)
					q.post(i, Priority.values()[i % 3], DataAttribute.vigencyNone, Unicity.MULTIPLE);
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		boolean[] seen = new boolean[n];
		poster.start();
		while (poster.isAlive()) {
			Integer i = q.pop();
			if (i != null) {
				assertTrue(!seen[i]);
				seen[i] = true;
			}
		}
		poster.join();
		assertNull(failure[0]);
		// left starts at size() and drops once per popped item, so a size that disagrees with the
		// items actually still queued fails the final check.
		int left = q.size();
		for (Integer i = q.pop(); i != null; i = q.pop(), left--) {
			assertTrue(!seen[i]);
			seen[i] = true;
		}
		assertEquals(0, left);
		for (boolean b : seen) assertTrue(b);
	}

	@Test
	public void pollWaitsForAPostAndTimesOut() throws Exception {
		final DataPriorityQueues<String> q = new DataPriorityQueues<String>();
		long start = System.nanoTime();
		// On an empty queue poll should wait the whole 200 ms and return null; the check allows 10
		// ms of slack.
		assertNull(q.poll(200, TimeUnit.MILLISECONDS));
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(190));
		new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			// size() does not wait for the poll that is waiting
			q.size();
			q.post("late");
		}).start();
		// poll is expected to wake on the post made about 100 ms in, well inside its 5 s limit.
		assertEquals("late", q.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void expiredEntryLeavesThePriorityQueuesEmpty() throws Exception {
		DataPriorityQueues<String> q = new DataPriorityQueues<String>();
		// After pop has dropped the expired entry, poll must still wait the full time rather than
		// wake on it.
		q.post("gone", new Vigency(1));
		Thread.sleep(20);
		assertNull(q.pop());
		assertEquals(0, q.size());
		long start = System.nanoTime();
		assertNull(q.poll(200, TimeUnit.MILLISECONDS));
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(190));
	}
}
