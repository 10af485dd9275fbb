package jclass.bwt;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;

import jclass.util.JCString;
import jclass.util.JCStringTokenizer;

/**
 * Basic label component.
 * It can display Strings, JCStrings, images and other values,
 * and supports hover text for values with links.
 *
 * @see JCString
 */
public class JCLabel extends JCComponent
{
    // --------------------------------------------------
    // constants
    // --------------------------------------------------

    // alignment
    
    public static final int TOP_LEFT = 0;
    /**
     * The aliases share values. Alignments run 0 to 8 across a 3 by 3 grid, row by row from the
     * top left.
     */
    public static final int TOPLEFT = 0;
    public static final int TOP = 1;
    public static final int TOP_CENTER = 1;
    public static final int TOP_RIGHT = 2;
    public static final int TOPRIGHT = 2;
    public static final int MIDDLE_LEFT = 3;
    public static final int MIDDLE = 4;
    public static final int CENTER = 4;
    public static final int MIDDLE_RIGHT = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int BOTTOM = 7;
    public static final int BOTTOM_RIGHT = 8;

    // positions
    
    public static final int NORTHWEST = 0;
    /**
     * Positions have no centre, so they run 0 to 7, and the same number can mean different places
     * than in the alignment constants (EAST is 4, as is CENTER).
     */
    public static final int NORTH = 1;
    public static final int NORTHEAST = 2;
    public static final int WEST = 3;
    public static final int EAST = 4;
    public static final int SOUTHWEST = 5;
    public static final int SOUTH = 6;
    public static final int SOUTHEAST = 7;

    // --------------------------------------------------
    // data items
    // --------------------------------------------------

    /**
     * alignment style.
     */
    int alignment    = MIDDLE;

    /**
     * the displayed value, set with setValue().
     */
    Object value;

    // ---------- internal fields
    /**
     * the width of the internal item in pixels.
     */
    protected int contentWidth;

    /**
     * the height of the internal item in pixels.
     */
    protected int contentHeight;

    /**
     * the bounds of the value inside the label insets.
     */
    protected Rectangle bounds        = new Rectangle(); 

    /**
     * the hover text.
     */
    protected transient String hoverText;

    /**
     * the url from which the image originates.
     */
    transient URL imageUrl   ;

    /**
     * the name prefix for JCLabel objects.
     */
    private static final String labelPrefix = "label";

    /**
     * used to keep track of the number of JCLabel objects created.
     */
    private static int labelCount = 0;

    // --------------------------------------------------
    // constructors
    // --------------------------------------------------

    /**
     * Standard constructor.
     */
    public JCLabel()
    {
	this((Object)null);
    }

    /**
     * Create a label with given value.
     */
    public JCLabel(Object value)
    {
	this(value, null, null);
    }

    /**
     * Create a label with a JCString to be created using the 
     * given arguments.
     *
     * @param value Value for the JCString.
     * @param image Image for the JCString.
     * @param style Style for the JCString.
     */
    public JCLabel(String value, Image image, int style)
    {
	this(new JCString(value, image, style));
    }

    /**
     * Create a label with a JCString to be created using the 
     * given arguments.
     *
     * @param value Value for the JCString.
     * @param imageName Name of the image for the JCString.
     * @param applet Applet used to load the image.
     * @param style Style for the JCString.
     */
    public JCLabel(String value, String imageName, Applet applet, int style)
    {
	this();
	// The label is built with an automatic name first; the applet is used only to load the image.
	setValue(new JCString(value, imageLoader.getImage(applet, imageName), style));
    }

    /**
     * Creates a new JCLabel.
     *
     * @param value The value to display.
     * @param parent The applet that this component belongs to.
     * @param name The name of the component.
     */
    public JCLabel(Object value, Applet parent, String name)
    {
	super(parent, name);
	if (name == null) 
	{
	    setName(labelPrefix+(labelCount++));
	}
	// Labels have no border, no highlight, no keyboard traversal and margins of 2 and 5 by
	// default.
	shadowThickness = 0;
	highlightThickness = 0;
	traversable = false;
	insets = new Insets(2, 5, 2, 5);
	// Parameters are read only for an exact JCLabel, so a subclass does not read them before its
	// own constructor has run.
	if (getClass().getName().equals("jclass.bwt.JCLabel")) 
	{
	    loadParameters(parent);
	}
	if (value != null) 
	{
	    setValue(value);
	}
		
    }

    /**
     * Applies the label converter after the base conversion.
     */
    protected void convertParameters() 
    {
	super.convertParameters();
	LabelConverter.convertLabel(this);
        
    }

