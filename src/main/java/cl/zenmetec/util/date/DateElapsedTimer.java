/*
 * Calls back registered dates on a schedule set by their age, passing a text of the time elapsed:
 * every minute while under a day old, every hour up to 30 days, then never again.
 * createElapsedTimer schedules an ElapsedTimerDelayed in delayQueue and records it in
 * externalToInternal. A worker thread, started by activate, polls the queue, drops the fired
 * entry, reschedules it, and then calls back outside the lock. removeElapsedTimer clears both
 * structures and stops the worker when the queue is empty. All changes to the map and the queue
 * happen under the externalToInternal lock.
 */
package cl.zenmetec.util.date;

import cl.zenmetec.util.Trio;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class DateElapsedTimer implements Runnable {

	static final Logger log = Logger.getLogger(DateElapsedTimer.class.getName());
	
	/**
	 * Each triple holds the minimum age in ms, the reschedule interval in ms and a formatter.
	 * Entries are ordered from the largest threshold down, because the first match wins.
	 */
	@SuppressWarnings("rawtypes")
	static final List<Trio<Long, Long, ElapsedTimeFormatting>> elapsedSlots;	

	static class InstanceClass {
		static final DateElapsedTimer instance = new DateElapsedTimer();
	}
	
	public static DateElapsedTimer getInstance() {
		return InstanceClass.instance;
	}
	
	final DelayQueue<ElapsedTimerDelayed> delayQueue = new DelayQueue<ElapsedTimerDelayed>();
	
	static DateFormat df;
	
	/**
	 * SimpleDateFormat is not thread-safe, and both the caller's thread and the worker format.
	 */
	static synchronized String format(Date date) {
		return df.format(date);
	}
	
	/**
	 * One scheduled firing of an ElapsedTimer, ordered in delayQueue by mark.
	 */
	class ElapsedTimerDelayed implements Delayed {
				
		final ElapsedTimer elapsedTimer;
		final Date mark;
		
		public ElapsedTimerDelayed(ElapsedTimer elapsedTimer) {
			this.elapsedTimer = elapsedTimer;
			long elapseSignal_ms = getCurrentElapsedTimeSignal(elapsedTimer.date);
			// The mark is now plus the current interval, plus 0 to 59 ms taken from the seconds of
			// the date. A 2-hour-old date fires about one minute later.
			this.mark = new Date(System.currentTimeMillis() + elapseSignal_ms + (elapsedTimer.date.getTime()/1000)%60);
		}
		
		@Override
		public int compareTo(Delayed o) {
			if (!(o instanceof ElapsedTimerDelayed)) return 0;
			return (int)(mark.getTime() - ((ElapsedTimerDelayed)o).mark.getTime());
		}

		@Override
		public long getDelay(TimeUnit unit) {
			long elapsed_ms = mark.getTime() - System.currentTimeMillis();
			if (elapsed_ms<0L) elapsed_ms = 0L;
			return unit.convert(elapsed_ms, TimeUnit.MILLISECONDS);  
		}
		
		public String toString() {
			return String.format("{ timer %s, mark %s }", elapsedTimer, format(mark));
		}
		
	}
	
	class ElapsedTimer {
		final Date date;
		final ElapsedTimerCallback callback;
		
		public ElapsedTimer(Date date, ElapsedTimerCallback callback) {
			this.date=date;
			this.callback=callback;
		}
		
		public String toString() {
			return String.format("{ %s }", format(date));
		}
	}
	
	public interface ElapsedTimerCallback {
		public void apply(Date date, String elapsedTimeStr);
	}
	
	/**
	 * The worker loops only while this field refers to it, so clearing it ends the loop within one
	 * poll timeout.
	 */
	volatile Thread thisthrd = null;
		
	/*
	 * Instances are obtained through getInstance()
	 */
	protected DateElapsedTimer() {
		this.externalToInternal = new HashMap<ElapsedTimer, Set<ElapsedTimerDelayed>>();
	}
	
	@Override
	protected void finalize() throws Throwable {
		terminate();
		super.finalize();
	}
	
	public void terminate() {
		thisthrd = null;
	}
	
	/**
	 * Called under the externalToInternal lock. If suspend has cleared the field while an old
	 * worker is still polling, a new thread starts and the old one exits on its next check.
	 */
	void activate() {
		if (thisthrd == null) {
			thisthrd = new Thread(this);
			thisthrd.start();
		}
	}
	
	void suspend() {
		thisthrd = null;
	}
	
	static interface ElapsedTimeFormatting {
		public String format(Date date);	
	}
	
	/**
	 * Walks the slots in order. A 3-hour-old date skips 30 days and 1 day and matches the 0 slot,
	 * giving MINUTE_ms. Dates 30 days or more old give 0, and so do future dates, because no
	 * threshold matches a negative age.
	 */
	static long getCurrentElapsedTimeSignal(Date date) {
		long elapsed_ms = System.currentTimeMillis() - date.getTime();
		long elapsedSignal_ms = 0L;
		for (Trio<Long, Long, ElapsedTimeFormatting> t:elapsedSlots) {
			if(elapsed_ms>=t.getFirst()) {
				elapsedSignal_ms = t.getSecond();
				break;
			}
		}
		return elapsedSignal_ms;
	}
	
	/**
	 * Uses the same slot walk as getCurrentElapsedTimeSignal but returns the formatter's text. A
	 * future date leaves the last else branch in effect, giving "".
	 */
	public static String getCurrentElapsedTimeString(Date date) {
		String elapsedTimeStr = null;
		long elapsed_ms = new Date().getTime() - date.getTime();
		for (Trio<Long, Long, ElapsedTimeFormatting> t:elapsedSlots) {
			if(elapsed_ms>=t.getFirst()) {
				elapsedTimeStr = t.getThird().format(date);
				break;
			} else {
				elapsedTimeStr = "";
			}
		}
		log.fine(String.format("[getCurrentElapsedTimeString]: %s: %d | %s",
				format(date), elapsed_ms, elapsedTimeStr));
		return elapsedTimeStr;
	}
	
	Map<ElapsedTimer, Set<ElapsedTimerDelayed>> externalToInternal = null;
	
	static final long POLL_TIMEOUT_ms = 200L;
	
	static {
		List<Trio<Long, Long, ElapsedTimeFormatting>> elapsedSlotsList;
		elapsedSlotsList = new LinkedList<Trio<Long, Long, ElapsedTimeFormatting>>();
		elapsedSlotsList.add(new Trio<Long, Long, ElapsedTimeFormatting>(
				DateElapsedUtil.DAY_ms * 30, 0L, new DateElapsedUtil.MoreThan30Days()));
		elapsedSlotsList.add(new Trio<Long, Long, ElapsedTimeFormatting>(
				DateElapsedUtil.DAY_ms, DateElapsedUtil.HOUR_ms, new DateElapsedUtil.MoreThan1Day()));
		elapsedSlotsList.add(new Trio<Long, Long, ElapsedTimeFormatting>(
				0L, DateElapsedUtil.MINUTE_ms, new DateElapsedUtil.LessThan1Day()));
		
		elapsedSlots = Collections.unmodifiableList(elapsedSlotsList);
	
		df = new SimpleDateFormat("MMM yy, HH:mm:ss.S");
		
	}
	
	/**
	 * Returns an opaque handle to pass to removeElapsedTimer. The first callback comes only after
	 * the first interval, and dates already 30 or more days old are never scheduled.
	 */
	public Object createElapsedTimer(Date date, ElapsedTimerCallback callback) {
		ElapsedTimer etim = new ElapsedTimer(date, callback);
		log.info(String.format("created timer for %s", etim));
		checkAndPushAsApply(etim);
		return etim;
	}
	
	/**
	 * An unknown handle removes nothing, but the worker is still suspended if the queue is empty.
	 */
	public void removeElapsedTimer(Object timerObject) {
		System.out.println("removeElapsedTimer");
		synchronized(externalToInternal) {
			Set<DateElapsedTimer.ElapsedTimerDelayed> internal =
				externalToInternal.remove(timerObject);
			if (internal!=null) {
				for (ElapsedTimerDelayed etd:internal) delayQueue.remove(etd);
				internal.clear(); internal = null;
			}
			// The worker stops once nothing is pending; the next push starts it again. Both
			// happen under this lock, so a push cannot fall between the check and the stop.
			if (delayQueue.size() == 0) suspend();
		}
	}
	
	/**
	 * ElapsedTimer does not override equals, so map keys match by identity. A zero interval
	 * schedules nothing, which ends the chain.
	 */
	void checkAndPushAsApply(ElapsedTimer etim) {
		long elapseSignal_ms = getCurrentElapsedTimeSignal(etim.date);
		if (elapseSignal_ms > 0L) {
			ElapsedTimerDelayed etd = new ElapsedTimerDelayed(etim);
			log.info(String.format("pushing %s", etd));
			synchronized(externalToInternal) {
				Set<ElapsedTimerDelayed> internal = externalToInternal.get(etim);
				if (internal == null) internal = new HashSet<ElapsedTimerDelayed>();
				internal.add(etd);
				externalToInternal.put(etim, internal);
				delayQueue.add(etd);
				activate();
			}
		}	
	}
	
	public void run() {
		Thread currentThread = Thread.currentThread();
		while (currentThread == thisthrd) {
			try {
				// The timeout lets the loop recheck thisthrd even when nothing fires.
				ElapsedTimerDelayed etd = delayQueue.poll(POLL_TIMEOUT_ms, TimeUnit.MILLISECONDS);
				if (etd!=null) {
					// The fired entry is removed before the callback, so the map holds only
					// pending entries. An entry no longer in the map was removed after the poll,
					// and it is neither rescheduled nor called back.
					boolean pending = false;
					synchronized(externalToInternal) {
						Set<ElapsedTimerDelayed> internal =
							externalToInternal.get(etd.elapsedTimer);
						if (internal!=null) {
							pending = internal.remove(etd);
							if (internal.isEmpty()) externalToInternal.remove(etd.elapsedTimer);
						}
						log.info(String.format("retrieved %s", etd));
						// Reschedules using the age at this moment. The chain ends once the date
						// passes 30 days. This comes before the callback and under the same lock,
						// so a removeElapsedTimer made in or after it finds the next entry to
						// remove.
						if (pending) checkAndPushAsApply(etd.elapsedTimer);
					}
					if (pending && etd.elapsedTimer.callback!=null) {
						etd.elapsedTimer.callback.apply(etd.elapsedTimer.date,
							getCurrentElapsedTimeString(etd.elapsedTimer.date));
					}
				}
			} catch (InterruptedException e) {
				// Interruption ends the loop by clearing the field.
				thisthrd=null;
			} catch (RuntimeException e) {
				// A failing callback is logged; its timer was already rescheduled.
				log.warning(String.format("callback failed: %s", e));
			}
		}
		log.info("DateElapsedTimer was terminated!");
	}
	
}
