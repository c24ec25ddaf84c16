/*
 * Lazily creates one shared SelectorThread, using double-checked locking so the lock is taken only
 * until it exists.
 */
package cl.zenmetec.nio;

import cl.zenmetec.nio.selector.SelectorThread;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HostSelector {
		
	/**
	 * volatile lets other threads see a fully built instance; a failed construction leaves null
	 * for a later call to retry.
	 */
	private static volatile SelectorThread hostSelector = null;
	private static Lock lock = new ReentrantLock();

	public static SelectorThread getHostSelector() throws IOException {

		if (hostSelector == null) {
			lock.lock();
			try {
				// Double Checking for new SelectorThread
				if (hostSelector == null) { 
					hostSelector = new SelectorThread();
				}
			} finally {
				lock.unlock();
			}
		}
		return hostSelector;
	}

}