    // --------------------------------------------------
    // appearance code
    // --------------------------------------------------
    /**
     * Gets the alignment of the label.
     *
     * @return The alignment of the label. See setAlignment().
     */
    public int  getAlignment() 
    {
	return alignment;
    }
    /**
     * Sets the alignment of the label.
     *
     * @param align The new alignment.
     */
    public void setAlignment(int align) 
    {
	LabelConverter.checkAlignment(align);
	// The alignment is checked before it is stored. An unchanged alignment skips layout and
	// repaint.
	if (align != alignment) 
	{
	    alignment = align;
	    layout();
	    repaint();
	}
    }
    /**
     * Set the font.
     */
    public void setFont(Font f) 
    {
	// The label is re-measured only when a previous font exists and differs from the new one.
	boolean update = getFont() != null &&
	    !getFont().equals(f);
	super.setFont(f);
	if (update) 
	{
	    updateMetrics(value);
	    layout();
	    repaint();
	}
    }
    
    /**
     * Update the font.
     *
     * @param f	The new font.
     */
    void updateFont(Font f) 
    {
	// The label is always re-measured and laid out but not repainted; the caller is expected to
	// repaint.
	super.setFont(f);
	updateMetrics(value);
	layout();
    }

    // ---------------------------------------- value

    /**
     * Get the value (the item that is drawn in the label).
     *
     * @return The value.
     */
    public Object getValue() 
    {
	return value;
    }
    /**
     * Sets the value of this component.
     *
     * @param value The new value.
     */
    public void setValue(Object value) 
    {
	this.value = value;
	updateMetrics(this.value);
	layout();
	repaint();
    }

    // ---------- text 
    /**
     * Gets the string value of the value, or null if there is no value.
     *
     * @return The text.
     */
    public String getText() 
    {
	return (value != null ? value.toString() : null);		   
    }
    
    /**
     * Sets the label text to an string.
     *
     * @param text The text to display.
     */
    public void setText(String text) 
    {
	setValue(text);
    }
    /**
     * Gets the text as a set of trimmed lines. 
     *
     * @return The text split into an array of lines.
     */
    public String[] getLines() 
    {
	if (value == null) 
	{
	    return null;
	}
	JCStringTokenizer tok = new JCStringTokenizer(value.toString());
	// The array is sized by the newline-separated token count of the value's text.
	String[] vals = new String[tok.countFields('\n')];
	int ld = 0;
	while (tok.hasMoreTokens()) 
	{
	    // Each line is trimmed, so getLines may differ in whitespace from what setLines received.
	    vals[ld++] = tok.nextField('\n').trim();
	}
	return vals;
    }

    /**
     * Sets the text of this component to be an array of lines.
     *
     * @param txt The new lines of text as an array of strings.
     */
    public void setLines(String[] txt) 
    {
	if (txt == null) 
	{
	    setValue((Object)null);
	    return;
	}
	StringBuffer buf = new StringBuffer();
	for (int i = 0;  i < txt.length; i++) 
	{
	    buf.append(txt[i]);
	    // Lines are joined without a trailing newline.
	    if (i < txt.length - 1) 
	    {
		buf.append('\n');
	    }
	}
	setValue(new String(buf));
    }

    // ---------- image url
    
    /**
     * Gets the URL of the image.
     *
     * @return The URL.
     */
    public URL getImageUrl() 
    {
	return imageUrl;
    }

    /**
     * Sets the URL of the image.
     *
     * @param url The new URL.
     */
    public void setImageUrl(URL url) 
    {
	imageUrl = url;
	// The value becomes the Image; the URL is kept separately for getImageUrl.
	setValue(getToolkit().getImage(url));		
    }


    // --------------------------------------------------
    // getters & setters
    // --------------------------------------------------
    /**
     * Get the number of lines of text.
     *
     * @return The number of lines of text.
     */
    public int getLineCount() 
    {
	return lineCount;
    }

    /**
     * Sets the number of lines of text.
     *
     * @param count The new number of lines of text.
     */
    public void setLineCount(int count) 
    {
	applyLineCount(count);
    }

    // --------------------------------------------------
    // drawing text
    // --------------------------------------------------
    /**
     * Draws the value; greyed out when the label is disabled.
     *
     * @param gc	Graphics context to paint this object with.
     * @param value	The value to draw.
     */
    protected synchronized void drawContent(Graphics gc, Object value) 
    {
	if (!isEnabled()) 
	{
	    // A disabled label draws a white copy offset by 1 pixel, then a copy in a darker
	    // background colour, which gives an engraved look.
	    Color tmp = gc.getColor();
	    gc.translate(1, 1);
	    gc.setColor(Color.white);
	    BWTUtil.drawObject(this, gc, value, alignment, bounds);
	    gc.translate(-1, -1);
	    gc.setColor(getBackground().darker());
	    BWTUtil.drawObject(this, gc, value, alignment, bounds);
	    gc.setColor(tmp);
	} else {
	    BWTUtil.drawObject(this, gc, value, alignment, bounds);
	}
    }

