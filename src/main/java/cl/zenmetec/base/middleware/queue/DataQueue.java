package cl.zenmetec.base.middleware.queue;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * DataQueue is a simple implementation of a Queue admitting three uniqueness policies
 * <ol>
 * <li>
 * 		UNIQUE: a duplicate replaces the queued copy.
 * </li>
 * <li> 
 * 		SINGLE: a duplicate is ignored while a copy is queued.
 * </li>   
 * <li> 
 * 		MULTIPLE: all elements allowed.
 * </li>   
 * </ol>
 * In addition, each element carries its own vigency (latency).
 *   
 *
 * @param <T>
 */
public class DataQueue<T> {


	/**
	 * This class has no locking of its own; callers serialize access to it.
	 */
	final LinkedList<Queue.QueuedData<T>> queue = new LinkedList<Queue.QueuedData<T>>();
	
	public DataQueue()
	{
		
	}
		
	
	/**
	 * Places an object in the queue according to the unicity policy 
	 * 
	 * @param obj
	 * @param latency
	 * @param unicity
	 * @return will return 1 if added to queue, otherwise zero.
	 */
	public int post (T obj, DataAttribute.Vigency latency, DataAttribute.Unicity unicity)
	{
		int result = 0;
		// Equality compares only the wrapped object, so indexOf finds a queued copy whatever its
		// vigency or unicity.
		final Queue.QueuedData<T> qd = new Queue.QueuedData<T>( obj, latency, unicity );
		switch (unicity) {
			case UNIQUE:
			case SINGLE:
				if (queue.size() > 0) {
					int index = queue.indexOf(qd);
					if (index >= 0) {
						if (unicity == DataAttribute.Unicity.UNIQUE) {
							// UNIQUE swaps in the new copy at the old position and reports 0
							// because the count is unchanged. SINGLE leaves the old copy and drops
							// the new one.
							queue.set(index, qd);
							result = 0;
						}
					}
					else {
						queue.add(qd);
						result = 1;
					}
				}
				else {
					queue.add(qd);
					result = 1;
				}				
				break;
			// Always appends, so duplicates are allowed.
			case MULTIPLE:
				queue.add(qd);
				result = 1;
				break;
			// Unreachable for any enum value. A null unicity throws NullPointerException at the
			// switch instead.
			default: // error
				System.err.println("Imposible choice for Unicity");
		}
		
		return result;
	}
	
	
	/**
	 * Removes the top of the queue.
	 * 
     * Applies latency to results, discarding those that exceed the latency filter.
     * 
     * It iterates through  the queue trying to obtain a non-expired entry.
     * If and only if that entry exists a data will be returned. Otherwise a
     * null is returned, meaning that the level is empty or only contains expired
     * entries.
     * 
     * To use clean() explicitly and run a pop() is the same.
	 * 
	 * @return
	 */
	public Queue.QueuedData<T> popData() {
		Queue.QueuedData<T> data = null;

		if (!queue.isEmpty()) {				
			// removeFirst is safe after the isEmpty check. Expired entries are discarded, and
			// pollFirst returns null once the list drains, which ends the loop.
			Queue.QueuedData<T> qe = queue.removeFirst();
			while (qe != null && qe.getLatency().isExpired()) {
				qe = queue.pollFirst();
			}			
			if (qe != null) {
				data = qe;
			}
		}

		return data;
	}

	
	/**
     * Removes the top of the queue and returns its data.
     * 
     * Applies latency to results, discarding those that exceed the latency filter.
     * 
     * It iterates through  the queue trying to obtain a non-expired entry.
     * If and only if that entry exists a data will be returned. Otherwise a
     * null is returned, meaning that the level is empty or only contains expired
     * entries.
     * 
     * To use clean() explicitly and run a pop() is the same.
     * 
	 * @return
	 */
	public T pop() {
		
		T obj = null;
		if (!queue.isEmpty()) {				
			// Same discard loop as popData, but it returns only the payload.
			Queue.QueuedData<T> qe = queue.removeFirst();
			while (qe != null && qe.getLatency().isExpired()) {
				qe = queue.pollFirst();
			}			
			if (qe != null) {
				obj = qe.getData();
			}
		}

		
		return obj;
	}

	
	public int size ()
	{
		// Has a side effect: expired entries are removed before counting.
		clean();
		return queue.size();
	}
	

	/**
	 * Removes all elements whose latency has expired.
	 * 
	 * <b>Called by size() to return the correct number of elements in queue</b> 
	 * 
	 * To disable Latency feature
	 * <ul>
	 * 		<li>
	 * 			Leave the latency value at zero in all calls post()
	 * 		</li>
	 * 		<li>
	 * 			Do not call clean() or size()
	 * 		</li>
	 * </ul>
	 * 
	 * 
	 * @return
	 */
	public int clean ()
	{
		int removed = 0;
		
		// Removing through the iterator avoids ConcurrentModificationException while scanning.
		Iterator<Queue.QueuedData<T>> it = queue.iterator();
		while (it.hasNext()) {
			
			Queue.QueuedData<T> qe = it.next();
			if (qe.getLatency().isExpired()) {
				it.remove();
				removed++;
			}
			
		}
		
		return removed;
		
	}
	
}
