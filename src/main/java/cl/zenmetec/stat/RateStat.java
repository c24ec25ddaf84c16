/*
 * Collects measurements from any thread and, once per period, gives each registered observer the
 * count and the sum gathered since the previous report. The constructor starts a background thread
 * that sleeps for the period. Then, holding the lock that stat() also takes, it queues one
 * Notifier per observer on the shared notifier executor and zeroes the totals. An observer that
 * throws is dropped, and terminate() ends the loop.
 */
package cl.zenmetec.stat;

import cl.zenmetec.data.NotifierExecutor;
import cl.zenmetec.util.UtilThread;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** Accumulates measurements and provides the rates. */
public class RateStat implements Runnable {
	/** Default time to accumulate statistics. */
	protected static final long DEFAULT_PERIOD_ms = 5*1000;
	/** Rates notification receiver. */
	public interface RateStatObserver {
		void report(RateStat rateStat, long meas_count, double meas_value);
	}
	/** Notifies observer. */
	private class Notifier implements Runnable {
		private RateStat rateStat = null;
		private RateStatObserver observer = null;
		/**
		 * Values are copied when the task is built, so stat() calls after the reset do not change
		 * this report.
		 */
		private long measureCount_x = 0;
		private double measure_x = 0;
		/** Constructor */
		public Notifier(RateStat rateStat, RateStatObserver observer, long measureCount, double measure) {
			this.rateStat = rateStat;
			this.observer = observer;
			measureCount_x = measureCount;
			measure_x = measure;
		}
		/** Runnable method. */
		@Override
		public void run() {
			try {
				observer.report(rateStat, measureCount_x, measure_x);
			} catch (Exception e) {
				System.err.printf("Notification error: %s\n", e.getLocalizedMessage());
				// Removing a failing observer stops later reports to it; the copy-on-write list
				// tolerates this while the statistics thread iterates over it.
				rateStat.removeObserver(observer);
			}
		}
	}
	private volatile Thread thisthrd = null;
	private List<RateStatObserver> observers = null;
	private long period_ms = DEFAULT_PERIOD_ms;
	private long measureCount = 0;
	private double measure = 0.;
	private Lock lock = null;
	/** Constructor */
	public RateStat() {
		this(DEFAULT_PERIOD_ms);
	}
	/** Constructor */
	public RateStat(long period_ms) {
		this.period_ms = period_ms;
		observers = new CopyOnWriteArrayList<RateStatObserver>();
		lock = new ReentrantLock();
		// Every RateStat thread joins the same nested group lib, util, java from UtilThread.
		thisthrd = new Thread(UtilThread.createSingleThreadGroup("lib.util.java"), this, RateStat.class.getName());
		thisthrd.start();
	}
	/** Object method. */
	@Override
	protected void finalize() throws Throwable {
		terminate();
		super.finalize();
	}
	/** Stops the statistics thread, which otherwise keeps this object from being finalized. */
	public void terminate() {
		if (thisthrd != null) {
			thisthrd.interrupt();
			// Clearing the field also ends the loop when the interrupt arrives outside sleep,
			// since run() compares its own thread with this field.
			thisthrd = null;
		}
	}
	/** Adds new rate observer. */
	public void addObserver(RateStatObserver observer) {
		observers.add(observer);
	}
	/** Removes existing rate observer. */
	public void removeObserver(RateStatObserver observer) {
		observers.remove(observer);
	}
	/** Register new measurement. */
	public void stat(double value) {
		lock.lock();
		try {
			measureCount += 1;
			measure += value;
		} finally {
			lock.unlock();
		}
	}
	/** Runnable method. */
	@Override
	public void run() {
		Thread thisinst = Thread.currentThread();
		while (thisinst == thisthrd)
			try {
				Thread.sleep(period_ms);
				// The lock makes snapshot and reset one step, so a stat() call lands either in
				// this report or the next. Example: stat(2) and stat(3) in one period report count
				// 2 and value 5.0.
				lock.lock();
				try {
					// Notifies listeners.
					Iterator<RateStatObserver> it = observers.iterator();
					while (it.hasNext())
						NotifierExecutor.getExecutor().execute(new Notifier(this, it.next(), measureCount, measure));
					// Resets observable.
					measureCount = 0;
					measure = 0.;
				} finally {
					lock.unlock();
				}
			} catch (InterruptedException ie) {
				break;
			}
	}
	/** Getter method. */
	public long getPeriod_ms() {
		return period_ms;
	}
	/** Getter method. */
	public long getMeasureCount() {
		return measureCount;
	}
	/** Getter method. */
	public double getMeasure() {
		return measure;
	}
}
