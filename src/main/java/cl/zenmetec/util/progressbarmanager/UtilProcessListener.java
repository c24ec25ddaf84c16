package cl.zenmetec.util.progressbarmanager;

/**
 * Utility interface to use with processes that can be traced using this method.
 * Method to be used any part of a process that have a defined short time of
 * finishing.
 */
public interface UtilProcessListener {
	/** Method call on each part of the process. */
	void tick();

	/**
	 * Method use for setting the state of the process. Posibles values are
	 * CALCULATING, STARTED and FINISHED.
	 * 
	 * @param status
	 *            state of the process.
	 */
	void setStatus(States status);

	/**
	 * Sets the units of process to run.
	 * 
	 * @param total
	 *            units of process to run.
	 */
	void setTotal(int total);

	/**
	 * Lifecycle states a process reports through setStatus. ProgressBarManager reacts only to
	 * STARTED and FINISHED.
	 */
	public enum States {
		CALCULATING, STARTED, FINISHED
	}
}
