package jclass.bwt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Vector;

import jclass.base.BaseComponent;
import jclass.base.Border;
import jclass.util.JCString;
import jclass.util.JCUtilConverter;

/**
 * Class with static methods use internally by JClass components.
 */
public class BWTUtil
{
    /** Horizontal alignment: left. */
    public static final int ALIGN_LEFT = 0;
    /** Horizontal alignment: center. */
    public static final int ALIGN_CENTER = 1;
    /** Horizontal alignment: right. */
    public static final int ALIGN_RIGHT = 2;

    /**
     * Expands the given array. The new elements are set to the given
     * fill value. The given array are kept as is if its length is
     * greater or equal to the one requested.
     * @param a the given array.
     * @param required the required array length.
     * @param fillValue the fill value.
     * @return the new array.
     */
    public static final Object[] expandArray(Object[] a, int required, Object fillValue) {
	// The array itself is returned, not a copy, when it is already long enough, so callers must
	// keep the returned reference. A null array counts as length 0: expandArray(null, 3, x) gives
	// {x, x, x}.
	if (a != null && required <= a.length) return a;
	int oldLength = a != null ? a.length : 0;
	Object[] newArray = new Object[required];
	if (a != null) {
	    System.arraycopy(a, 0, newArray, 0, a.length);
	}
	// Only slots past the old length get the fill value; copied elements keep theirs. A length-2
	// array expanded to 5 fills indices 2 to 4.
	for (int i = oldLength; i < newArray.length; i++)
	    newArray[i] = fillValue;
	return newArray;
    }

    /**
     * Expands the given int[] array.  The new elements are set
     * to the given fill value.
     * The given array are kept as is if its
     * length is greater or equal to the one requested.
     * @param a the given int[] array.
     * @param required the required array length.
     * @param fillValue the fill value.
     * @return the new array.
     */
    public static final int[] expandIntArray(int[] a, int required, int fillValue) {
	// Same contract as expandArray: returned as is when long enough, and null is treated as empty.
	if (a != null && required <= a.length) return a;
	int oldLength = a != null ? a.length : 0;
	int[] newArray = new int[required];
	if (a != null) {
	    System.arraycopy(a, 0, newArray, 0, a.length);
	}
	for (int i = oldLength; i < newArray.length; i++)
	    newArray[i] = fillValue;
	return newArray;
    }

    /**
     * Expands the given boolean[] array. The new elements are set
     * to the given fill value. The given array are kept as is if its
     * length is greater or equal to the one requested.
     * @param a the given boolean[] array.
     * @param required the required array length.
     * @param fillValue the fill value.
     * @return the new array.
     */
    public static final boolean[] expandBooleanArray(boolean[] a, int required, boolean fillValue) {
	// Same contract as expandArray: returned as is when long enough, and null is treated as empty.
	if (a != null && required <= a.length) return a;
	int oldLength = a != null ? a.length : 0;
	boolean[] newArray = new boolean[required];
	if (a != null) {
	    System.arraycopy(a, 0, newArray, 0, a.length);
	}
	for (int i = oldLength; i < newArray.length; i++)
	    newArray[i] = fillValue;
	return newArray;
    }

    /**
     * Whether the given x,y location with the given dx, dy are within 
     * the size of the given component. 
     * @param c the given component.
     * @param x x Displacement with respect to the component.
     * @param y y Displacement with respect to the component.
     * @param dx delta added to x.
     * @param dy delta added to y.
     * @return true if the location lies within the component's size.
     */
    public static final boolean isInBounds(Component c, int x, int y, int dx, int dy) {
	// The upper bounds are tested with x and y alone; only the sums x+dx and y+dy are tested
	// against zero.
	return (c.size().width > x && c.size().height > y && x+dx >= 0 && y+dy >= 0);
    }

