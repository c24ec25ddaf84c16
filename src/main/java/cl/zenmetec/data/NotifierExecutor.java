package cl.zenmetec.data;

import cl.zenmetec.util.UtilThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NotifierExecutor
{
	private static class InstanceHolder
	{
		final static ExecutorService instance;

		static
		{
			// A shared pool of one thread, created on the first getExecutor call, so tasks run
			// in the order they were handed in. The thread uses the "lib.util.java" group and
			// ends after a minute without tasks.
			ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(),
					UtilThread.createThreadGroupFactory(
							UtilThread.createSingleThreadGroup("lib.util.java")));
			executor.allowCoreThreadTimeOut(true);
			instance = executor;
		}
	};

	public static ExecutorService getExecutor()
	{
		return InstanceHolder.instance;
	}
}
