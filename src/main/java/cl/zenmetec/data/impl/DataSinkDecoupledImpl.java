/*
 * Decouples callers from a sink's work: receive() puts each item on a bounded queue without
 * blocking, and the thread made by start() takes items off and passes them to the subclass's
 * process(), one at a time in queue order. Subclasses call start() once their own fields are set.
 * terminate() clears the thread handle and interrupts the thread, which ends the loop.
 */
package cl.zenmetec.data.impl;

import cl.zenmetec.data.DataSink;
import cl.zenmetec.util.UtilThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class DataSinkDecoupledImpl implements DataSink, Runnable {
	public static final int DEFAULT_QUEUE_SIZE = 500;
	
	protected static final long DEFAULT_POLL_TO_ms = 100L;
	
	private BlockingQueue<Object> queue = null;

	private volatile Thread thisthrd = null;
	
	protected DataSinkDecoupledImpl() {
		this(DEFAULT_QUEUE_SIZE);
	}
	
	protected DataSinkDecoupledImpl(int queueSize) {
		queue = new LinkedBlockingQueue<Object>(queueSize);
	}

	protected void start() {
		// init polling thread
		thisthrd = new Thread(UtilThread.createSingleThreadGroup("lib.util.java"), 
				this, DataSinkDecoupledImpl.class.getName());
		// enable polling thread
		thisthrd.start();
	}
	
	protected void finalize() throws Throwable {
		terminate();
		super.finalize();
	}
	
	public void terminate() {
		if(thisthrd != null) {
			thisthrd.interrupt();
			thisthrd = null;
		}		
	}
	
	protected abstract void process(Object data);
	
	public void receive(Object data) {
		// offer() never blocks; once the queue holds its limit (500 by default), the new item is
		// discarded with only a console note.
		if(!queue.offer(data)) {
			System.out.println("[DataSinkDecoupledImpl.receive]: queue full");
		}
	}

	public void run() {
		// local handle for this thread
		Thread thisThread = Thread.currentThread();
		
		// wait until thread is notified
		while (thisThread == thisthrd) {
			try {
				// The 100 ms timeout makes the loop recheck thisthrd often, so it ends soon after
				// terminate() even when no data arrives.
				Object data = queue.poll(DEFAULT_POLL_TO_ms, TimeUnit.MILLISECONDS);
				if(data != null) process(data);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	
}