    /**
     * Returns the number of occurrences of the given character in the given string.
     * @param s the given string.
     * @param c the given character to count.
     * @param startIndex search start index.
     * @param endIndex search end index (non-inclusive).
     * @return the number of occurrences of the given character in the given string.
     */
    public static int countChar(String s, char c, int startIndex, int endIndex) {
	// A null string, a start at or past the end, or an empty range gives 0. endIndex may exceed
	// the length, because indexOf stops at the end anyway.
	if (s == null || startIndex >= s.length() || startIndex >= endIndex)
	    return 0;
	if (startIndex < 0)
	    startIndex = 0;
	int count = 0;
	int index = s.indexOf(c, startIndex);
	// A hit counts only if it lies before endIndex. The search resumes one past each hit, so
	// adjacent characters are each counted: "aab" with 'a' over 0..3 gives 2.
	while (index < endIndex && index != -1) {
	    index++;
	    count++;
	    index = s.indexOf(c, index);
	}
	return count;
    }
    
    /**
     * Searches only the first length entries, from start on, and returns -1 when there is no
     * match.
     */
    static final int indexOfChar(char c[], int length, int ch, int start) {
	for (int i = start; i < length;i++) {
	    if (c[i] == ch)
		return i;
	}
	return -1;
    }
    
    /**
     * Returns the number of occurrences of the given character in the given array.
     * @param s the given characters.
     * @param length the number of used characters in the array.
     * @param ch the given character to count.
     * @param startIndex search start index.
     * @param endIndex search end index (non-inclusive).
     * @return the number of occurrences of the given character in the given array.
     */
    public static int countChars(char[] s, int length, char ch, int startIndex, int endIndex) {
	if (s == null || startIndex >= length || startIndex >= endIndex)
	    return 0;
	// The end is capped at the used length, so entries past length are never counted even when
	// endIndex is larger.
	int max = Math.min(endIndex, length);
	if (startIndex < 0)
	    startIndex = 0;
	int count = 0;
	int index = indexOfChar(s, length, ch, startIndex);
	while (index < max && index != -1) {
	    index++;
	    count++;
	    index = indexOfChar(s, length, ch, index);
	}
	return count;
    }

    /**
     * Returns a Point for the given x,y location in the given container's
     * coordinate system.
     * @param container the given container.
     * @param c the component.
     * @param x x Displacement with respect to the component.
     * @param y y Displacement with respect to the component.
     * @return the Point for the given x,y location in the given container's
     **      coordinate system.
     * @see BaseComponent#getLocationInContainer
     */
    public static Point getLocationInContainer(Container container, Component c, int x, int y) {
	return BaseComponent.getLocationInContainer(container, c, x, y);
    }
    
    /**
     * Returns the point for the given parent's x,y coordinates to
     * the component coordinate system.
     * @param parent the parent container of the given component.
     * @param c the component.
     * @param x x coordinate relative to the parent's coordinate system.
     * @param y y coordinate relative to the parent's coordinate system.
     * @return the point for the given parent's x,y coordinates to
     * the component coordinate system.
     * @see BaseComponent#getComponentPoint
     */
    public static Point getComponentPoint(Container parent, Component c, int x, int y) {
	return BaseComponent.getComponentPoint(parent, c, x, y);
    }
    
    /**
     * Returns the point computed by BaseComponent for the given component
     * and coordinates.
     * @param c the given component.
     * @see BaseComponent#getPoint
     */
    public static Point getPoint(Component c, int x, int y, int width, int height) {
	return BaseComponent.getPoint(c, x, y, width, height);
    }

    /**
     * Retrieves an image given its actual size.
     * @param c the component for which the image ahll be created for.
     * @param img source image.
     * @param w scaled width.
     * @param h scaled height.
     * @return a new scaled image.
     * @see BaseComponent#getScaledImage
     */
    static synchronized Image getScaledImage(Component c, Image img, int w, int h) {
	return BaseComponent.getScaledImage(c, img, w, h);
    }

    /**
     * Creates a new image for the component.
     * @param c the component for which the image shall be created for.
     * @param width the width of the image.
     * @param height the heightof the image.
     * @return a new image object.
     * @see BaseComponent#getImage
     */
    static synchronized Image getImage(Component c, int width, int height) {
	return BaseComponent.getImage(c, width, height);
    }

