// Replacement written for this program: the toolkit's JCComponent is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.bwt;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jclass.base.Border;
import jclass.base.TransientComponent;
import jclass.util.JCConverter;

/**
 * Base of the toolkit's components. From the edge inwards a component has a focus highlight
 * (highlightThickness), a bevelled border (shadowThickness, drawn in style borderType), margins
 * (insets) and the drawing area, where paintComponent draws the content. The preferred size is
 * that of the content, from the getPreferredWidth and getPreferredHeight hooks, plus the rest.
 * Mouse, key and focus events reach the old-style handlers (mouseDown, mouseUp, keyDown,
 * gotFocus ...) that subclasses override.
 */
public class JCComponent extends Container
{
    /** Reads applet parameters. */
    public static JCConverter converter = new JCConverter();
    /** Loads the images named in the constructors of JCLabel and JCButton. */
    static final ImageLoader imageLoader = new ImageLoader();
    /** Kept by the combo box. */
    static Component activeComponent, defaultComponent;

    protected Applet applet;
    /** The margins between border and drawing area. */
    protected Insets insets = new Insets(0, 0, 0, 0);
    protected int highlightThickness = 2;
    protected int shadowThickness = 2;
    /** The colour of the focus highlight; black when null. */
    protected Color highlightColor;
    /** The Border.draw style of the border: 3 sunken, 9 a raised button. */
    protected int borderType = 3;
    /** Whether paint fills the background first. */
    protected boolean filled;
    /** The width of the ring round a default button. */
    protected int defaultBorderWidth;
    /** The colour of a button's focus rectangle; the foreground when null. */
    protected Color focusRectangleColor;
    protected boolean traversable = true;
    /** Set while a layout waits for a size to lay out in. */
    protected boolean needsLayout;
    protected int lineCount;
    /** The component the content is drawn in. */
    protected Component drawTarget = this;
    /** The drawing area of the last paint. */
    protected Rectangle drawingArea = new Rectangle();
    private Rectangle updateClip;

    public JCComponent()
    {
	this(null, null);
    }

