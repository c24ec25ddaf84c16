package cl.zenmetec.base.middleware.queue;

import java.util.concurrent.TimeUnit;

/**
 * This class fixes the scope and use of further implementations of specific queues
 * that provide DataPolicies like uniqueness, replacement, latency, ordering and 
 * priorities.
 * 
 *
 * @param <T>         <b>Type</b> define the nature of objects stored in queue.
 */
public abstract class Queue<T> {
	
	/**
	 * Este elemento simplifica la lógica interna de las políticas al facilitar
	 * la comparación de elementos.
	 * 
	 * Tambien facilita el manejo de los atributos de política con el dato.
	 * 
	 * @param <M> <b>Must override</b> equals() for it to work for the UNIQUE policy  
	 * 
	 */
	public static class QueuedData<M> {
		/**
		 * Must be non-null, because equals and hashCode dereference it.
		 */
		final M obj;
		/**
		 * A Vigency holds an absolute deadline fixed when it was built. Reusing one instance
		 * across posts gives them all the same deadline, not a fresh countdown each.
		 */
		final DataAttribute.Vigency latency;
		final DataAttribute.Unicity unicity;
		
		public QueuedData(M obj, DataAttribute.Vigency latency, DataAttribute.Unicity unicity)
		{
			this.obj = obj;		
			this.latency = latency;
			this.unicity = unicity;
		}
		
		public M getData() {			
			return obj;
		}
		
		public DataAttribute.Vigency getLatency () {
			return latency;
		}
		
		public DataAttribute.Unicity getUnicity () {
			return unicity;
		}
		
		@Override
		public boolean equals(Object other) {
			boolean result = false;
			
			// Only the wrapped objects are compared; latency and unicity are ignored. Any
			// QueuedData matches regardless of its type parameter.
			if (other instanceof QueuedData) {
				result =  this.obj.equals(((QueuedData)other).obj);	
			}			
			
			return result;
		}
		
		
		@Override
		public int hashCode() {
			// Consistent with equals: equal wrapped objects give equal hashes.
			return this.obj.hashCode();
		}
	}

	
	

	/**
	 * Describes the size of the container of elements of this queue.
	 * 
	 * @return
	 */
	public abstract int size ();
	
	/**
	 * Extrae un objeto, si existe, de la cola junto con sus atributos de
	 * clase DataAttribute.
	 * 
	 * @return
	 */
	public abstract QueuedData<T> popData ();
	
	/**
	 * Extrae un objeto con sus atributos, de la cola si este está disponible o vence un timeout.
	 * 
	 * @param timeout
	 * @param timeUnit
	 * @return
	 * @throws InterruptedException
	 */
	public abstract QueuedData<T> pollData (long timeout, TimeUnit timeUnit) throws InterruptedException;
	
	
	/**
	 * Extrae un objeto, si existe, de la cola .
	 * 
	 * @return
	 */
	public abstract T pop ();
	
	/**
	 * Extrae un objeto, de la cola si este está disponible o vence un timeout. Tolera interrupción. 
	 * Si ninguna de las condiciones anteriores se cumple devuelve <b>null</b>.
	 * 
	 * @param timeout
	 * @param timeUnit
	 * @return                   objecto, si está disponible
	 * @throws InterruptedException
	 */
	public abstract T poll(long timeout, TimeUnit timeUnit) throws InterruptedException;

	
	/**
	 * Place obj in queue with default latency, priority, uniqueness.
	 * 
	 * @param obj
	 */
	public void post (T obj)
	{
		// The defaults are NORMAL priority, no expiry and UNIQUE. Posting an equal object twice
		// therefore leaves one queued copy, the newer one.
		post (obj, DataAttribute.Priority.NORMAL, DataAttribute.vigencyNone, DataAttribute.Unicity.UNIQUE);
	}
	
	
	/**
	 * Place obj in queue with default latency, uniqueness.
	 * 
	 * @param obj
	 */
	public void post (T obj, DataAttribute.Priority priority)
	{
		post (obj, priority, DataAttribute.vigencyNone, DataAttribute.Unicity.UNIQUE);
	}

	
	/**
	 * Place obj in queue with default priority, uniqueness.
	 * 
	 * @param obj
	 */
	public void post (T obj, DataAttribute.Vigency latency)
	{
		// The countdown started when the caller built the Vigency, not when it is posted here.
		post (obj, DataAttribute.Priority.NORMAL, latency, DataAttribute.Unicity.UNIQUE);
	}
	
	/**
	 * Place obj in queue with default latency, priority.
	 * 
	 * @param obj
	 */
	public void post (T obj, DataAttribute.Unicity unicity)
	{
		post (obj, DataAttribute.Priority.NORMAL, DataAttribute.vigencyNone, unicity);
	}
	
	
	/**
	 * Escribe un objeto del tipo T en una cola con atributos y restricciones para su proceso.
	 *  
	 * @param obj       Objeto.
	 * @param priority  Prioridad: nivel de cola en que se coloca el objeto.
	 * @param latency   Vigencia: Si existe, los objetos expirados se desechan al realizar queue.clean().
	 * @param unicity   Unicidad: M&uacute;ltiple, las instancias o copias se encolan.
	 * 			       <p>
	 * 			      &Uacute;nica, si <b>existe una copia</b>, la 
	 * 				  instancia reemplaza a esta al comparar los contenidos.
	 * 			      </p><p>
	 * 			      Single, si <b>existe una copia</b>, esta permanece en cola y la
	 * 			      instancia nueva se descarta.
	 * 			      </p><p>
	 * 				   La detecci&oacute;n de copias en cola se realiza
	 * 	 		   	   por el m&eacute;todo equals().
	 * 			      </p>
	 * 
	 */
	public abstract void post (T obj, DataAttribute.Priority priority, DataAttribute.Vigency latency, DataAttribute.Unicity unicity);
	
	

}