    /**
     * Returns the frame that is an ancestor of the given component.
     *@param c the component for which the containing Frame will be returned.
     * @return the first Frame in the hierarchy.
     */
    public static Frame getFrame(Component c) {
	return BaseComponent.getFrame(c);
    }
    
    /**
     * Returns the window that is an ancestor of the given component. 
     * @param c the component for which the containing window will be returned.
     * @return the first window in the hierarchy.
     */
    public static Window getWindow(Component c) {
	return BaseComponent.getWindow(c);
    }
    
    /**
     * Returns the applet that is an ancestor of the given component.
     * @param c the component for which the containing applet will be returned.
     * @return the first applet in the hierarchy.
     */
    public static Applet getApplet(Component c) {
	return BaseComponent.getApplet(c);
    }
    
    /**
     * Returns the AppletContext of an applet object.
     * @param a the given applet.
     * @return the AppletContext of an applet object.
     */
    public static AppletContext getAppletContext(Applet a) {
	return BaseComponent.getAppletContext(a);
    }

    /**
     * Returns true if the applet context is accessible from the component. 
     * @param c a java component (this could be a applet).
     * @return true if the applet context is accessible from the component.
     */
    public static boolean hasAppletContext(Component c) {
	// True only when an enclosing applet is found and it yields a non-null context.
	return getAppletContext(getApplet(c)) != null;
    }
    
    /**
     * Gets a brighter color based on Border.brighter()
     * @param c the given color.
     * @return a brigther color.
     * @see Border#brighter
     */
    public static Color getBrighterColor(Color c) {
	return Border.brighter(c);
    }
    
    /**
     * Gets a darker color based on Border.darker()
     * @param c the given color.
     * @return a darker color.
     * @see Border#darker
     */
    public static Color getDarkerColor(Color c) {
	return Border.darker(c);
    }

    /**
     * Test whether the given object's class name contains the given search word.
     * @param obj the given object.
     * @param word search word.
     * @return true whether the given object's class name contains the given search word.
     */
    public static boolean classNameContains(Object obj, String word) {
	if (obj == null)
	    return false;
        // Walks up the superclass chain, so an object matches if any ancestor's fully qualified
        // name contains the word as a substring.
        Class c = obj.getClass();
	boolean found = false;
	while (c != null) {
	    String name = c.getName();
	    if (name.indexOf(word) != -1) {
		found = true;
		break;
	    }
	    c = c.getSuperclass();
	}
	return found;
    }

    /**
     * Test whether the given object is a JCString.
     * @param obj the given object.
     * @return true whether the given object is a JCString.
     */
    static boolean isJCString(Object obj) {
	// Matches by name, not instanceof: any class whose name or ancestor's name contains "JCString"
	// passes, and callers then cast to JCString.
	return classNameContains(obj, "JCString");
    }

    /**
     * A JCString is a Vector but is drawn as one cell, not one element per column.
     */
    static boolean isSingleItem(Object obj) {
	return isJCString(obj);
    }

    /**
     * Whether the value holds a link; the values of this program hold none.
     */
    static boolean hasURL(Object obj) {
	return false;
    }

    /**
     * Returns true whether the component a is an ancestor of component b.
     * @param a the given parent component.
     * @param b the given child component.
     * @return true whether the component a is an ancestor of component b.
     */
    public static boolean isAncestor(Component a, Component b) {
	// A component counts as its own ancestor, and two nulls also return true.
	if (b == a) {
	    return true;
	}
	// Only a Container can have children, so any other a is rejected without walking the parents.
	if (a == null || b == null || !(a instanceof Container)) {
	    return false;
	}
	Container parent = b.getParent();
	while (parent != null) {
	    if (parent == a)
		return true;
	    parent = parent.getParent();
	}
	return false;
    }

    /**
     * Gets the width of multiple columns.
     * @param columns JCMultiColumnInterface object.
     */
    public static int getColumnsWidth(java.util.Vector obj,
				      JCMultiColumnInterface columns) {
	if (obj == null)
	    return 0;
	// Sums each column's minimum width over as many columns as both the interface and the vector
	// have. The vector's elements are not measured.
	int ncolumns = Math.min(columns.getColumnCount(), obj.size());
	int width = 0;
	if (ncolumns == 0)
	    return 0;
	for (int i = 0; i < ncolumns; i++) {
	    width += columns.getMinWidth(i);
	}
	return width;
    }

