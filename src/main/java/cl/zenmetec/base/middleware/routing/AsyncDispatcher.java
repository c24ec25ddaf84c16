/*
 * Fans out posted messages to subscribed listeners on background threads. post() only enqueues
 * into a DataPriorityQueues. A QueueReader thread polls that queue and copies each message into
 * every SubscriberHost's own DataQueue under listLock. Each host runs on the cached pool, waits on
 * its queue and calls its listener. A listener that throws is stopped and removed from the
 * subscriber map.
 */
package cl.zenmetec.base.middleware.routing;

import cl.zenmetec.base.middleware.queue.DataAttribute;
import cl.zenmetec.base.middleware.queue.DataPriorityQueues;
import cl.zenmetec.base.middleware.queue.DataQueue;
import cl.zenmetec.base.middleware.queue.Queue;
import cl.zenmetec.util.Listener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <h3>Asynchronous Dispatcher Pattern</h3>
 * <p>
 * The pattern offers a concurrent, asynchronous way to 
 * dispatch msgs posted to it to the subscribed <code>Listener</code> clients. 
 * If a <code>Listener</code> fails while handling a message, it is
 * ejected and never receives further messages.
 * </p>
 * 
 *
 * @param <T> Defines a message that is used by all communication
 */
public class AsyncDispatcher<T> implements Dispatcher<T> {

	/**
	 * Double-checked locking: volatile makes the second null check see a fully built instance. All
	 * callers share this one instance whatever type R they ask for.
	 */
	private static volatile AsyncDispatcher<?> instance = null;
	private static final Lock instanceLock = new ReentrantLock();
		
	@SuppressWarnings({ "unchecked", "cast"})
	public static <R> AsyncDispatcher<R> getDispatcher ()
	{	
		if (instance == null) {
			instanceLock.lock();
			try {
				if (instance == null) {
					instance = new AsyncDispatcher<R>();
				}
			}
			finally {			
				instanceLock.unlock();
			}
		}
		
		return (AsyncDispatcher<R>) instance;
	}

	
    /**
     * Keyed by listener. The reader thread and failing hosts also touch this map, so every access
     * holds listLock.
     */
    protected Map<Listener<T>, SubscriberHost<T>> subscribers = null;
    protected final Lock listLock = new ReentrantLock();
    
    private QueueReader reader = null;   
    private ExecutorService executorService = null;
    
    protected DataPriorityQueues<T> queues = null;

    
    
    /**
     * Each listener gets its own queue and thread, so a slow listener only delays its own
     * messages.
     */
    protected class SubscriberHost<P> implements Runnable
    {
        private static final long timeout_ms = 500;
        
    	private Listener<P> listener = null;
        
        boolean running = false;

        final DataQueue<P> queue;
        final Lock lock = new ReentrantLock();
        final Condition queueSignal = lock.newCondition();
        
        public SubscriberHost(Listener<P> listener)
		{			
        	this.listener = listener;	
        	this.queue = new DataQueue<P>();
		}

        
        public void stop() {
        	running = false;
        }
        
        
        public void post (Queue.QueuedData<P> data)
        {
    		lock.lock();
    		
    		try {
    			// Reposts with the original vigency and unicity, so each host filters expired and
    			// duplicate messages again.
    			queue.post(data.getData(), data.getLatency(), data.getUnicity());		    			
    			queueSignal.signal();
    		}
    		finally {
    			lock.unlock();
    		}
    		
        }
		
		
		@Override
		public void run() {
			running = true;
			
			while (running) {
				P item = null;
				lock.lock();			
				try {
					boolean success = true;
		        	
					// size() also purges expired entries, so a queue holding only expired ones
					// counts as empty.
					if (queue.size() == 0) {
						// Returns false on timeout, and the loop then rechecks running, so a stop
						// is seen after at most one 500 ms wait.
						success = queueSignal.await(timeout_ms, TimeUnit.MILLISECONDS);
		        	}
					
					if (success && queue.size() > 0) {
						item = queue.pop();				
	        		}			
	        		
				}
				catch (InterruptedException e) {			
					running = false;
				}
				finally {
					lock.unlock();
				}
				
				if (item != null && listener != null) {
					try {
						// Runs outside the host lock, so the reader can keep queueing into this
						// host while the listener works.
						listener.handle(this, item);
					} catch (Exception e) {
						// a failing listener is ejected, and its host leaves the map so no more
						// posts are queued for it
						running = false;
						listLock.lock();
						try {
							// Two-argument remove deletes the entry only if it still maps to this
							// host, so a newer host from a re-subscribe stays.
							subscribers.remove(listener, this);
						}
						finally {
							listLock.unlock();
						}
					}
				}
			}
		}
    }
    
