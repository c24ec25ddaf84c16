/*
 * Lazily creates a shared SelectorThread under the class lock; on IOException the trace is
 * printed, null is returned, and the next call retries.
 */
package cl.zenmetec.nio;

import cl.zenmetec.nio.selector.SelectorThread;

import java.io.IOException;

public class SingleSelectorThread {

	private static SelectorThread _instance = null;
	
	public static synchronized SelectorThread getInstance() {
		
		if (_instance == null) {
			
			try {
				_instance = new SelectorThread();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return _instance;
		
	}	//getInstance
	
}
