package cl.zenmetec.base.middleware.queue;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Queue holding one DataQueue per priority level.
 * 
 * Extraction follows queueIndexCycle, a generated sequence of level indexes in which each
 * level appears twice as often as the previous one, taking the next available element
 * starting from the slot following the last one read.
 *
 */
public class DataPriorityQueues<T> extends Queue<T> {

	private DataQueue<T> queues[] = null;
	
	/**
	 * Filled in preorder by generate(). With three levels it holds 0 1 2 2 1 2 2.
	 */
	private int queueIndexCycle[] = null;
	private int cycleIndex = 0;
	private int size = 0;
	
	private final Lock lock = new ReentrantLock();
	private final Condition queueSignal = lock.newCondition(); // uses delegated signalling
	
	private final int priorityRange = DataAttribute.Priority.values().length;
	
	public DataPriorityQueues ()
	{		
		// generates queue array
		queues = new DataQueue[priorityRange];
		for (int i=0; i< priorityRange; i++) {
			queues[i] = new DataQueue<T>();
		}
		
		// generates cycle index
		// 0 1 2 2 1 2 2
		// 
		generateCycleIndex();
		
	}
	
	/**
	 * Writes this level, then recurses twice into the next one. Returns the next free slot, so
	 * sibling calls write one after another.
	 */
	private int generate (int index, int from)
	{			
		int workingIndex = index;
		if (from < priorityRange) {		
			queueIndexCycle[workingIndex] = from;
			workingIndex++;
			for (int i=0; i<2; i++) {
				workingIndex = generate(workingIndex, from+1);
			}
		}
		
		return workingIndex;
	}
	
	/**
	 * Calculates the size of the vector and assigns its position, supposing fixed priority levels
	 */
	protected void generateCycleIndex()
	{
		// The length is 2^levels - 1. For three levels that is 1 + 2 + 4 = 7 slots.
		int qsize = 0;		
		int exp = 1;
		for (int i=0; i< priorityRange; i++)
		{
			qsize += exp;
			exp <<= 1;
		}
		
		queueIndexCycle = new int[qsize];
		generate(0, 0);	
		
		cycleIndex = 0;		
	}
	
	
	@Override
	public synchronized int size() {
		return size;
	}


	/**
	 * Extract the next element based on the position of the cycle index pointer
	 * 
	 * If the contents reaches null, the next iteration only continues until the point
	 * of origin. 
	 * 
	 * @return
	 */
	private QueuedData<T> extractNext()
	{
		if (size == 0) {
			return null;
		}
		
		// Tries each slot of the cycle at most once, stopping when it wraps back to the starting
		// slot. For example, starting at slot 1 it tries levels 1, 2, 2, 1, 2, 2 and then 0.
		int lastCycleIndex = cycleIndex;
		QueuedData<T> data = queues[queueIndexCycle[cycleIndex]].popData();		
		// Advances past the slot just tried, so the next call starts at the following slot.
		cycleIndex = (cycleIndex + 1) % queueIndexCycle.length; // next index
		
		while (data == null && (cycleIndex != lastCycleIndex)) {			
			data = queues[queueIndexCycle[cycleIndex]].popData();
			cycleIndex = (cycleIndex + 1) % queueIndexCycle.length; // next index
		}
		
		// A recount, since the levels also drop expired entries that were counted.
		size = 0;
		for (DataQueue<T> queue : queues) size += queue.size();
		
		return data;
	}
	
	@Override
	public QueuedData<T> popData() {
		lock.lock();

		try {
			return extractNext();
		}
		finally {
			lock.unlock();
		}
	}

	@Override
	public QueuedData<T> pollData(long timeout, TimeUnit timeUnit) throws InterruptedException {
		QueuedData<T> data = null;
		
		lock.lock();
		
		try {

			boolean success = true;
			
			// Waits only once. If the wait times out or the queues are still empty on waking, the
			// result is null.
			if (size == 0) {
				success = queueSignal.await(timeout, timeUnit);
			}
			
			if (success && size > 0) {
				data = extractNext();				
			}
			
		}
		finally {			
			lock.unlock();
		}
	
		return data;
	}

	@Override
	public T pop() {
		T result = null;
		
		QueuedData<T> data = popData();
		if (data != null) {
			result = data.getData();
		}
		
		return result;
	}

	@Override
	public T poll(long time, TimeUnit unit) throws InterruptedException {
		QueuedData<T> data = pollData(time, unit);
		
		return (data != null) ? data.getData() : null;
	}

	@Override
	public void post(T obj, DataAttribute.Priority priority, DataAttribute.Vigency latency, DataAttribute.Unicity unicity) {
		lock.lock();
		
		try {
			// Ordinal picks the level: LOW 0, NORMAL 1, HIGH 2. The size grows only by what
			// DataQueue reports, so replaced or ignored duplicates are not counted.
			size += queues[priority.ordinal()].post(obj, latency, unicity);			
			queueSignal.signal();
		}
		finally {
			lock.unlock();
		}

		
	}

	public static void main (String args[])
	{
		DataPriorityQueues<?> dpq = new DataPriorityQueues<Object>();
		
		for (int n=0; n<dpq.queueIndexCycle.length; n++)
		{
			System.out.println(dpq.queueIndexCycle[n]);
		}
		
	}
	
	
}
