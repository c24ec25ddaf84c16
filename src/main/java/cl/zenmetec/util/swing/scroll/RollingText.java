package cl.zenmetec.util.swing.scroll;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This Class implements a rolling text banner.
 * 
 *
 */
public class RollingText implements RollingTextRunner.RollingRunnerListener {

	// CONSTANTS
	
	/**
	 * Default font name for the rolling text banner.
	 */
	protected final static String DEFAULT_FONT_NAME = "Arial Black";
	
	/**
	 * Default font style for the rolling text banner.<b>
	 * <table border=1>
	 *   <tr><td>0 </td><td>:</td><td>Font.PLAIN</td><td></td></tr>
	 *   <tr><td>1 </td><td>:</td><td>Font.BOLD</td><td></td></tr>   
	 *   <tr><td>2 </td><td>:</td><td>Font.ITALIC</td><td></td></tr>   
	 *   <tr><td>1 | 2</td><td>:</td><td>Font.BOLD | Font.ITALIC</td><td></td></tr>   
	 * </table>    
	 */
	protected final static int DEFAULT_FONT_STYLE = Font.PLAIN;
	
	/**
	 * Default font size for the rolling text banner (in points).
	 */
	protected final static int DEFAULT_FONT_SIZE 	= 24;
	
	/**
	 * Creates text banner with default color Yellow.
	 */
	protected final static Color DEFAULT_COLOR = Color.YELLOW;
	
	/**
	 * Creates a text message to be rolled once.
	 */
	protected final static int DEFAULT_REPETITIONS = 1;	
	
	//ATTRIBUTES
	
	/**
	 * Current font for text banner.
	 */
	private Font font = null;
	
	/**
	 * The default color for text banner.
	 */
	private Color defaultColor = null;
	
	/**
	 * The default number of rolls for a text banner.
	 */
	private int defaultRepetitions = 1;
	
	/**
	 * Current space Bounds definition, where the text banner is paint.
	 */
	private Rectangle spaceBounds 				= null;
	
	/**
	 * Text images to display, associated to their number 
	 * of repetitions.
	 */
	private Map<TextImage, Integer> images 		= null;
	
	/**
	 * Manages the painting of the rolling text banner.
	 */
	private RollingTextRunner runner 		= null;
	
	/**
	 * A handler of <code>RollingListener</code> to interface with
	 * GUI elements. 
	 */
	private RollingListener rollingListener = null;
	
	//CONSTRUCTORS
	
	/**
	 * Creates a text banner with default characteristics.
	 * @param spaceBounds defines the area where the text banner will be
	 * painted by defining: (x, y) coordinates, width and height.  
	 */
	public RollingText(Rectangle spaceBounds ){
		this( new Font( DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE), DEFAULT_COLOR, DEFAULT_REPETITIONS, spaceBounds );
	}
	
	/**
	 * Creates a text banner with the given characteristics.
	 * @param font A font for display the text.
	 * @param color The color of the text.
	 * @param repetitions The number of rolls of the text banner.
	 * @param spaceBounds defines the area where the text banner will be
	 * painted by defining: (x, y) coordinates, width and height.    
	 */
	public RollingText( Font font, Color color, int repetitions, Rectangle spaceBounds ){
		this.font = font;
		this.defaultColor		= color;
		this.defaultRepetitions	= repetitions;
		this.spaceBounds 	= spaceBounds;
		// Keyed by instance, since TextImage does not override equals or hashCode: the same text
		// inserted twice makes two entries with separate counts.
		// Synchronized, since the runner's thread updates it in imageDone.
		this.images 		= Collections.synchronizedMap(new HashMap<TextImage,Integer>());
		// Created last because this starts a thread that calls back into this object, so images
		// and the other fields must already be set.
		this.runner 		= new RollingTextRunner(this);
	}
	
	//PUBLIC
	
	/**
	 * Set the handler of <code>RollingListener</code> to interface with
	 * GUI elements.
	 * @param rollingListener the handler to the GUI object.
	 */
	public void setRollingListener( RollingListener rollingListener ){
		this.rollingListener = rollingListener;
	}
	
