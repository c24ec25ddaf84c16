package cl.zenmetec.util.swing.scroll;

import cl.zenmetec.util.UtilThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class manages the animation of the text banners to roll
 * in the space bounds. 
 * 
 */
public class RollingTextRunner implements Runnable {
		
	// CONSTANTS

	/**
	 * Constant for default time elapse (in mlliseconds) indicating how often the 
	 * rolling is updated.
	 */
	protected static final long DEFAULT_ELAPSE_ms = 30;
	
	/**
	 * A constant for default  value for painting a banner when rolling.
	 * Default value is for "a normal speed" rolling.
	 */
	protected static final int DEFAULT_STEP = 5;
	
	// ATTRIBUTES
	/**
	 * Hook for interface changes in the Graphic component.
	 */
	private RollingRunnerListener rollingListener = null;
	
	/**
	 * A line of images to be displayed as rolling banners.
	 */
	private BlockingQueue<TextImage> queue 				= null; 
	
	/**
	 * Steps of mlliseconds to wait before painting the respective
	 * rolling image banner.
	 */
	long elapse_ms = DEFAULT_ELAPSE_ms;
	
	/**
	 * Steps during the rolling action in pixels.
	 */
	int step = DEFAULT_STEP;
	
	/**
	 * Current rolling text image being displayed.
	 */
	private TextImage currentImage 		= null;
	
	/**
	 * Index position over the current rolling text image.
	 */
	private int currentImageIndex 	= 0;
	
	/**
	 * Reference to the current thread.
	 */
	private volatile Thread    thisthrd;
	
	//CONSTRUCTORS
	
	/**
	 * Creates a new <code>RollingTextRunner</code> handler.
	 * Step and time elapse are set with default values,
	 * respectively.
	 * @param rollingListener A reference to the super object
	 * so it can perform API calls to oblige repaint the graphics.
	 */
	public RollingTextRunner( RollingRunnerListener rollingListener ){
		this( DEFAULT_ELAPSE_ms, DEFAULT_STEP, rollingListener);
	}
	
	/**
	 * Creates a new <code>RollingTextRunner</code> handler.
	 * Step and time elapse must be entered respectively.
	 * 
	 * @param elapse_ms Steps of milliseconds to wait before 
	 * painting the respective rolling image banner.
	 * @param step Steps during the rolling action in pixels.
	 * @param rollingListener A reference to the super object
	 * so it can perform API calls to oblige repaint the graphics.
	 */
	public RollingTextRunner( long elapse_ms, int step, RollingRunnerListener rollingListener ){
		super();
		
		this.elapse_ms 	= elapse_ms;
		this.step 	    = step;	
		this.rollingListener = rollingListener;

		this.queue = new LinkedBlockingQueue<TextImage>();
		
		// The thread starts at construction, and every listener callback runs on it, not on the
		// Swing event thread.
		this.thisthrd = new Thread( UtilThread.createSingleThreadGroup("lib.util.java"), this, RollingTextRunner.class.getName());
		this.thisthrd.start();
	}
	
	//////////////
	// METHODS
	//////////////
	
	@Override
	protected void finalize() throws Throwable {
		this.terminate();
		super.finalize();
	}
	
	/**
	 * Stops the rolling image thread.
	 */
	public void terminate(){
		// The loop in run exits once this no longer names the running thread, and volatile makes
		// the change visible there. The thread may go on for up to one poll timeout or elapse_ms.
		this.thisthrd = null;
	}
	
	/**
	 * Adds a new image to the queue to be rolled
	 * over the space bounds.
	 *  
	 * @param image The image to be rolled.
	 */
	public void addTextImage( TextImage image ){
		this.queue.add(image);
	}
	
	/**
	 * Current image being rolled.
	 * @return The current image displayed.
	 */
	public TextImage getCurrentImage(){
		return this.currentImage;
	}
	
	/**
	 * Retrives the position of the current image 
	 * being displayed.
	 * @return The position of the current image 
	 * being displayed.
	 */
	public int getCurrentImageIndex(){
		return this.currentImageIndex;
	}
	
	//RUNNABLE
	
	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		while ( this.thisthrd == thisThread ){
			try {
				if( this.currentImage == null ){
					//get next image
					this.currentImage = this.queue.poll(1000, TimeUnit.MILLISECONDS);
					if( this.currentImage != null ){
						this.currentImageIndex = this.currentImage.getIndexStart();
					}						
				}
				else if( this.currentImage != null 
						&& this.currentImageIndex <= this.currentImage.getIndexEnd() ){
					//refresh current image
					if( this.rollingListener != null ){
						this.rollingListener.refreshImage(this.currentImage, this.currentImageIndex);
					}
					// The default speed is 5 px every 30 ms, about 167 px/s. Example: a 500 px
					// text in a 200 px space runs from -100 to 600, which is 141 ticks or about
					// 4.2 s.
					this.currentImageIndex += step;
					Thread.sleep(this.elapse_ms);
				}
				else if( this.currentImage != null ){
					//notify end of image rolling
					if( this.rollingListener != null ){
						// Called once per roll, after the index passes getIndexEnd. currentImage
						// is cleared afterwards, so an image re-queued inside imageDone starts
						// again from its own start.
						this.rollingListener.imageDone(this.currentImage);
					}
					this.currentImage = null;
				}
				
			} catch (InterruptedException e) {
				// An interrupt does not stop the thread; only terminate does.
				e.printStackTrace();
			}
		}		
	}

	public static interface RollingRunnerListener {
		public void refreshImage( TextImage textImage, int index );
		public void imageDone( TextImage textImage );
	}
}