    /**
     * The generic paint.
     */
    protected void paintComponent(Graphics gc) 
    {
	if (needsLayout) 
	{
	    layout();
	}
	drawContent(gc, value);
    }
    /**
     * Compute the size from the given value.
     *
     * @param value rendered value.
     */
    protected void updateMetrics(Object value) 
    {
	computeSize(value, getFont());
    }
    /**
     * Compute the size of the given value in the given font.
     *
     *	@param	value	value to measure
     *	@param	f	font to use for measuring the value.
     */
    protected void computeSize(Object value, Font f) 
    {
	// Without a peer the sizes stay unchanged; addNotify measures again.
	if (getPeer() == null) 
	{
	    return;
	}
	contentWidth   = BWTUtil.getObjectWidth(value, this, f);
	contentHeight  = BWTUtil.getObjectHeight(value, this, f);
	if (applet != null && BWTUtil.hasURL(value)) 
	{
	    // Mouse motion events are enabled only for a value with a link and a known applet, so that
	    // hover text can be tracked.
	    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
    }

    /**
     *  When added, compute the size of the label
     *  so that it can be laid out correctly.
     *
     */
    public void addNotify() 
    {
	super.addNotify();
	updateMetrics(value);
	if (needsLayout) 
	{
	    layout();
	}
    }
    
    // --------------------------------------------------
    // layout code
    // --------------------------------------------------

    // ---------- preferred size

    /**
     * Get preferred width.
     *
     * @return The preferred width.
     */
    protected int getPreferredWidth() 
    {
	// An empty label is still at least 20 pixels wide and 20 pixels high.
	return Math.max(20, contentWidth);
    }

    /**
     * Get preferred height.
     *
     * @return The preferred height.
     */
    protected int getPreferredHeight() 
    {
	return Math.max(20, contentHeight);
    }
		
    // ---------- layout methods

    /**
     * Get the bounds of the internal item.
     *
     * @return	The item bounds used for alignment.
     */
    public Rectangle getValueBounds() 
    {
	return bounds;
    }

    /**
     * Perform layout.
     */
    public void layout() 
    {
	if (getPeer() == null) 
	{
	    return;
	}
	synchronized (this) 
	{
	    getDrawingArea(bounds);
	    // An empty drawing area defers layout to the next paint or addNotify.
	    if (bounds.width <= 0 || bounds.height <= 0) 
	    {
		needsLayout = true;
		return;
	    }
	    needsLayout = false;
	    if (BWTUtil.isRightColumn(alignment)) 
	    {
		// Example: area width 100 and content width 40 put the value 60 pixels in when
		// right-aligned, or 30 when centred.
		bounds.x += bounds.width - contentWidth;
	    } else if (BWTUtil.isCenterColumn(alignment)) 
	    {
		bounds.x += (bounds.width - contentWidth)/2;
	    }
	    if (BWTUtil.isMiddleRow(alignment)) 
	    {
		bounds.y += (bounds.height - contentHeight)/2;
	    } else if (BWTUtil.isBottomRow(alignment)) 
	    {
		bounds.y += bounds.height - contentHeight;
	    }
	    // After positioning, the bounds are cut to the content size, under the lock that
	    // drawContent takes.
	    bounds.resize(contentWidth, contentHeight);
	}
    }


    /**
     * Update component value.
     * The new value is already set in the component object
     * when this is called.
     */
    protected void updateValue(Object value) 
    {
	updateMetrics(value);
	layout();
    }

    /**
     * Handle mouse moves to track the hover text.
     */
    public boolean mouseMove(Event e, int x, int y)
    {
	if (applet != null && BWTUtil.hasURL(value)) 
	{
	    // The hover text is the link under the pointer, or null if there is none.
	    hoverText = JCString.getLinkAt(drawTarget, value, x, y);
	    if (hoverText != null) 
	    {
		setCursorStyle(Frame.HAND_CURSOR);
		return true;
	    }
	}
	hoverText = null;
	setCursorStyle(Frame.DEFAULT_CURSOR);
	return false;
    }

    /**
     * On mouse up, passes the current hover text, if any, to JCString.
     */
    public boolean mouseUp(Event e, int x, int y) {
	if (hoverText != null) 
	{
	    // The link is shown on release only if the last mouse move left hover text set; either way
	    // the event is not consumed.
	    JCString.showLink(hoverText, applet,
		drawTarget);
	    return false;
	}
	return false;
    }
}
