/*
 * Keeps a tree of named thread groups built from dotted paths, hands out thread factories for a
 * group, and prints active-thread counts for the tree once or on a schedule. Nodes are created on
 * first request and reused afterwards, so every caller passing the same path gets the same
 * ThreadGroup. The static root node has no name or group and only holds the top-level nodes. Path
 * creation, dump and the periodic start and stop are synchronized on the class.
 */
package cl.zenmetec.util;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class UtilThread {

	static Map<String, ThreadGroup> threadGroups = null;

	static class ThreadGroupHierarchyNode {
		final String name;
		final Map<String, ThreadGroupHierarchyNode> nodes;
		final ThreadGroup threadGroup;
		public ThreadGroupHierarchyNode(ThreadGroup parent, String name) {
			this.name = name;
			nodes = new HashMap<String, ThreadGroupHierarchyNode>();
			// Only the root passes a null name and gets no group; a top-level group created
			// without a parent belongs to the creating thread's group.
			if (name == null)
				threadGroup = null;
			else if (parent == null)
				threadGroup = new ThreadGroup(name);
			else
				threadGroup = new ThreadGroup(parent, name);
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Equality and hash use the name alone; the child maps key nodes by the same name.
			return obj instanceof ThreadGroupHierarchyNode ? name.equals(((ThreadGroupHierarchyNode)obj).name) : false;
		}
		protected ThreadGroup getThreadGroup() {
			return threadGroup;
		}
		protected Iterable<String> getNodeNames() {
			return nodes.keySet();
		}
		protected Iterable<ThreadGroupHierarchyNode> getThreadGroups() {
			return nodes.values();
		}
	}
	final static ThreadGroupHierarchyNode threadGroupRoot = new ThreadGroupHierarchyNode(null, null);

	static ThreadGroupHierarchyNode getThreadGroupPath(ThreadGroupHierarchyNode parent, String name) {
		ThreadGroupHierarchyNode tghn = parent.nodes.get(name);
		if (tghn == null) {
			tghn = new ThreadGroupHierarchyNode(parent.threadGroup, name);
			parent.nodes.put(name, tghn);
		}
		return tghn;
	}

	static ThreadGroupHierarchyNode getThreadGroupPath(String[] names) {
		ThreadGroupHierarchyNode tghn = threadGroupRoot;
		for (String name : names)
			tghn = getThreadGroupPath(tghn, name);
		return tghn;
	}

	public static synchronized ThreadGroup createSingleThreadGroup(String path) {
		// Example: "lib.util.java" walks or creates lib, then util inside it, then java inside
		// that, and returns the last group.
		return getThreadGroupPath(path.split("\\.")).threadGroup;
	}

	static class ThreadGroupFactory implements ThreadFactory {
		final ThreadGroup threadGroup;
		public ThreadGroupFactory(ThreadGroup threadGroup) {
			this.threadGroup = threadGroup;
		}
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(threadGroup, r);
		}
	}

	public static synchronized ThreadFactory createThreadGroupFactory(ThreadGroup threadGroup) {
		return new ThreadGroupFactory(threadGroup);
	}

	static int getActiveThreadsCount() {
		int result = 0;
		for (ThreadGroupHierarchyNode tghn : threadGroupRoot.getThreadGroups())
			result += tghn.getThreadGroup().activeCount();
		return result;
	}

	static int getThreadThreads(Thread thread) {
		int result = 1;
		// A terminated thread has no group, and then only the thread itself, 1, is counted.
		if (thread.getThreadGroup() != null)
			result = thread.getThreadGroup().activeCount();
		return result;
	}

	static int getThreadThreads() {
		return getThreadThreads(Thread.currentThread());
	}

	/**
	 * Holds the class lock, as createSingleThreadGroup does, so the groups are not changed while
	 * they are walked.
	 */
	public static synchronized void dump(PrintStream pw) {
		pw.println(" ------------------------------------------------");
		recursiveDump(pw, threadGroupRoot, " ---- ");
	}

	public static void dump () {
		dump(System.out);
	}
	static void recursiveDump(PrintStream pw, ThreadGroupHierarchyNode tghn, String prefix) {
		// The root is skipped because it has no group. Each level indents two spaces more, and
		// siblings come in hash-map order.
		if (tghn.getThreadGroup() != null)
			pw.printf("%s%4d %s\n",prefix, tghn.getThreadGroup().activeCount(), tghn.name);
		for (ThreadGroupHierarchyNode tghn_x : tghn.getThreadGroups() )
			recursiveDump(pw, tghn_x, prefix+"  ");
	}

	volatile static ScheduledFuture<?> scheduleFuture = null;
	/**
	 * Its thread is a daemon, so a periodic dump does not keep the JVM alive.
	 */
	static ScheduledExecutorService schdexec = Executors.newScheduledThreadPool(1, r -> {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	});

	public static synchronized void startPeriodicDump(long period_ms) {
		// A second start while a dump is scheduled is ignored and keeps the first period. The
		// first dump runs one period after scheduling and prints to System.out.
		if (scheduleFuture != null)
			return;
		final Runnable runnableDump = new Runnable () {
			@Override
			public void run() {
				dump();
			}
		};
		scheduleFuture = schdexec.scheduleAtFixedRate(runnableDump, period_ms, period_ms, TimeUnit.MILLISECONDS);
	}

	public static synchronized void stopPeriodicDump() {
		if (scheduleFuture != null) {
			// cancel(false) lets a dump already running finish; clearing the field allows
			// startPeriodicDump to schedule again.
			scheduleFuture.cancel(false);
			scheduleFuture = null;
		}
	}
}