    public JCComponent(Applet applet, String name)
    {
	this.applet = applet;
	if (name != null)
	    setName(name);
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    // -------------------- applet parameters

    /** Reads the applet's parameters for this component; without an applet there are none. */
    protected void loadParameters(Applet applet)
    {
	if (applet != null) {
	    this.applet = applet;
	    convertParameters();
	}
    }

    /** Hook: applies the applet's parameters; subclasses add theirs. */
    protected void convertParameters()
    {
    }

    /** The applet parameter NAME.key of this component, or null. */
    protected String getParam(String key)
    {
	return paramOf(applet, this, key);
    }

    static String paramOf(Applet applet, Component c, String key)
    {
	return applet != null ? applet.getParameter(c.getName() + "." + key) : null;
    }

    // -------------------- properties

    public int getHighlightThickness()
    {
	return highlightThickness;
    }

    public Color getHighlightColor()
    {
	return highlightColor;
    }

    public void setHighlightColor(Color c)
    {
	highlightColor = c;
	repaint();
    }

    public int getShadowThickness()
    {
	return shadowThickness;
    }

    public void setShadowThickness(int thickness)
    {
	shadowThickness = thickness;
	invalidate();
	repaint();
    }

    /** The thickness of the border, which is the shadow thickness. */
    public int getBorderThickness()
    {
	return shadowThickness;
    }

    /** The margins themselves, not a copy. */
    public Insets getMarginInsets()
    {
	return insets;
    }

    public void setMarginInsets(Insets margins)
    {
	insets = margins;
    }

    public boolean isTraversable()
    {
	return traversable;
    }

    /** Only a traversable, enabled component takes the keyboard focus. */
    public boolean isFocusTraversable()
    {
	return traversable && isEnabled();
    }

    protected void applyLineCount(int count)
    {
	lineCount = count;
    }

    public Frame getFrame()
    {
	return BWTUtil.getFrame(this);
    }

    /** Sets the cursor shown over this component, a Cursor constant. */
    public void setCursorStyle(int cursor)
    {
	setCursor(Cursor.getPredefinedCursor(cursor));
    }

    /** Stands in for Component.getPeer, gone since Java 9: non-null while displayable. */
    protected Object getPeer()
    {
	return isDisplayable() ? this : null;
    }

    // -------------------- size

    /** Hook: the width of the content. */
    protected int getPreferredWidth()
    {
	return 0;
    }

    /** Hook: the height of the content. */
    protected int getPreferredHeight()
    {
	return 0;
    }

    public Dimension preferredSize()
    {
	int edges = 2 * (highlightThickness + shadowThickness);
	return new Dimension(getPreferredWidth() + insets.left + insets.right + edges,
			     getPreferredHeight() + insets.top + insets.bottom + edges);
    }

    public Dimension minimumSize()
    {
	return preferredSize();
    }

    /** The area inside highlight, border and margins. */
    public Rectangle getDrawingArea()
    {
	Rectangle r = new Rectangle();
	getDrawingArea(r);
	return r;
    }

    public void getDrawingArea(Rectangle r)
    {
	int edge = highlightThickness + shadowThickness;
	r.setBounds(edge + insets.left, edge + insets.top,
		    Math.max(0, getWidth() - 2 * edge - insets.left - insets.right),
		    Math.max(0, getHeight() - 2 * edge - insets.top - insets.bottom));
    }

    // -------------------- painting

    /**
     * Paints the background if filled, the focus highlight, the border (HeaderButton's lies on
     * the highlight), then the content with the graphics clipped to the drawing area.
     */
    public void paint(Graphics g)
    {
	updateClip = g.getClipBounds();
	if (filled) {
	    g.setColor(getBackground());
	    g.fillRect(0, 0, getWidth(), getHeight());
	}
	drawHighlight(g, hasFocus());
	drawBorder(g, true);
	getDrawingArea(drawingArea);
	g.clipRect(drawingArea.x, drawingArea.y, drawingArea.width, drawingArea.height);
	g.setFont(getFont());
	g.setColor(getForeground());
	paintComponent(g);
	updateClip = null;
    }

    /** The clip of the paint in progress, or null. */
    public Rectangle getUpdateClip()
    {
	return updateClip;
    }

    /**
     * Draws the border inside the highlight. lightEdge is not used here; the parameter is that of
     * HeaderButton's override.
     */
    protected void drawBorder(Graphics g, boolean lightEdge)
    {
	int h = highlightThickness;
	Border.draw(g, borderType, shadowThickness, h, h, getWidth() - 2 * h, getHeight() - 2 * h,
		    getBackground(), getForeground());
    }

    /** Draws the highlight ring in its colour with focus, else in the background. */
    protected void drawHighlight(Graphics g, boolean hasFocus)
    {
	g.setColor(!hasFocus ? getBackground() : highlightColor != null ? highlightColor : Color.black);
	for (int i = 0; i < highlightThickness; i++)
	    g.drawRect(i, i, getWidth() - 1 - 2 * i, getHeight() - 1 - 2 * i);
    }

    /** Hook: draws the content. */
    protected void paintComponent(Graphics g)
    {
    }

    /** Paints the given part now rather than through repaint. */
    public void paintImmediately(int x, int y, int width, int height)
    {
	Graphics g = getGraphics();
	if (g == null)
	    return;
	g.clipRect(x, y, width, height);
	paint(g);
	g.dispose();
    }

    // -------------------- events

    protected void processMouseEvent(MouseEvent e)
    {
	postMouseEvent(this, e);
	super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
	postMouseEvent(this, e);
	super.processMouseMotionEvent(e);
    }

    /** Key presses that give a character or are action keys go to keyDown. */
    protected void processKeyEvent(KeyEvent e)
    {
	if (e.getID() == KeyEvent.KEY_PRESSED &&
	    (e.isActionKey() || e.getKeyChar() != KeyEvent.CHAR_UNDEFINED)) {
	    Event evt = TransientComponent.translateKeyEvent(this, e);
	    evt.id = e.isActionKey() ? Event.KEY_ACTION : Event.KEY_PRESS;
	    keyDown(evt, evt.key);
	}
	super.processKeyEvent(e);
    }

    /** Calls gotFocus or lostFocus and repaints the highlight. */
    protected void processFocusEvent(FocusEvent e)
    {
	Event evt = new Event(this, e.getID(), null);
	if (e.getID() == FocusEvent.FOCUS_GAINED)
	    gotFocus(evt, null);
	else
	    lostFocus(evt, null);
	repaint();
	super.processFocusEvent(e);
    }

    /** Calls c's old-style handler (mouseDown, mouseUp ...) for a mouse event. */
    static void postMouseEvent(Component c, MouseEvent e)
    {
	Event evt = new Event(c, e.getWhen(), e.getID(), e.getX(), e.getY(), 0, e.getModifiers());
	evt.clickCount = e.getClickCount();
	switch (e.getID()) {
	case MouseEvent.MOUSE_PRESSED:
	    c.mouseDown(evt, evt.x, evt.y);
	    break;
	case MouseEvent.MOUSE_RELEASED:
	    c.mouseUp(evt, evt.x, evt.y);
	    break;
	case MouseEvent.MOUSE_ENTERED:
	    c.mouseEnter(evt, evt.x, evt.y);
	    break;
	case MouseEvent.MOUSE_EXITED:
	    c.mouseExit(evt, evt.x, evt.y);
	    break;
	case MouseEvent.MOUSE_MOVED:
	    c.mouseMove(evt, evt.x, evt.y);
	    break;
	case MouseEvent.MOUSE_DRAGGED:
	    c.mouseDrag(evt, evt.x, evt.y);
	    break;
	}
    }

    // -------------------- helpers for other components

    public static Dimension preferredSizeOf(Component c)
    {
	return c.getPreferredSize();
    }

    public static Insets insetsOf(Container c)
    {
	return c.getInsets();
    }

    public static void reshapeComponent(Component c, int x, int y, int width, int height)
    {
	c.setBounds(x, y, width, height);
    }

    public static void setRect(Rectangle r, int x, int y, int width, int height)
    {
	r.setBounds(x, y, width, height);
    }

    /** Loads an image by name: from the applet's code base, or from a file without an applet. */
    static class ImageLoader
    {
	Image getImage(Applet applet, String name)
	{
	    return applet != null ? applet.getImage(applet.getCodeBase(), name)
		: Toolkit.getDefaultToolkit().getImage(name);
	}
    }
}
