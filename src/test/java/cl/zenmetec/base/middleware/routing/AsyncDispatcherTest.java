/*
 * Checks that AsyncDispatcher delivers each post to every subscriber, and that a subscriber gets
 * nothing more once it has thrown or unsubscribed.
 */
package cl.zenmetec.base.middleware.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.util.Listener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AsyncDispatcherTest {

	/**
	 * Queues each delivery, keeps the last source and throws IllegalStateException when the data
	 * equals failOn; a null failOn never throws.
	 */
	static class Recorder implements Listener<String> {
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		final String failOn;
		Object source;

		Recorder(String failOn) {
			this.failOn = failOn;
		}

		@Override
		public void handle(Object source, String data) {
			this.source = source;
			received.add(data);
			if (data.equals(failOn)) throw new IllegalStateException(data);
		}

		/**
		 * Waits up to five seconds and gives null if nothing arrived.
		 */
		String next() throws InterruptedException {
			return received.poll(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void postsReachSubscribersUntilTheyFailOrLeave() throws Exception {
		AsyncDispatcher<String> dispatcher = new AsyncDispatcher<String>();
		Recorder steady = new Recorder(null), failing = new Recorder("one"), leaving = new Recorder(null);
		dispatcher.subscribe(steady);
		dispatcher.subscribe(failing);
		dispatcher.subscribe(leaving);

		dispatcher.post("one");
		assertEquals("one", steady.next());
		assertEquals("one", failing.next());
		assertEquals("one", leaving.next());
		assertNotNull(steady.source);

		dispatcher.unsubscribe(leaving);
		dispatcher.post("two");
		assertEquals("two", steady.next());
		// The sleep gives a delivery that should not happen time to arrive before both queues are
		// checked empty.
		Thread.sleep(200);
		assertNull(failing.received.poll());
		assertNull(leaving.received.poll());
		// subscribers is read directly, which needs this test in the dispatcher's package.
		assertTrue(!dispatcher.subscribers.containsKey(failing));
	}
}
