/*
 * Shows the current local time and the matching UTC time as two HH:mm:ss labels in a fixed-size
 * Swing panel. The constructor lays out the labels for the chosen Orientation and then starts a
 * background thread. That thread's run loop recomputes both strings through calculateTime about
 * once a second and hands them to the event dispatch thread. The loop lasts as long as thrdT still
 * refers to the thread running it. In the TOP_BOTTOM layout the panel also listens to its own
 * mouse clicks, which flip the swap flag.
 */
package cl.zenmetec.clock;

import cl.zenmetec.util.UtilThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Simple digital clock for show local time and UTC time.
 */
public class ClockImpl extends JPanel implements Runnable, MouseListener
{

	/**
	 * Each layout carries its own fixed panel size: TOP_BOTTOM stacks the two rows in 150x60,
	 * LEFT_RIGHT puts them side by side in 250x30.
	 */
	public enum Orientation {
		TOP_BOTTOM(new Dimension(150, 60)), LEFT_RIGHT(new Dimension(250, 30));

		private Dimension PANEL_SIZE = null;

		Orientation(Dimension panelSize)
		{
			this.PANEL_SIZE = panelSize;
		}

		public Dimension getPanelSize()
		{
			return this.PANEL_SIZE;
		}
	}

	private static final long serialVersionUID = 6053282192918903483L;

	/**
	 * Constants for fonts configuration.
	 */
	final static Font titleFont = new Font("Lucida Sans", Font.BOLD, 10);
	final static Font labelprincipalFont = new Font("Lucida Sans", Font.PLAIN, 10);
	final static Font labelsecondaryFont = new Font("Lucida Sans", Font.PLAIN, 10);
	final static Font hourPrincipalFont = new Font("Lucida Sans", Font.BOLD, 20);
	final static Font hourSecondaryFont = new Font("Lucida Sans", Font.BOLD, 14);
	final static Font leftRightHourFont = new Font("Lucida Sans", Font.BOLD, 14);
	final static Font leftRightLabelFont = new Font("Lucida Sans", Font.PLAIN, 14);

	/**
	 * Copied from the orientation in the constructor before initialize runs, because initialize
	 * uses it as the preferred, minimum and maximum size.
	 */
	private Dimension PANEL_SIZE = null;

	private final String format = "HH:mm:ss";

	/**
	 * Formats in the JVM default time zone; calculateTime relies on this when it shifts the
	 * instant to get UTC wall-clock digits.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(format);

	/**
	 * Labels and panels.
	 */
	String actualHour = null, utcHour = null;

	JLabel principalHourLabel = null, principalNameLabel = null, secondaryHourLabel = null, secondaryNameLabel = null;

	Font hourF = null;

	JPanel principalHour = null, secondaryHour = null;

	boolean value = false, swap = false;

	/**
	 * Volatile so that a new value written by another thread is seen by the run loop; once it no
	 * longer points at the running thread, the loop ends.
	 */
	protected volatile Thread thrdT = null;

	private Orientation orientation = null;

	/**
	 * Creates the clock with the given orientation and starts its update thread.
	 */
	public ClockImpl(Orientation orientation)
	{
		this.orientation = orientation;
		this.PANEL_SIZE = this.orientation.getPanelSize();
		// The labels must exist before the thread starts, since the first pass of run already sets
		// their text.
		initialize();
		// The thread is placed in the group built by UtilThread for "lib.util.java" and is named
		// after this class.
		thrdT = new Thread(UtilThread.createSingleThreadGroup("lib.util.java"), this, ClockImpl.class.getName());
		thrdT.start();
	}