    protected class QueueReader implements Runnable 
    {
    	boolean running = false;

    	public void stop() {    		    		
    		running = false;
    	}   	
    	
    	@Override
    	public void run() {
    		
    		running = true;
    		while (running) {
    			
    			try {
    				// The bounded wait lets the loop recheck running every 500 ms.
    				Queue.QueuedData<T> data = queues.pollData(500, TimeUnit.MILLISECONDS); 
    				if ( data != null) {    					
    					listLock.lock();
    					try {
    						// Holding listLock keeps subscribe and unsubscribe from changing the
    						// HashMap while it is iterated.
    						Iterator<Listener<T>> itl = subscribers.keySet().iterator(); 
    						while (itl.hasNext()) {
    							SubscriberHost<T> subscriber = subscribers.get(itl.next());
    							subscriber.post(data);
    						}
    						
    					}
    					finally {
    						listLock.unlock();
    					}
    				}
    			}
    			catch (InterruptedException e) {
    				running = false;
    			}
    			
    		}
    		
    		System.out.println("QueueReader IS DONE!");
    		
    	}

	}

    
	
	
	
	public AsyncDispatcher()
	{		
		subscribers = new HashMap<Listener<T>, SubscriberHost<T>>();
		queues = new DataPriorityQueues<T>();
		reader = new QueueReader();
		
		// The reader starts at once; each subscribe later adds a host task to the same pool.
		executorService = Executors.newCachedThreadPool();	
		executorService.execute(reader);
	}
	
	
	@Override
	protected void finalize() throws Throwable {	
		// shutdownNow interrupts pool threads, and a reader or host interrupted while waiting ends
		// its loop through its InterruptedException handler.
		executorService.shutdownNow();
		
		super.finalize();
	}
	
	public int queueSize() 
	{
		// Counts only messages the reader has not yet taken, not those waiting in the hosts'
		// queues.
		return queues.size();
	}
	

	@Override
	public void subscribe(Listener<T> listener) {
		listLock.lock();
		
		try {
			SubscriberHost<T> subscriber = new SubscriberHost<T>(listener);
			// The map is keyed by listener. Subscribing the same listener again replaces its host,
			// and the replaced host is stopped.
			SubscriberHost<T> replaced = subscribers.put(listener, subscriber);
			// The replaced host's thread ends after its current wait or handle call, and messages
			// still in its queue are never delivered.
			if (replaced != null) {
				replaced.stop();
			}
			executorService.execute(subscriber);
		}
		finally {
			listLock.unlock();
		}
		
	}

	@Override
	public void unsubscribe(Listener<T> listener) {		
		listLock.lock();
		try {
			if (subscribers.containsKey(listener)) {
				SubscriberHost<T> subscriber = subscribers.get(listener); 
				if (subscriber != null) {
					subscriber.stop();
				}
				
				subscribers.remove(listener);				
			}
		}
		finally {
			listLock.unlock();
		}			
	}


	@Override
	public void post(T msg, DataAttribute.Priority priority, DataAttribute.Vigency vigency, DataAttribute.Unicity unicity) {

		// Only enqueues; delivery happens later on the reader thread.
		queues.post(msg, priority, vigency, unicity);
		
	}


	@Override
	public void post(T msg) {

		// UNIQUE means an equal message still pending at NORMAL priority is replaced by this one.
		post(msg, DataAttribute.Priority.NORMAL, DataAttribute.vigencyNone, DataAttribute.Unicity.UNIQUE);
	}		

	    
}