	/**
	 * Set the space bounds in terms of (x,y) coordinates, width and height  of the area
	 * where the text banner is to be painted.
	 * 
	 * @param spaceBounds  defines the area where the text banner will be
	 * painted by defining: (x, y) coordinates, width and height.   
	 */
	public void setSpaceBounds( Rectangle spaceBounds ){
		this.spaceBounds = spaceBounds;
		// Only images still in the map are updated, and that includes the one rolling now. If its
		// index is then below the new start, draw throws.
		synchronized( this.images ){
			Iterator<TextImage> iter = this.images.keySet().iterator();
			while( iter.hasNext() ){
				TextImage image = iter.next();
				image.setSpaceBounds(spaceBounds);
			}
		}
	}
	
	/**
	 * Creates a text banner with the text message passed in <code>text</code>.
	 * The color of the text banner will be the one by default.<br>
	 * The number of rolls will be the one by default.
	 * @param text A text to display as a rolling banner. 
	 */
	public void insertNotice( String text ){
		this.insertNotice(text, defaultColor, defaultRepetitions);
	}
		
	/**
	 * Creates a text banner with the <code>text</code> message and a color <code>color</code> .<br>
	 * The number of rolls will be the one by default.
	 * @param text A text to display as a rolling banner.
	 * @param color The color of the rolling banner. 
	 */
	public void insertNotice( String text, Color color ){
		this.insertNotice(text, color, defaultRepetitions );
	}
	
	/**
	 * Creates a text banner with the <code>text</code> message, and the color by default.<br>
	 * @param text A text to display as a rolling banner.
	 * @param repetitions  The number of rolls. 
	 */
	public void insertNotice( String text, int repetitions ){
		this.insertNotice(text, defaultColor, repetitions );
	}
	
	/**
	 * Creates a text banner with the <code>text</code> message, the <code>color</code>
	 * and the <code>repetitions</code> passed as parameters.
	 * @param text A text to display as a rolling banner.
	 * @param color  The color of the text.
	 * @param repetitions  The number of rolls.
	 */
	public void insertNotice( String text, Color color, int repetitions ){
		TextImage txtimg = new TextImage(text, this.font, color, this.spaceBounds );
		// Every notice rolls at least once, because a count of 1, 0 or less is removed in
		// imageDone after the first roll.
		this.images.put(txtimg, repetitions);
		this.runner.addTextImage(txtimg);			
	}
	
	//DELEGATE	
	
	@Override
	public void refreshImage( TextImage textImage, int index ){
		// Only a repaint signal reaches the GUI, on the runner's thread; paint reads the image and
		// index from the runner itself.
		if( this.rollingListener != null )
			this.rollingListener.refreshImage();
	}
	
	@Override
	public void imageDone( TextImage textImage ){
		// Runs on the runner's thread. Each finished roll takes one off the count, and the image
		// goes back at the tail of the queue, so notices queued meanwhile roll before the repeat.
		// Example: A with 3 rolls and B with 1 give A, B, A, A.
		Integer repetitions = this.images.get(textImage);
		if( repetitions != null ){
			int remaining = repetitions.intValue()-1;
			if( remaining > 0 ){
				this.images.put(textImage, remaining);
				this.runner.addTextImage(textImage);
			}
			else{
				this.images.remove(textImage);
			}
		}
	}
		
	/** 
	 * Draws the composed image representing the current rolling text banner.
	 *   
	 * @param g A Graphics handler.
	 */
	public void paint( Graphics g ){
		// Nothing is drawn between notices. The cast needs the Graphics2D that Swing passes to
		// paint.
		if( this.runner.getCurrentImage() != null ){
			Graphics2D g2d = (Graphics2D)g;
			this.runner.getCurrentImage().draw(g2d, this.runner.getCurrentImageIndex());	
		}		
	}
	
	public static interface RollingListener {
		public void refreshImage();
	}
}
