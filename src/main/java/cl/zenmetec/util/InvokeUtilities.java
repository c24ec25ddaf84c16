package cl.zenmetec.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InvokeUtilities {

	/**
	 * One thread runs every task, so tasks run in the order they were handed in.
	 */
	static final ExecutorService executor = Executors.newSingleThreadExecutor(
			UtilThread.createThreadGroupFactory(
					UtilThread.createSingleThreadGroup("lib.util.java")));

	/**
	 * Runs the task later, off the caller's thread.
	 */
	public static void invokeLater(Runnable task) {
		executor.execute(task);
	}
}