    /**
     * Return the width of this object (if graphics not null we can set a font).
     * If the object is a vector, then we use the comp to print it to the screen.
     * @param o given object.
     * @param comp if the given object is a JCMultiColumnInterface 
     * object then we use the given component to get the list's
     * preferred size, i.e., size all of its children.
     */
    public static int getPreferredWidth(Object o, Component comp) {
	return getObjectWidth(o, comp, comp.getFont());
    }

    /**
     * Return the width of this object (if graphics not null we can set a font).
     * If the object is a vector, then we use the comp to print it to the screen.
     * @param o given object.
     * @param comp if the given object is a JCMultiColumnInterface 
     * object then we use the given component to get the list's
     * preferred size, i.e., size all of its children.
     * @param f the font to use.
     */
    public static int getObjectWidth(Object o, Component comp, Font f) {
	// Null measures 0. Images are asked with no observer, so a width that is not yet known comes
	// back as -1.
	if (o == null)
	    return 0;
	if (o instanceof Image) {
	    return ((Image) o).getWidth(null);
	}
	if (isJCString(o)) {
	    return ((JCString) o).getWidth(comp, f);
	}
	// A vector shown by a multi-column component is measured by its columns. Any other vector sums
	// its elements' widths side by side, each measured with comp's font, not f.
	if ((o instanceof java.util.Vector) &&
	    (comp instanceof JCMultiColumnInterface)) {
	    return getColumnsWidth((java.util.Vector) o,
				   (JCMultiColumnInterface) comp);
	} else if (o instanceof java.util.Vector) {
	    int width = 0;
	    for (int i = 0; i < ((java.util.Vector) o).size(); i++) {
		width += getPreferredWidth(((java.util.Vector) o).elementAt(i), comp);
	    }
	    return width;
	}
	String s = o.toString();
	if (s == null || s.length() == 0)
	    return 0;
	FontMetrics fm = comp.getToolkit().getFontMetrics(f);
	// For text with newlines, the widest line gives the width.
	if (s.indexOf('\n') != -1) { //more than one line
	    int nextIndex = 0;
	    int lastIndex = 0;
	    int maxlength = 0;
	    while ((nextIndex = s.indexOf('\n', lastIndex)) != -1) {
		maxlength = Math.max(maxlength, getTextWidth(fm, f, s.substring(lastIndex, nextIndex)));
		lastIndex = nextIndex+1;
		// With an italic font, 5 is added to the running maximum after every line break, on top of
		// the italic extra in getTextWidth.
		if (f.isItalic()) maxlength += 5;
	    }
	    maxlength = Math.max(maxlength, getTextWidth(fm, f, s.substring(lastIndex, s.length())));
	    return maxlength;
	}
	else
	    return getTextWidth(fm, f, s);
    }
    
    /**
     * Get's the specified FontMetrics stringWidth. If the font is italic,
     * an extra width of a third of the font size plus one pixel is added.
     * @param fm FontMetrics object.
     * @param f given font.
     * @param s given string.
     * @return the width of the string, with the extra width for italic fonts.
     */
    static int getTextWidth(FontMetrics fm, Font f, String s) {
	// A 12-point italic font adds 12/3 + 1 = 5 pixels.
	return fm.stringWidth(s) + (f.isItalic() ? f.getSize()/3 + 1 : 0);
    }

    
    /**
     * Return the preferred height of the given object.
     * @param o the given object.
     * @param comp the component whose font is used.
     */
    public static int getPreferredHeight(Object o, Component comp) {
	return getObjectHeight(o, comp, comp.getFont());
    }
    
