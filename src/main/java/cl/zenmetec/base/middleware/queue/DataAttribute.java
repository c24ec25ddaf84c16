package cl.zenmetec.base.middleware.queue;

/**
 * Esta clase contiene las definiciones de Enumerados y de clases no genericas
 * que se emplean en las definiciones de Queue.
 * 
 *
 */
public interface DataAttribute {

	/**
	 * Define la importancia entregada.
	 * 
	 * Se implementa segun la cantidad de niveles en una misma prioridad.
	 * 
	 */
	public enum Priority {		
		LOW,
		NORMAL,
		HIGH
	}

	/**
	 * Define si la unicidad funciona sobre las copias (de las clases que se 
	 * procesan) o sobre el último de la misma clase.
	 */
	public enum Unicity {
		UNIQUE,		
		MULTIPLE,
		SINGLE
	}

	/**
	 * A deadline of 0 marks an entry that never expires.
	 */
	public static final long VIGENCY_NONE = 0;
	/**
	 * Shared by every default post. Because it stores 0 it never expires, so one instance can be
	 * reused.
	 */
	public static final Vigency vigencyNone = new Vigency(VIGENCY_NONE);

	/**
	 * Se puede crear a partir del tiempo de generacion del dato y una vigencia
	 * relativa
	 * 
	 * Si el tiempo es 0 o negativo, se asume que no hay tal, asignando a modo de indicador
	 * un 0 al elemento vigency_ms.
	 */
	public static class Vigency
	{
		private long vigency_ms = 0;

		public Vigency()
		{
			vigency_ms = 0;
		}

		/**
		 * A positive elapse fixes an absolute deadline when the object is built, for example 500
		 * gives now + 500 ms. Zero or a negative value stores the never-expires marker.
		 */
		public Vigency (long elapse_ms)
		{
			if (elapse_ms == 0) {
				vigency_ms = 0;
			} else if (elapse_ms > 0) {
				vigency_ms = System.currentTimeMillis() + elapse_ms;
			}
			else {
				vigency_ms = 0; 
			}
		}

		public boolean isExpired()
		{
			if (vigency_ms == 0) {
				return false;
			}
			else if (vigency_ms < System.currentTimeMillis()) {
				return true;
			}

			return false;
		}

		public long getVigency ()
		{
			return vigency_ms;
		}

	}
	
	
}
