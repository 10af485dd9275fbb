// Replacement written for this program: the toolkit's JCContainer is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.bwt;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import jclass.util.JCConverter;

/**
 * Base of the toolkit's containers. It has no layout manager unless given one; its insets are
 * the insets field. paint draws the container (paintComponent) under its lightweight children.
 * Mouse events reach the old-style handlers (mouseDown, mouseExit ...).
 */
public class JCContainer extends Container
{
    /** Reads applet parameters. */
    public static JCConverter converter = JCComponent.converter;

    protected Applet applet;
    protected Insets insets = new Insets(0, 0, 0, 0);
    /** A fixed preferred size; BWTEnum.NOTSET leaves it to the layout manager or the hooks. */
    protected int preferredWidth = BWTEnum.NOTSET, preferredHeight = BWTEnum.NOTSET;
    /** Set by a container that places its children itself (TabPanel). */
    protected boolean managesChildren;
    private Rectangle paintBounds = new Rectangle();

    public JCContainer()
    {
	this(null, null);
    }

    public JCContainer(Applet applet, String name)
    {
	this.applet = applet;
	if (name != null)
	    setName(name);
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /** Reads the applet's parameters for this container; without an applet there are none. */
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
	ContainerConverter.convertContainer(this);
    }

    /** The applet parameter NAME.key of this container, or null. */
    protected String getParam(String key)
    {
	return JCComponent.paramOf(applet, this, key);
    }

    public Insets getInsets()
    {
	return insets;
    }

    public void setInsets(Insets insets)
    {
	this.insets = insets;
    }

    /** Hook: the width of the content, used when there is no layout manager. */
    protected int getPreferredWidth()
    {
	return 0;
    }

    /** Hook: the height of the content, used when there is no layout manager. */
    protected int getPreferredHeight()
    {
	return 0;
    }

    /**
     * preferredWidth and preferredHeight where set, else the layout manager's size, else the
     * hooks' size plus the insets.
     */
    public Dimension preferredSize()
    {
	Dimension d = getLayout() != null ? super.preferredSize()
	    : new Dimension(getPreferredWidth() + insets.left + insets.right,
			    getPreferredHeight() + insets.top + insets.bottom);
	if (preferredWidth != BWTEnum.NOTSET)
	    d.width = preferredWidth;
	if (preferredHeight != BWTEnum.NOTSET)
	    d.height = preferredHeight;
	return d;
    }

    /** Lays out the children again. */
    public void updateLayout()
    {
	invalidate();
	validate();
    }

    /** Sets the cursor shown over this container, a Cursor constant. */
    public void setCursorType(int cursor)
    {
	setCursor(Cursor.getPredefinedCursor(cursor));
    }

    /** The index of a child, or -1. */
    public int getComponentIndex(Component c)
    {
	return getComponentZOrder(c);
    }

    /** Stands in for Component.getPeer, gone since Java 9: non-null while displayable. */
    protected Object getPeer()
    {
	return isDisplayable() ? this : null;
    }

    /** The area being painted by the paint in progress or the last one. */
    public Rectangle getPaintBounds()
    {
	return paintBounds;
    }

    /** Paints the container in its background colour, then its lightweight children. */
    public void paint(Graphics g)
    {
	Rectangle clip = g.getClipBounds();
	paintBounds = clip != null ? clip : new Rectangle(getSize());
	g.setColor(getBackground());
	paintComponent(g);
	super.paint(g);
    }

    /** Hook: draws the container itself. */
    protected void paintComponent(Graphics g)
    {
	drawComponent(g);
    }

    /** Fills the container in the current colour. */
    protected void drawComponent(Graphics g)
    {
	g.fillRect(0, 0, getWidth(), getHeight());
    }

    protected void processMouseEvent(MouseEvent e)
    {
	JCComponent.postMouseEvent(this, e);
	super.processMouseEvent(e);
    }
}