    /**
     * Return the preferred height of the given object.
     * @param o the given object.
     * @param comp the component used to get the font metrics.
     * @param f the font to use.
     */
    public static int getObjectHeight(Object o, Component comp, Font f) {
	if (o == null)
	    return 0;
	if (o instanceof Image) {
	    return ((Image) o).getHeight(null);
	}
	if (isJCString(o)) {
	    return ((JCString) o).getHeight(comp, f);
	}
	// Vector elements sit side by side, so the vector is as tall as its tallest element.
	if (o instanceof java.util.Vector) {
	    java.util.Vector v = (java.util.Vector) o;
	    int height = 0;
	    for (int i = 0; i < v.size(); i++) {
		height = Math.max(height, getObjectHeight(v.elementAt(i), comp, f));
	    }
	    return height;
	}
	FontMetrics fm = comp.getToolkit().getFontMetrics(f);
	// Line height times the number of lines, measured with f rather than the component's font.
	return fm.getHeight()*countLines(o.toString());
    }

    /**
     * Counts newline-separated lines: null or "" gives 0, "a" gives 1, and "a\n" gives 2.
     */
    private static int countLines(String s) {
	if (s == null || s.length() == 0)
	    return 0;
	int count = 1;
	for (int i = 0; i < s.length(); i++)
	    if (s.charAt(i) == '\n')
		count++;
	return count;
    }

    /**
     * Return the number of lines of the given object.
     */
    public static int countObjectLines(Object o) {
	return countLines(getText(o));
    }

    /**
     * If the object is a vector, we just search the first
     * non null element in the tree.
     */
    static String getText(Object o) {
	// Images have no text and give null. For a vector, the first non-null text found depth-first
	// among its elements is used.
	if (o == null)
	    return null;
	if (o instanceof Image) {
	    return null;
	} else if (isJCString(o)) {
	    return ((JCString) o).getString();
	} else if (o instanceof java.util.Vector) {
	    for (int i = 0; i < ((java.util.Vector) o).size(); i++) {
		String result;
		if ((result = getText(((java.util.Vector) o).elementAt(i))) != null)
		    return result;
	    }
	    return null;
	}
	return o.toString();
    }
    
    /**
     * Only the text's first character is upper-cased, so c must already be upper case to match.
     */
    static boolean startsWithChar(Object o, char c) {
	String s = getText(o);
	if (s != null && s.length() > 0)
	    return Character.toUpperCase(s.charAt(0)) == c;
	return false;
    }

    /**
     * Convert a cell integer to to 0, 1 or 2. Cell alignment is relative to the 
     * container and not to the cell border.
     * Cells are numbered 0 to 8 row by row, starting at the top left.
     */
    public static int getHorizontalAlignment(int cell) {
	// Cells 1, 4 and 7 center, and 2, 5 and 8 align right. Every other value, including those
	// outside 0..8, aligns left.
	return (isCenterColumn(cell) ? BWTUtil.ALIGN_CENTER : isRightColumn(cell) ?
		BWTUtil.ALIGN_RIGHT : BWTUtil.ALIGN_LEFT);
    }

    static boolean isRightColumn(int cell) {
	return (cell == 2 || cell == 5 ||
	    cell == 8);
    }

    static boolean isCenterColumn(int cell) {
	return (cell == 1 || cell == 4 ||
	    cell == 7);
    }

    static boolean isTopRow(int cell) {
	return (cell == 0 || cell == 1 ||
	    cell == 2);
    }

    static boolean isMiddleRow(int cell) {
	return (cell == 3 || cell == 4 ||
	    cell == 5);
    }

    static boolean isBottomRow(int cell) {
	return (cell == 6 || cell == 7 ||
	    cell == 8);
    }

