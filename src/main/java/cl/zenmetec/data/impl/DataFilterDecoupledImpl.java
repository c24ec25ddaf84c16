package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataFilter;
import cl.zenmetec.util.UtilThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class DataFilterDecoupledImpl implements DataFilter, Runnable {
	
	private static final long serialVersionUID = -528689311680541021L;
	
	public static final int DEFAULT_QUEUE_SIZE = 500;
	
	protected static final long DEFAULT_POLL_TO_ms = 100L;
	
	private transient BlockingQueue<Object> queue = null;

	private transient volatile Thread thisthrd = null;
	
	protected DataFilterDecoupledImpl() {
		this(DEFAULT_QUEUE_SIZE);
	}
	
	protected DataFilterDecoupledImpl(int queueSize) {
		queue = new LinkedBlockingQueue<Object>(queueSize);
	}

	/**
	 * Subclasses call this from their constructor. Without it, filter() still queues items but
	 * nothing takes them off the queue.
	 */
	protected void start() {
		// init polling thread
		thisthrd = new Thread(UtilThread.createSingleThreadGroup("lib.util.java"), 
				this, DataFilterDecoupledImpl.class.getName());
		// enable polling thread
		thisthrd.start();
	}
	
	protected void finalize() throws Throwable {
		terminate();
		super.finalize();
	}
	
	/**
	 * Stops the polling thread. Until then the thread holds this filter, so finalize() cannot
	 * run; the owner calls this when it drops the filter.
	 */
	public void terminate() {
		if(thisthrd != null) {
			thisthrd.interrupt();
			thisthrd = null;
		}
	}
	
	protected abstract void process(Object data);
	
	/**
	 * Queues the item for process() on the polling thread and returns it unchanged. When queueSize
	 * items are already waiting, the item is not queued but is still returned.
	 */
	public Object filter(Object data) {
		if(!queue.offer(data)) {
			System.out.println("[DataFilterDecoupledImpl.receive]: queue full");
		}
		return data;
	}

	/**
	 * Loops until thisthrd no longer refers to this thread or the thread is interrupted. The 100
	 * ms poll timeout makes the loop recheck that field at least that often.
	 */
	public void run() {
		// local handle for this thread
		Thread thisThread = Thread.currentThread();
		
		// wait until thread is notified
		while (thisThread == thisthrd) {
			try {
				Object data = queue.poll(DEFAULT_POLL_TO_ms, TimeUnit.MILLISECONDS);
				if(data != null) process(data);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

}
