package cl.zenmetec.util.swing.scroll;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * This class transforms a text message into 
 * a <code>BufferedImage</code> in order to be 
 * used as a rolling banner in some <code>Canvas</code>.
 * 
 *
 */
public class TextImage {
	
	/**
	 * BufferedImage for the text banner,
	 */
	private BufferedImage image = null;
	
	/**
	 * Default constructor, by passing the text message, the desired font,
	 * color to paint the text and the space bounds where to paint the rolling
	 * text banner.
	 * 
	 * @param text The text message to be rolled.
	 * @param font The desired font to be used.
	 * @param color The color of the text.
	 * @param bounds The bounds of the space where the text banner will be painted.
	 */
	public TextImage( String text, Font font, Color color, Rectangle bounds ){
		this.createTextImage(text,font,color);
		// This must follow createTextImage because setSpaceBounds reads imageBounds. A null bounds
		// is ignored and the space stays 0 wide, so the roll runs from 0 to the text width.
		this.setSpaceBounds(bounds);
	}
	
	private int spc_x 		= 0;
	private int spc_w		= 0;
	private int spc_wh		= 0;
	
	private Rectangle imageBounds = null;
	private int img_w		= 0;
	
	//Drawing coordinates
	private int render_w = 0;
	private int render_spc_x = 0;
	private int render_img_x = 0;
	private int render_y = 0;
	
	/**
	 * Creates a BufferedImage representation of the 
	 * <code>text</code> message.
	 * @param text The text message.
	 * @param font The font to use with the text message.
	 * @param color The color for the text.
	 */
	protected void createTextImage( String text, Font font, Color color ){
		// This throwaway image only supplies FontMetrics before the size is known. Empty text
		// gets width 1, since BufferedImage rejects width 0.
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2d = img.createGraphics();
		FontMetrics metrics = g2d.getFontMetrics(font);
		int width = Math.max(1, metrics.stringWidth(text)); 
		// Adds 5 px of padding. The baseline below sits 2 px above the descent area.
		int height = 5+metrics.getLeading()+metrics.getMaxAscent()+metrics.getMaxDescent();
		g2d.dispose();
		
		this.image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		this.imageBounds = new Rectangle(width, height);
		this.img_w = width;
		g2d = this.image.createGraphics();
		g2d.setFont(font);
		g2d.setColor(color);
		g2d.drawString(text, 0, height-metrics.getMaxDescent()-2);
		g2d.dispose();
		
	}
	
	/**
	 * Update the position where the text banner is to be displayed.
	 * 
	 * @param spaceBounds The space where the rolling message is to be painted.
	 * Ex: new Rectangle( x, y, width, heigth)
	 */
	public void setSpaceBounds( Rectangle spaceBounds ){
		if( spaceBounds == null )
			return;
		
		this.spc_x = (int)spaceBounds.getX();
		this.spc_w = (int)spaceBounds.getWidth();
		this.spc_wh = (int)(spaceBounds.getWidth()/2);
		// Centres the text vertically: space y 10, height 60 and text height 40 give y 20.
		this.render_y = (int)(spaceBounds.getY()+spaceBounds.getHeight()/2 - this.imageBounds.getHeight()/2);
	}
	
	/**
	 * Gets the starting point of the rolling text at the left end of the rolling image.
	 * @return The starting point of the rolling text. 
	 */
	public int getIndexStart(){
		return -this.spc_wh;
			
	}
	
	/**
	 * Gets the ending point of the rolling text at the right end of the rolling image.
	 * @return The ending point of the rolling text. 
	 */
	public int getIndexEnd(){
		return this.img_w+this.spc_wh;
	}
		
	/**
	 * The index is the text column shown at the centre of the space. Example with space width 200
	 * and text width 500: index -100 draws nothing, 0 shows columns 0-99 in the right half, 300
	 * shows 200-399 across the full width, and 500 shows 400-499 in the left half.
	 */
	private void calculateBounds( int xindex ){
		if( xindex < (this.spc_w/2) ){
			this.render_w = xindex+this.spc_wh;
			this.render_spc_x = this.spc_w-this.render_w;
			this.render_img_x = 0;
		}
		else if( xindex > this.img_w-(this.spc_w/2) ){
			this.render_w = this.img_w-xindex+this.spc_wh;
			this.render_spc_x = 0;
			this.render_img_x = xindex-this.spc_wh;
		}
		else{
			this.render_w = this.spc_w;
			this.render_spc_x = 0;
			this.render_img_x = xindex-this.spc_wh;
		}
	}
	
	/**
	 * Paints the rolling text banner, partially, depending of the <code>index</code>
	 * position indicating a portion of the whole banner to display at that moment.
	 * 
	 * @param g2d A Graphics handler.
	 * @param index The point over the rolling text banner in display.
	 * @throws ArrayIndexOutOfBoundsException if image is drawn out of bounds when 
	 * resizing the space bounds by calling <code>setSpaceBounds( Rectangle )</code>.
	 * @see #setSpaceBounds(Rectangle spaceBounds)
	 */
	public void draw( Graphics2D g2d, int index ) throws ArrayIndexOutOfBoundsException {
		if( index < this.getIndexStart() ){
			throw new ArrayIndexOutOfBoundsException("Index out of bounds. Probably by target space resized.");
		}
	
		this.calculateBounds(index);
			
		// SrcAtop keeps the destination's alpha, so text shows only over pixels already painted.
		// The composite stays set on g2d after return.
		g2d.setComposite(AlphaComposite.SrcAtop);
		
		/*
		 * Draw( img, 
		 * 		target_x0, target_y0, 
		 * 		target_x1, target_y1,
		 * 		source_x0, source_y0, 
		 * 		source_x1, source_y1,
		 * 		observer)
		 */		
		g2d.drawImage(	this.image, 
						this.spc_x+this.render_spc_x, this.render_y,
						this.spc_x+this.render_spc_x+this.render_w, (int)(this.render_y+this.imageBounds.getHeight()),
						this.render_img_x, 0,
						this.render_img_x+this.render_w, (int)this.imageBounds.getHeight(), 
						null);
	}
}