    /**
     * Draws the given object in the given area.
     * The object can be a Image, JCString or a String. Note that the color used
     * is the current color of the graphics object.
     * @param comp the given component.
     * @param g the graphics to use to draw the object.
     * @param o the object. Accepted types are images or String.
     * @param position the position of this object. We only accept position that
     * has been horizontally aligned.
     * @param area the area where to draw the object. The object will always
     * be confined to the given area.
     */
    public static synchronized void drawObject(Component comp, Graphics g, Object o,
			  int position, Rectangle area) {
	// Strings are drawn in g's current colour. The method is synchronized on the class.
	if (o == null)
	    return;
	int halign = getHorizontalAlignment(position);
	if (isJCString(o)) {
	    ((JCString) o).draw(comp, g, area, halign);
	} else if (o instanceof Image) {
	    // Images are always drawn at the area's top left; position does not move them.
	    g.drawImage((Image) o, area.x, area.y, null);
	} else {
	    String s = o.toString();
	    if (s == null || s.length() == 0)
		return;
	    FontMetrics fm = g.getFontMetrics();
	    Font f = g.getFont();
	    int height = fm.getHeight();
	    // descr is descent plus leading, so y is area.y plus the ascent, which is the first line's
	    // baseline.
	    int descr = height - fm.getAscent();
	    int y = area.y + height - descr;
	    // x stays 0 for left alignment, so text starts at area.x.
	    int x = 0;
	    // The top row needs no text height. The bottom row puts the last line at the bottom edge,
	    // and the middle row splits the spare space: an area 40 high with text 20 high moves the
	    // baseline down 10.
	    int theight = isTopRow(position) ? 0 : getObjectHeight(s, comp, f);
	    if (isBottomRow(position))
		y += (area.height - theight);
	    else if (isMiddleRow(position))
		y += (area.height - theight)/2;
	    // Each line is aligned on its own against area.width and drops one line height.
	    if (s.indexOf('\n') != -1) { // more than one ?
		int nextIndex = 0;
		int lastIndex = 0;
		int xpos = area.x;
		while ((nextIndex = s.indexOf('\n', lastIndex)) != -1) {
		    String nextString = s.substring(lastIndex, nextIndex);
		    if (halign == BWTUtil.ALIGN_CENTER) {
			x = (area.width - getTextWidth(fm, f, nextString))/2;
		    } else if (halign == BWTUtil.ALIGN_RIGHT) {
			x = area.width - getTextWidth(fm, f, nextString);
		    }
		    g.drawString(nextString, area.x+x, y);
		    lastIndex = nextIndex+1;
		    y += height;
		}
		// The text after the last newline, possibly empty, is drawn as the final line.
		s = s.substring(lastIndex, s.length());
		if (halign == BWTUtil.ALIGN_CENTER) {
		    x = (area.width - getTextWidth(fm, f, s))/2;
		} else if (halign == BWTUtil.ALIGN_RIGHT) {
		    x = area.width - getTextWidth(fm, f, s);
		}
		g.drawString(s, area.x+x, y);
	    } else { // one string
		if (halign == BWTUtil.ALIGN_CENTER) {
		    x = (area.width - getTextWidth(fm, f, s))/2;
		} else if (halign == BWTUtil.ALIGN_RIGHT) {
		    x = area.width - getTextWidth(fm, f, s);
		} 
		g.drawString(s, area.x+x, y);
	    }
	}
    }

    /**
     * Throws and catches an exception only to print the current call stack to standard output.
     */
    public static void printStackTrace() {
	try {
	    throw new ArrayIndexOutOfBoundsException("");
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	}
    }

