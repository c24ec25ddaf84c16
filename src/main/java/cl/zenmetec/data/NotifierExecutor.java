package cl.zenmetec.data;

import cl.zenmetec.util.UtilThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotifierExecutor
{
	private static class InstanceHolder
	{
		final static ExecutorService instance;

		static
		{
			// A shared cached pool, created on the first getExecutor call. Its threads use the
			// "lib.util.java" group.
			instance = Executors.newCachedThreadPool(
					UtilThread.createThreadGroupFactory(
							UtilThread.createSingleThreadGroup("lib.util.java")));
		}
	};

	public static ExecutorService getExecutor()
	{
		return InstanceHolder.instance;
	}
}