	void initialize()
	{

		setLayout(new BorderLayout());

		setPreferredSize(PANEL_SIZE);
		setMinimumSize(PANEL_SIZE);
		setMaximumSize(PANEL_SIZE);

		TitledBorder border = new TitledBorder("Hora Actual");
		border.setTitleFont(titleFont);

		// Only the stacked layout gets the titled border; the side-by-side layout has no outer
		// border.
		if (this.orientation == Orientation.TOP_BOTTOM)
		{
			setBorder(border);
		}

		principalHourLabel = new JLabel();

		principalHourLabel.setForeground(Color.WHITE);

		secondaryHourLabel = new JLabel();

		secondaryHourLabel.setForeground(Color.RED);

		principalHourLabel.setAlignmentX(0.5f);

		principalHourLabel.setHorizontalAlignment(SwingConstants.CENTER);

		principalHour = new JPanel();

		principalHour.setLayout(new FlowLayout(FlowLayout.LEFT));

		secondaryHour = new JPanel();

		secondaryHour.setLayout(new FlowLayout(FlowLayout.LEFT));

		switch (this.orientation)
		{
		case TOP_BOTTOM:
			principalNameLabel = new JLabel("LOCAL: ");

			principalNameLabel.setFont(labelprincipalFont);

			secondaryNameLabel = new JLabel("UTC: ");

			secondaryNameLabel.setFont(labelsecondaryFont);

			// In this layout the time comes before its name in each row, the local row fills
			// CENTER and the UTC row sits at SOUTH.
			principalHour.add(principalHourLabel);

			principalHour.add(principalNameLabel);

			secondaryHour.add(secondaryHourLabel);

			secondaryHour.add(secondaryNameLabel);

			principalHourLabel.setFont(hourPrincipalFont);

			secondaryHourLabel.setFont(hourSecondaryFont);

			add(principalHour, BorderLayout.CENTER);

			add(secondaryHour, BorderLayout.SOUTH);

			// Clicks are listened to only in this layout; LEFT_RIGHT registers no mouse listener.
			this.addMouseListener(this);
			break;
		case LEFT_RIGHT:
			principalNameLabel = new JLabel("LOCAL: ");

			principalNameLabel.setFont(labelprincipalFont);

			principalNameLabel.setForeground(Color.WHITE);

			secondaryNameLabel = new JLabel("UTC: ");

			secondaryNameLabel.setFont(labelsecondaryFont);

			secondaryNameLabel.setForeground(Color.RED);

			// Here the name comes before the time, the local row goes EAST and the UTC row WEST,
			// each inside a lowered bevel.
			principalHour.add(principalNameLabel);

			principalHour.add(principalHourLabel);

			secondaryHour.add(secondaryNameLabel);

			secondaryHour.add(secondaryHourLabel);

			principalHourLabel.setFont(leftRightHourFont);

			principalHourLabel.setForeground(Color.WHITE);

			secondaryHourLabel.setFont(leftRightHourFont);

			secondaryHourLabel.setForeground(Color.RED);

			principalHour.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

			secondaryHour.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

			principalHour.setToolTipText("Hora Local");
			secondaryHour.setToolTipText("Hora UTC");

			add(principalHour, BorderLayout.EAST);

			add(secondaryHour, BorderLayout.WEST);
			break;
		// No case matches any other value, so no rows would be added.
		default:
		}

	}

	/**
	 * Example: in a zone at UTC-3 with no daylight saving, offset is -10,800,000 ms. The epoch
	 * time therefore moves 3 hours forward, and formatting it in the local zone turns 09:00:00
	 * local into 12:00:00.
	 */
	public void calculateTime()
	{
		Date actualDate = new Date();

		actualHour = String.format("%s", dateFormat.format(actualDate.getTime()));

		// calculate UTC time from zone and daylight saving offsets.

		GregorianCalendar calendar = new GregorianCalendar();

		calendar.setTime(actualDate);

		// Both offsets are in milliseconds and are taken for the current date, so daylight saving
		// is counted only when it is in force.
		long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);

		long utc = actualDate.getTime() - offset;

		Date utcDate = new Date(utc);

		utcHour = String.format("%s", dateFormat.format(utcDate));

	}

	@Override
	public void run()
	{
		Thread currentThread = Thread.currentThread();

		while (currentThread == thrdT)
		{
			calculateTime();

			// The labels are set on the event dispatch thread.
			final String local = actualHour, utc = utcHour;
			SwingUtilities.invokeLater(() -> {
				principalHourLabel.setText(local);
				secondaryHourLabel.setText(utc);
			});

			try
			{
				// A one-second pause sets the refresh rate; an interrupt only cuts the pause
				// short, and the loop continues while thrdT is unchanged.
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				/* Ignore exception */ }

		}

	}

	/**
	 * Each click inverts swap.
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (swap)
		{
			swap = false;
		}
		else
		{
			swap = true;
		}

	}

	@Override
	public void mouseEntered(MouseEvent e)
	{

	}

	@Override
	public void mouseExited(MouseEvent e)
	{

	}

	@Override
	public void mousePressed(MouseEvent e)
	{

	}

	@Override
	public void mouseReleased(MouseEvent e)
	{

	}
}