    /**
     * Draws a square dashed line.
     * @param g graphics object to use to draw.
     * @param x1 starting x coordinate of the line.
     * @param y1 starting y coordinate of the line.
     * @param x2 ending x coordinate of the line.
     * @param y2 ending y coordinate of the line.
     */
    public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2) {
	// Only horizontal or vertical lines are drawn. When x1 != x2 the line is horizontal at y1,
	// whatever y2 is.
	int minx = Math.min(x1, x2);
	int miny = Math.min(y1, y2);
	int maxx = Math.max(x1, x2);
	int maxy = Math.max(y1, y2);
	final int step = 3;
	if (x2 == x1) {
	    // A 2-pixel dash is drawn every 3 pixels. The step is clamped to the end, so the loop
	    // ends: 0 to 7 draws dashes at 0, 3 and 6.
	    for (int y = miny; y < maxy; y = Math.min(y+step, maxy))
		g.drawLine(x1, y, x1, y+1);
	} else {
	    for (int x = minx; x < maxx; x = Math.min(x+step, maxx))
		g.drawLine(x, y1, x+1, y1);
	}
    }

    /**
     * Draws the border of a rectangle using dashed lines.
     * @param g graphics object to use to draw.
     * @param x x coordinate of the rectangle.
     * @param y y coordinate of the rectangle.
     * @param width width of the rectangle.
     * @param height height of the rectangle.
     */
    public static void drawRectangle(Graphics g, int x, int y, int width, int height) {
	// Edges are drawn at x+width and y+height, so the outline spans width+1 by height+1 pixels.
	drawDashedLine(g, x, y, x+width, y);
	drawDashedLine(g, x+width, y, x+width, y+height);
	drawDashedLine(g, x, y, x, y+height);
	drawDashedLine(g, x, y+height, x+width, y+height);
    }

    /**
     * A raised bevel fills with the current colour and lights the top and left edges. A sunken one
     * fills with the darker colour and swaps the edge colours. The original colour is restored.
     */
    static void drawBevel(Graphics g, int x, int y, int width, int height, boolean raised){
	Color old = g.getColor();
	Color bright = getBrighterColor(old);
	Color dark = getDarkerColor(old);
	if (!raised){
	    g.setColor(dark);
	}
	g.fillRect(x+1, y+1, width-2, height-2);
	g.setColor(raised ? bright : dark);
	g.drawLine(x, y, x, y+height-1);
	g.drawLine(x+1, y, x+width-2, y);
	g.setColor(raised ? dark : bright);
	g.drawLine(x+1, y+height-1, x+width-1, y+height-1);
	g.drawLine(x+width-1, y, x+width-1, y+height-2);
	g.setColor(old);
    }

    static void drawBorder(Graphics g, int x, int y, int width, int height, boolean raised) {
	Color orig = g.getColor();
	// The bevel sits one pixel inside a black outline of the full size.
	drawBevel(g, x+1, y+1, width-2, height-2, raised);
	g.setColor(Color.black);
	g.drawRect(x, y, width-1, height-1);
	g.setColor(orig);
    }

    /**
     * Draws the given image in tiles. As many tiles as necessary to fill the
     * region under the component are used.
     * @param component component that implements the ImageObserver interface.
     * @param g graphics object to use to draw the tiles.
     * @param img image to tile on the component.
     */
    public static void tileImage(Component component, Graphics g, Image img) {
	// Nothing is drawn unless the image can be loaded.
	Dimension d = component.size();
	// obtain dimensions, create one instance of the image
	if (!JCUtilConverter.waitForImage(component, img))
	    return;
	// Tiles start at the component's origin. The last row and column may extend past the
	// component's size.
	int width = img.getWidth(component);
	int height = img.getHeight(component);
	// tile the image until the boarder is full.
	for (int x=0; x<d.width; x+=width) {
	    for (int y=0; y<d.height; y+=height) {
		g.drawImage(img, x, y, component);
	    }
	}
    }
    /**
     * Returns the mouse button pressed from a mouse event:
     * 1 for left, 2 for middle and 3 for right.
     * @param e the given Event from which to obtain the information.
     */
    static public int getMouseButton(Event e) {
	// Old AWT events report the right button as META_MASK and the middle as ALT_MASK. Meta is
	// tested first, so it wins when both are set.
	if ((e.modifiers & Event.META_MASK) != 0) {
	    return 3;
	} else if ((e.modifiers & Event.ALT_MASK) != 0) {
	    return 2;
	} else {
	    return 1;
	}
    }
    
    /**
     * Sets the cursor of the the component's parent window. 
     * @param c given component.
     * @param cursor cursor to set.
     */
    public static void setCursor(Component c, int cursor) {
	Window w = BWTUtil.getWindow(c);
	// A modal dialog's cursor is never changed.
	if (w instanceof Dialog && ((Dialog) w).isModal()) {
	    return;
	}
	if (w != null) {	
	    w.setCursor(Cursor.getPredefinedCursor(cursor));
	    // Syncs the toolkit so the new cursor shows right away.
	    c.getToolkit().sync();
	}
    }
}
