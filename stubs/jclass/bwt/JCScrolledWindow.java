// Replacement written for this program: the toolkit's JCScrolledWindow is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Event;
import java.awt.Insets;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A container showing one view, with an optional header area above it. The view stays the size
 * of the space left and scrolls by its origin (JCScrollableInterface): a vertical scrollbar
 * appears when the content is taller than that space, a horizontal one when it is wider, and
 * the header area moves sideways with the view. Home, End, Page Up and Page Down pressed in the
 * view scroll it too.
 */
public class JCScrolledWindow extends JCContainer implements KeyListener, AdjustmentListener
{
    /** The view, a JCScrollableInterface child; subclasses set it. */
    Component viewport;
    /** The window that keeps the scrollbars in step when the view changes. */
    JCScrolledWindow scrollHelper = this;
    /** The area above the view, such as a column header, or null. */
    Viewport headerArea;
    /** The gap between the view and a scrollbar. */
    int spacing = 2;
    /**
     * The key behind the scroll handleScroll is handling: Event.HOME, END, PGUP or PGDN; 0 for a
     * scrollbar.
     */
    int scrollCommand;
    JCScrollbar vertScrollbar = new JCScrollbar(Scrollbar.VERTICAL);
    JCScrollbar horizScrollbar = new JCScrollbar(Scrollbar.HORIZONTAL);
    /** Whether drawing may be optimized; kept as set, nothing here reads it. */
    boolean optimized = true;

    public JCScrolledWindow(Applet applet, String name)
    {
	super(applet, name);
	add(vertScrollbar);
	add(horizScrollbar);
	vertScrollbar.addAdjustmentListener(this);
	horizScrollbar.addAdjustmentListener(this);
    }

    public void setOptimized(boolean optimized)
    {
	this.optimized = optimized;
    }

    /** Hook: the width of the content; -1 without a view. */
    protected int getContentWidth()
    {
	return viewport == null ? -1 : JCComponent.preferredSizeOf(viewport).width;
    }

    /** Hook: the height of the content, which the vertical scrollbar scrolls; -1 without a view. */
    protected int getContentHeight()
    {
	return viewport == null ? -1 : JCComponent.preferredSizeOf(viewport).height;
    }

    protected int getPreferredWidth()
    {
	return getContentWidth();
    }

    protected int getPreferredHeight()
    {
	return viewport == null ? 0 : JCComponent.preferredSizeOf(viewport).height +
	    (headerArea != null ? JCComponent.preferredSizeOf(headerArea).height : 0);
    }

    /**
     * Places header area, view and the scrollbars that are needed, keeps the view's origin within
     * its content and sets the scrollbars to it.
     */
    public void layout()
    {
	if (viewport == null)
	    return;
	JCScrollableInterface view = (JCScrollableInterface) viewport;
	Insets in = getInsets();
	int x = in.left, y = in.top;
	int w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
	int header = headerArea != null ? JCComponent.preferredSizeOf(headerArea).height : 0;
	y += header;
	h -= header;

	int cw = JCComponent.preferredSizeOf(viewport).width, ch = getContentHeight();
	int bar = BWTEnum.SCROLLBAR_WIDTH + spacing;
	boolean needV = ch > h;
	boolean needH = cw > (needV ? w - bar : w);
	needV = needV || (needH && ch > h - bar);
	int vw = needV ? w - bar : w, vh = needH ? h - bar : h;

	if (headerArea != null)
	    headerArea.setBounds(x, y - header, vw, header);
	viewport.setBounds(x, y, vw, vh);
	view.setVerticalOrigin(Math.max(0, Math.min(view.getVerticalOrigin(), ch - vh)));
	view.setHorizontalOrigin(Math.max(0, Math.min(view.getHorizontalOrigin(), cw - vw)));

	vertScrollbar.setValues(view.getVerticalOrigin(), vh, 0, Math.max(ch, vh));
	vertScrollbar.setBlockIncrement(Math.max(1, vh));
	vertScrollbar.setBounds(x + w - BWTEnum.SCROLLBAR_WIDTH, y, BWTEnum.SCROLLBAR_WIDTH, vh);
	vertScrollbar.setVisible(needV);
	horizScrollbar.setValues(view.getHorizontalOrigin(), vw, 0, Math.max(cw, vw));
	horizScrollbar.setBlockIncrement(Math.max(1, vw));
	horizScrollbar.setBounds(x, y + h - BWTEnum.SCROLLBAR_WIDTH, vw, BWTEnum.SCROLLBAR_WIDTH);
	horizScrollbar.setVisible(needH);
	if (headerArea != null)
	    headerArea.setHorizontalOffset(view.getHorizontalOrigin());
    }

    /**
     * Moves the view's origin to the scrollbar's value; orientation is JCAdjustable.VERTICAL or
     * HORIZONTAL. The header area follows the view sideways.
     */
    protected void handleScroll(JCScrollableInterface s, JCAdjustmentEvent ae, int orientation)
    {
	int value = ((Scrollbar) ae.getSource()).getValue();
	if (orientation == JCAdjustable.VERTICAL)
	    s.setVerticalOrigin(value);
	else
	    s.setHorizontalOrigin(value);
	if (headerArea != null)
	    headerArea.setHorizontalOffset(s.getHorizontalOrigin());
	((Component) s).repaint();
    }

    public void adjustmentValueChanged(AdjustmentEvent e)
    {
	handleScroll((JCScrollableInterface) viewport, new JCAdjustmentEvent(e.getSource(), e.getID()),
		     e.getSource() == vertScrollbar ? JCAdjustable.VERTICAL : JCAdjustable.HORIZONTAL);
    }

    /** Home, End, Page Up and Page Down in the view scroll it vertically. */
    public void keyPressed(KeyEvent e)
    {
	int value = vertScrollbar.getValue(), page = vertScrollbar.getVisibleAmount();
	switch (e.getKeyCode()) {
	case KeyEvent.VK_HOME:
	    scrollCommand = Event.HOME;
	    value = 0;
	    break;
	case KeyEvent.VK_END:
	    scrollCommand = Event.END;
	    value = vertScrollbar.getMaximum();
	    break;
	case KeyEvent.VK_PAGE_UP:
	    scrollCommand = Event.PGUP;
	    value -= page;
	    break;
	case KeyEvent.VK_PAGE_DOWN:
	    scrollCommand = Event.PGDN;
	    value += page;
	    break;
	default:
	    return;
	}
	vertScrollbar.setValue(value);
	handleScroll((JCScrollableInterface) viewport,
		     new JCAdjustmentEvent(vertScrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED),
		     JCAdjustable.VERTICAL);
	scrollCommand = 0;
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }
}
