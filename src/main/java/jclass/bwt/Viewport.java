/*
 * Shows a single view component in a panel with no layout manager and scrolls it by moving the
 * view to negative coordinates. Each add overload removes the previous view before adding the new
 * one and records it as the view. When the peer is created the view takes its preferred size, and
 * on a reshape it grows to at least the panel's size but never shrinks.
 */
package jclass.bwt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;

/**
 * A panel that holds a single view component and scrolls it by
 * moving the view.
 */
class Viewport extends Panel 
{
    Component view;
    int xOffset, yOffset;

    Viewport()
    {
        setLayout(null);
    }

    public Component add(Component c)
    {
        if (view != null) remove(view);
        view = c;
        super.add(c);
        return c;
    }
    public Component add(String s, Component c)
    {
        if (view != null) remove(view);
        view = c;
        super.add(s, c);
        return c;
    }
    public Component add(Component c, int i)
    {
        if (view != null) remove(view);
        view = c;
        super.add(c, i);
        return c;
    }
    public void add(Component c, Object ob)
    {
        if (view != null) remove(view);
        view = c;
        super.add(c, ob);
    }
    public void add(Component c, Object ob, int i)
    {
        if (view != null) remove(view);
        view = c;
        super.add(c, ob, i);
    }
    public Dimension preferredSize()
    {
        return (view!=null)? JCComponent.preferredSizeOf(view) : super.preferredSize();
    }

    public void reshape(int x, int y, int w, int h)
    {
        synchronized(this) {
            // Unchanged bounds return early, so the view is not resized again.
            if (x == location().x && y == location().y
                 && w == size().width && h == size().height) {
                return;
            }
        }
        super.reshape(x, y, w, h);
        if (view != null)
        {
            // For example, a 250 by 150 view in a viewport reshaped to 300 by 80 becomes 300 by
            // 150.
            view.resize(Math.max(w, view.size().width),
                        Math.max(h, view.size().height));
        }
    }

    // Resizes the view to the given size.
    public void resizeView(int w, int h)
    {
        if (view != null)
        {
            view.resize(w, h);
        }
    }

    public void addNotify() 
    {
        super.addNotify();
        if (view != null)
            view.resize(JCComponent.preferredSizeOf(view).width, 
                        JCComponent.preferredSizeOf(view).height);
    }

    public void setHorizontalOffset(int xOffset)
    {
        if (view != null) 
        {
            // An offset of 40 moves the view to x = -40, so its column 40 shows at the left edge.
            view.move(-xOffset, view.location().y);
        }
    }
    
    public void setVerticalOffset(int yOffset)
    {
        if (view != null) 
        {
            view.move(view.location().x, -yOffset);
        }
    }
}
