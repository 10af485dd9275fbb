// Replacement written for this program: the toolkit's JCArrowButton is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.bwt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

import javax.swing.Timer;

/**
 * A button showing a filled arrow. Like a JCButton it fires on release; with a repeatDelay it
 * also fires every repeatDelay ms while held down with the pointer over it.
 */
public class JCArrowButton extends JCButton
{
    /** The direction of the arrow: BWTEnum.DIRECTION_LEFT, _RIGHT, _DOWN or _UP. */
    int orientation;
    /** Milliseconds between repeats while held; 0 does not repeat. */
    int repeatDelay;
    /** The colour of the arrow; the foreground when null. */
    Color arrowColor;
    private Timer repeater;

    public JCArrowButton(int orientation)
    {
	this.orientation = orientation;
	insets = new Insets(2, 2, 2, 2);
    }

    /** With the border and margins, a 15 by 15 button. */
    protected int getPreferredWidth()
    {
	return 7;
    }

    protected int getPreferredHeight()
    {
	return 7;
    }

    protected void paintComponent(Graphics g)
    {
	int s = Math.min(drawingArea.width, drawingArea.height), m = s / 2;
	int shift = pressed ? pressOffset : 0;
	int x = drawingArea.x + (drawingArea.width - s) / 2 + shift;
	int y = drawingArea.y + (drawingArea.height - s) / 2 + shift;
	Polygon p = new Polygon();
	if (orientation == BWTEnum.DIRECTION_LEFT || orientation == BWTEnum.DIRECTION_RIGHT) {
	    int tip = orientation == BWTEnum.DIRECTION_LEFT ? x + m / 2 : x + s - 1 - m / 2;
	    int base = orientation == BWTEnum.DIRECTION_LEFT ? tip + m : tip - m;
	    p.addPoint(tip, y + m);
	    p.addPoint(base, y);
	    p.addPoint(base, y + 2 * m);
	} else {
	    int tip = orientation == BWTEnum.DIRECTION_UP ? y + m / 2 : y + s - 1 - m / 2;
	    int base = orientation == BWTEnum.DIRECTION_UP ? tip + m : tip - m;
	    p.addPoint(x + m, tip);
	    p.addPoint(x, base);
	    p.addPoint(x + 2 * m, base);
	}
	g.setColor(!isEnabled() ? getBackground().darker()
		   : arrowColor != null ? arrowColor : getForeground());
	g.fillPolygon(p);
	g.drawPolygon(p);
    }

    public boolean mouseDown(Event evt, int x, int y)
    {
	boolean handled = super.mouseDown(evt, x, y);
	if (pressed && repeatDelay > 0 && repeater == null) {
	    repeater = new Timer(repeatDelay, e -> {
		if (pressed && mouseInside && isEnabled())
		    fireAction(null);
	    });
	    repeater.start();
	}
	return handled;
    }

    public boolean mouseUp(Event evt, int x, int y)
    {
	if (repeater != null) {
	    repeater.stop();
	    repeater = null;
	}
	return super.mouseUp(evt, x, y);
    }
}
