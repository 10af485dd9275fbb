// Replacement written for this program: the toolkit's BaseComponent is missing, so this one holds
// only what the program's copy of the toolkit calls (TransientComponent and BWTUtil).
package jclass.base;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * The state TransientComponent paints with, and static helpers for components.
 */
public abstract class BaseComponent extends Container
{
    /** Margins inside the border and bevel. */
    protected Insets insets = new Insets(0, 0, 0, 0);
    protected int bevelWidth, bevelStyle;
    /** The clip of the paint in progress, else null. */
    protected Rectangle paintClip;
    protected boolean focused;
    protected boolean doubleBuffered;
    protected Image bufferImage;
    protected Rectangle drawingArea = new Rectangle();
    protected boolean needsLayout;
    protected boolean repaintOnReshape;

    public BaseComponent(Applet applet, String name)
    {
	if (name != null)
	    setName(name);
    }

    /** The offscreen image of the component's size, made anew when the size changed. */
    protected Image getBufferImage()
    {
	int w = getWidth(), h = getHeight();
	if (bufferImage == null || bufferImage.getWidth(null) != w || bufferImage.getHeight(null) != h)
	    bufferImage = w > 0 && h > 0 ? createImage(w, h) : null;
	return bufferImage;
    }

    protected Graphics getBufferGraphics()
    {
	Image image = getBufferImage();
	return image != null ? image.getGraphics() : null;
    }

    /** The component whose cursor shows over c. */
    protected Component getCursorComponent(Component c)
    {
	return c;
    }

    protected Object getPaintLock()
    {
	return this;
    }

    /** Fills the component in the current colour. */
    protected void paintBackground(Graphics g)
    {
	g.fillRect(0, 0, getWidth(), getHeight());
    }

    /** Paints the content inside border, bevel and insets; the graphics is clipped to it. */
    protected void paintInterior(Graphics g)
    {
    }

    /** Whether the clip reaches into the band of the given width along the edges. */
    protected boolean isBorderExposed(Rectangle clip, int width)
    {
	return clip == null ||
	    !new Rectangle(width, width, getWidth() - 2 * width, getHeight() - 2 * width).contains(clip);
    }

    /** Returns whether the focus event was handled; nothing is done here. */
    public boolean handleFocusGained(Event evt, Object arg)
    {
	return false;
    }

    /** Returns whether the action event was handled; nothing is done here. */
    public boolean handleActionEvent(Event evt, Object arg)
    {
	return false;
    }

    /** Stands in for Component.getPeer, gone since Java 9: non-null while displayable. */
    protected Object getPeer()
    {
	return isDisplayable() ? this : null;
    }

    /** x, y in c moved into the coordinates of its ancestor container. */
    public static Point getLocationInContainer(Container container, Component c, int x, int y)
    {
	for (; c != null && c != container; c = c.getParent()) {
	    x += c.getX();
	    y += c.getY();
	}
	return new Point(x, y);
    }

    /** x, y in the coordinates of parent moved into those of its descendant c. */
    public static Point getComponentPoint(Container parent, Component c, int x, int y)
    {
	Point origin = getLocationInContainer(parent, c, 0, 0);
	return new Point(x - origin.x, y - origin.y);
    }

    /** The point nearest x, y at which a box of width by height lies inside c. */
    public static Point getPoint(Component c, int x, int y, int width, int height)
    {
	return new Point(Math.max(0, Math.min(x, c.getWidth() - width)),
			 Math.max(0, Math.min(y, c.getHeight() - height)));
    }

    public static Image getScaledImage(Component c, Image img, int w, int h)
    {
	return img.getScaledInstance(w, h, Image.SCALE_DEFAULT);
    }

    public static Image getImage(Component c, int width, int height)
    {
	return c.createImage(width, height);
    }

    public static Frame getFrame(Component c)
    {
	return (Frame) ancestor(c, Frame.class);
    }

    public static Window getWindow(Component c)
    {
	return (Window) ancestor(c, Window.class);
    }

    public static Applet getApplet(Component c)
    {
	return (Applet) ancestor(c, Applet.class);
    }

    public static AppletContext getAppletContext(Applet a)
    {
	return a != null ? a.getAppletContext() : null;
    }

    /** c or its nearest ancestor of the given type, else null. */
    private static Component ancestor(Component c, Class<?> type)
    {
	while (c != null && !type.isInstance(c))
	    c = c.getParent();
	return c;
    }
}
