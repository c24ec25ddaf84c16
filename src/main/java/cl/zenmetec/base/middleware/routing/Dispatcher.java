package cl.zenmetec.base.middleware.routing;

import cl.zenmetec.base.middleware.queue.DataAttribute;
import cl.zenmetec.util.Listener;

/**
 * Parte del patron de la clase Dispatcher asociada con la publicacion y difusion de mensajes y eventos
 * a distintos componentes del sistema.
 * 
 *
 * @param <T> T es el tipo generico de la informacion a difundir por el sistema
 */
public interface Dispatcher<T> {
	
	/**
	 * Añade un manejador (el mismo que sirve para borrarlo)       
	 * 
	 * @param listener
	 */
	public void subscribe (Listener<T> listener);
	
	/**
	 * Remueve un manejador (el mismo que se usó en subscribe(Listener<T>))
	 * 
	 * @param listener
	 */
	public void unsubscribe (Listener<T> listener);
	
	
	/**
	 * 
	 * Misma definicion y semantica que Queue.post(T)<br>
	 * 
	 * @param msg
	 */
	public void post (T msg);
	
	
	/**
	 * Full form: priority selects the queue level, vigency fixes an absolute deadline and unicity
	 * sets duplicate handling, as in Queue.post.
	 */
	public void post (T msg, DataAttribute.Priority priority, DataAttribute.Vigency vigency, DataAttribute.Unicity unicity);

}
