// Replacement written for this program: the toolkit's JCString is missing, so this one holds only
// what the program's copy of the toolkit calls.
package jclass.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import jclass.bwt.BWTUtil;
import jclass.bwt.JCLabel;

/**
 * A text and an image shown together, held as the elements of this Vector in drawing order.
 * The style is the image's place against the text, as JCLabel's positions: WEST puts it to the
 * left and EAST to the right; the other positions put it above (NORTHWEST to NORTHEAST) or below
 * (SOUTHWEST to SOUTHEAST).
 */
public class JCString extends Vector
{
    /** Pixels between the image and the text. */
    private static final int GAP = 2;

    private final String text;
    private final boolean sideBySide;

    public JCString(String text, Image image, int style)
    {
	this.text = text;
	sideBySide = style == JCLabel.WEST || style == JCLabel.EAST;
	if (image != null)
	    addElement(image);
	if (text != null)
	    insertElementAt(text, style < JCLabel.EAST ? size() : 0);
    }

    /** The text, or null for an image alone. */
    public String getString()
    {
	return text;
    }

    /** The text, or "" for an image alone. */
    public String toString()
    {
	return text != null ? text : "";
    }

    public int getWidth(Component comp, Font f)
    {
	int width = 0;
	for (int i = 0; i < size(); i++) {
	    int w = measure(elementAt(i), comp, f, true);
	    width = sideBySide ? width + w + (i > 0 ? GAP : 0) : Math.max(width, w);
	}
	return width;
    }

    public int getHeight(Component comp, Font f)
    {
	int height = 0;
	for (int i = 0; i < size(); i++) {
	    int h = measure(elementAt(i), comp, f, false);
	    height = sideBySide ? Math.max(height, h) : height + h + (i > 0 ? GAP : 0);
	}
	return height;
    }

    /** An image not yet loaded measures 0. */
    private static int measure(Object o, Component comp, Font f, boolean width)
    {
	if (o instanceof Image)
	    return Math.max(0, width ? ((Image) o).getWidth(comp) : ((Image) o).getHeight(comp));
	return width ? BWTUtil.getObjectWidth(o, comp, f) : BWTUtil.getObjectHeight(o, comp, f);
    }

    /**
     * Draws the image and the text in the area, the whole aligned by halign (BWTUtil.ALIGN_LEFT,
     * ALIGN_CENTER or ALIGN_RIGHT); each part is centred across the other.
     */
    public void draw(Component comp, Graphics g, Rectangle area, int halign)
    {
	Font f = g.getFont();
	int width = getWidth(comp, f);
	int height = getHeight(comp, f);
	int x = area.x + (halign == BWTUtil.ALIGN_CENTER ? (area.width - width) / 2
			  : halign == BWTUtil.ALIGN_RIGHT ? area.width - width : 0);
	int y = area.y;
	for (int i = 0; i < size(); i++) {
	    Object o = elementAt(i);
	    int w = measure(o, comp, f, true);
	    int h = measure(o, comp, f, false);
	    int ox = sideBySide ? x : x + (width - w) / 2;
	    int oy = sideBySide ? y + (height - h) / 2 : y;
	    if (o instanceof Image)
		g.drawImage((Image) o, ox, oy, comp);
	    else
		BWTUtil.drawObject(comp, g, o, halign, new Rectangle(ox, oy, w, h));
	    if (sideBySide)
		x += w + GAP;
	    else
		y += h + GAP;
	}
    }

    /** The link under x, y in a drawn value; the values of this program hold no links. */
    public static String getLinkAt(Component comp, Object value, int x, int y)
    {
	// This stub always gives null, unlike the toolkit's JCString, whose drawn values can hold
	// links that this lookup finds.
	return null;
    }

    /** Shows the page of a link in the applet's browser. */
    public static void showLink(String link, Applet applet, Component comp)
    {
	try {
	    applet.getAppletContext().showDocument(new java.net.URL(link));
	} catch (java.net.MalformedURLException e) {
	}
    }
}
