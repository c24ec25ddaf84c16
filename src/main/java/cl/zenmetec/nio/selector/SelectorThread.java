package cl.zenmetec.nio.selector;

import cl.zenmetec.util.UtilThread;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Owns one Selector and the thread that runs it, and every selector operation happens on that
 * thread. The Later calls queue a task for it; the Now calls run at once when made on it, and
 * otherwise wait until it has run them.
 * 
 * A ready key loses its ready ops from its interest ops before its handler is called, so each
 * handler re-arms the ops it still wants.
 */
public class SelectorThread implements Runnable {
	static final Logger log = Logger.getLogger(SelectorThread.class.getName());

	private final Selector selector;
	private final Thread thread;
	private final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();

	/**
	 * A selector operation that may fail.
	 */
	private interface SelectorTask {
		void run() throws IOException;
	}

	public SelectorThread() throws IOException {
		selector = Selector.open();
		thread = new Thread(UtilThread.createSingleThreadGroup("lib.util.java"),
				this, SelectorThread.class.getName());
		thread.start();
	}

	/**
	 * Runs the task on the selector thread, after the tasks handed in before it.
	 */
	public void invokeLater(Runnable task) {
		synchronized (pendingTasks) {
			pendingTasks.add(task);
		}
		selector.wakeup();
	}

	private void invokeNow(final SelectorTask task) throws IOException {
		final Exception[] failure = new Exception[1];
		if (Thread.currentThread() == thread) {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		} else {
			final CountDownLatch done = new CountDownLatch(1);
			invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} catch (Exception e) {
						failure[0] = e;
					}
					done.countDown();
				}
			});
			try {
				done.await();
			} catch (InterruptedException e) {
				throw new InterruptedIOException("interrupted waiting for the selector thread");
			}
		}
		if (failure[0] instanceof IOException)
			throw (IOException) failure[0];
		if (failure[0] != null)
			throw new IOException(failure[0].toString(), failure[0]);
	}

	private void invokeLater(final SelectorTask task, final CallbackErrorHandler errorHandler) {
		invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					errorHandler.handleError(e);
				}
			}
		});
	}

	private SelectorTask register(final SelectableChannel channel, final int ops,
			final SelectorHandler handler) {
		return new SelectorTask() {
			@Override
			public void run() throws IOException {
				SelectionKey key = channel.keyFor(selector);
				if (key == null) {
					channel.register(selector, ops, handler);
				} else {
					// Already registered, as a channel is after Connector: the new handler
					// takes it over.
					key.attach(handler);
					key.interestOps(ops);
				}
			}
		};
	}

	private SelectorTask addInterest(final SelectableChannel channel, final int ops) {
		return new SelectorTask() {
			@Override
			public void run() throws IOException {
				SelectionKey key = channel.keyFor(selector);
				if (key == null || !key.isValid())
					throw new IOException(String.format("Channel %s is not registered", channel));
				key.interestOps(key.interestOps() | ops);
			}
		};
	}

	public void registerChannelNow(SelectableChannel channel, int ops, SelectorHandler handler)
			throws IOException {
		invokeNow(register(channel, ops, handler));
	}

	public void registerChannelLater(SelectableChannel channel, int ops, SelectorHandler handler,
			CallbackErrorHandler errorHandler) {
		invokeLater(register(channel, ops, handler), errorHandler);
	}

	public void addChannelInterestNow(SelectableChannel channel, int ops) throws IOException {
		invokeNow(addInterest(channel, ops));
	}

	public void addChannelInterestLater(SelectableChannel channel, int ops,
			CallbackErrorHandler errorHandler) {
		invokeLater(addInterest(channel, ops), errorHandler);
	}

	private void runPendingTasks() {
		while (true) {
			Runnable task;
			synchronized (pendingTasks) {
				task = pendingTasks.poll();
			}
			if (task == null) return;
			try {
				task.run();
			} catch (RuntimeException e) {
				log.log(Level.WARNING, "Selector task failed", e);
			}
		}
	}

	private void dispatch(SelectionKey key) {
		int ready = key.readyOps();
		key.interestOps(key.interestOps() & ~ready);
		// A handler may close the channel or hand the key on, so each step checks the key again.
		if ((ready & SelectionKey.OP_ACCEPT) != 0)
			((AcceptSelectorHandler) key.attachment()).handleAccept();
		if ((ready & SelectionKey.OP_CONNECT) != 0 && key.isValid())
			((ConnectorSelectorHandler) key.attachment()).handleConnect();
		if ((ready & SelectionKey.OP_READ) != 0 && key.isValid())
			((ReadWriteSelectorHandler) key.attachment()).handleRead();
		if ((ready & SelectionKey.OP_WRITE) != 0 && key.isValid())
			((ReadWriteSelectorHandler) key.attachment()).handleWrite();
	}

	@Override
	public void run() {
		while (true) {
			runPendingTasks();
			try {
				selector.select();
			} catch (IOException e) {
				log.log(Level.SEVERE, "Selector failed", e);
				return;
			}
			Iterator<SelectionKey> it = selector.selectedKeys().iterator();
			while (it.hasNext()) {
				SelectionKey key = it.next();
				it.remove();
				try {
					if (key.isValid()) dispatch(key);
				} catch (CancelledKeyException e) {
					// closed by its handler meanwhile
				} catch (RuntimeException e) {
					log.log(Level.WARNING, "Selector handler failed", e);
				}
			}
		}
	}
}
