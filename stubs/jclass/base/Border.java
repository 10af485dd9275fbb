// Replacement written for this program: the toolkit's Border is missing, so this one holds only
// what the program's copy of the toolkit calls.
package jclass.base;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws bevelled borders. Style 3 is sunken (a pressed button, a frame around a field); styles 4
 * (a raised frame) and 9 (a button) are raised. Other styles draw nothing.
 */
public class Border
{
    /**
     * Draws a border of the given thickness just inside x, y, w, h, its light and dark edges
     * derived from the background. The foreground is not used by these styles.
     */
    public static void draw(Graphics g, int style, int thickness, int x, int y, int w, int h,
			    Color background, Color foreground)
    {
	if (background != null)
	    draw(g, style, thickness, x, y, w, h, brighter(background), darker(background), foreground);
    }

    /** The same, with the light and the dark edge colours given. */
    public static void draw(Graphics g, int style, int thickness, int x, int y, int w, int h,
			    Color light, Color dark, Color foreground)
    {
	if (style != 3 && style != 4 && style != 9)
	    return;
	Color old = g.getColor();
	Color topLeft = style == 3 ? dark : light;
	Color bottomRight = style == 3 ? light : dark;
	for (int i = 0; i < thickness; i++) {
	    int right = x + w - 1 - i;
	    int bottom = y + h - 1 - i;
	    g.setColor(topLeft);
	    g.drawLine(x + i, y + i, right, y + i);
	    g.drawLine(x + i, y + i, x + i, bottom);
	    g.setColor(bottomRight);
	    g.drawLine(x + i, bottom, right, bottom);
	    g.drawLine(right, y + i, right, bottom);
	}
	g.setColor(old);
    }

    public static Color brighter(Color c)
    {
	return c.brighter();
    }

    public static Color darker(Color c)
    {
	return c.darker();
    }
}
