package cl.zenmetec.util.progressbarmanager;

import cl.zenmetec.util.unit.TimeUnit;

import java.util.Date;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows task progress and an estimated remaining time on a JProgressBar. All widget updates go
 * through the Swing event thread.
 */
public class ProgressBarManager implements UtilProcessListener {
	
	protected final JProgressBar l_progressBar;
	
	private String progressBarText = "";
	private Date taskInit = null;
	private int count = 0;
	private int total = 0;
	private UtilProcessListener.States status;
	
	public ProgressBarManager(final JProgressBar progressBar) {
		l_progressBar = progressBar;
	}
	
	public void setTotalValue(int total) {
		this.total = total;
	}
	
	/**
	 * Must run before any progress report, because notifyProgress measures elapsed time from
	 * taskInit.
	 */
	public void setTaskStarted(String description) {
		taskInit = new Date();
		this.progressBarText = description;
		notifyProgress(0);
	}
	
	/**
	 * Clears the counters so the next task starts from zero, then shows the finished text at 100%.
	 */
	public void setTaskFinished() {
		this.taskInit = null;
		this.total = 0;
		this.count = 0;
		setValues("Listo", 100);
	}
	
	/*
	 * Method that sets a new value for the ProgressBar according to the given progress percent.
	 * It also modifies the text of the ProgressBar, including the remaining time given the current progress.
	 * 
	 * @param progressPercent - progress percent of resources generation
	 * 
	 */
	public void notifyProgress(double progressPercent) {
		
		Date currentDate = new Date();
		// Remaining time extrapolates the elapsed rate. At 0.25 done after 30000 ms, left = 0.75 *
		// 30000 / 0.25 = 90000 ms.
		double leftPercent = 1.0 - progressPercent;
		// Truncates, so 0.999 shows 99%.
		int percent = (int)(progressPercent*100);
		// Needs a started task, since taskInit is null otherwise.
		long difTime = currentDate.getTime() - this.taskInit.getTime();
		// At zero progress the division gives NaN or infinity, which the cast turns into 0 or
		// Long.MAX_VALUE.
		long leftTime = (long)((leftPercent * difTime) / progressPercent);
		
		setProgress(percent, leftTime, TimeUnit.MILLISECONDS);
		
	}
	
	/**
	 * Method that sets a new value for the ProgressBar according to the given progress percent.
	 * It also modifies the text of the ProgressBar, including the remaining time given the current progress.
	 * @param percent
	 * @param leftTime
	 * @param timeUnit
	 */
	private void setProgress(int percent, long leftTime, TimeUnit timeUnit) {
		
		String timeLeft_str = getLeftTime(leftTime, timeUnit);
		
		String progressText = String.format("%s - %s - %s restante", progressBarText, percent + "%", timeLeft_str);
		
		setValues(progressText, percent);
		
	}
	
	/**
	 * Returns a String representation of the remaining time left in days, hours, minutes and seconds according to the given parameters. 
	 * @param leftTime Amount of time left to reach complete task.
	 * @param timeUnit Measurement unit regarding the given task and measurement unit for the total time.
	 * @return
	 */
	private String getLeftTime(long leftTime, TimeUnit timeUnit) {
		
		// Whole seconds are counted first and then split, so 3000 ms shows 3 seconds.
		long timeLeft_total = (long) TimeUnit.SECONDS.convert(leftTime, timeUnit);
		double timeLeft_day = timeLeft_total / 86400;
		double timeLeft_hours = timeLeft_total % 86400 / 3600;
		double timeLeft_minutes = timeLeft_total % 3600 / 60;
		double timeLeft_seconds = timeLeft_total % 60;
		
		String days = String.valueOf((int)timeLeft_day);
		// Hours, minutes and seconds are padded to two digits; days are not.
		String hours = (timeLeft_hours < 10 ? "0" : "") + String.valueOf((int)timeLeft_hours);
		String minutes = (timeLeft_minutes < 10 ? "0" : "") + String.valueOf((int)timeLeft_minutes);
		String seconds = (timeLeft_seconds < 10 ? "0" : "") + String.valueOf((int)timeLeft_seconds);
		
		// Produces text such as 1d 02:05:09.
		return String.format("%sd %s:%s:%s", days, hours, minutes, seconds);
		
	}
	
	/**
	 * Entonces, para usar el set string y el setValue del ProgressBar es súper super importante usar el método InvokeLater que está contenido en el clase SwingUtilities. 
	 * El problema es que el proceso que genera los resources es distinto al proceso que genera la interfaz grafica. 
	 * entonces esta manera permite actualizar una componente de la interfaz grafica atraves de un proceso que no es propio del Swing. 
	 * Más claro echarle agua.
	 *  
	 * @param progressCreatedText
	 * @param progressPercent
	 */
	private void setValues(String progressCreatedText, int progressPercent){
		
		// Final copies let the anonymous Runnable capture the values.
		final String progressText = progressCreatedText;
		final int progress = progressPercent;
		
		// Swing components may be touched only on the event dispatch thread. invokeLater queues
		// the update there instead of running it on the calling worker thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				l_progressBar.setString(progressText);
				l_progressBar.setValue(progress);
			}
		});

		
	}

	@Override
	public void tick() {
		// The fraction is count over total, so the total must be set before ticking. For example,
		// 3 ticks of 12 give 0.25.
		this.count++;
		notifyProgress((double) count / total);
	}

	@Override
	public void setStatus(States status) {
		this.status = status;
		// Only STARTED and FINISHED change the bar; CALCULATING is just stored.
		if (this.status == UtilProcessListener.States.STARTED) {
			setTaskStarted("Generando...");
		} else if (this.status == UtilProcessListener.States.FINISHED) {
			setTaskFinished();
		}
	}

	@Override
	public void setTotal(int processUnits) {
		this.total = processUnits;
	}
	
}
