// Replacement written for this program: the toolkit's JCUtilConverter is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

public class JCUtilConverter
{
    /** Throws IllegalArgumentException when value is not one of values. */
    public static void checkEnum(int value, String name, int[] values)
    {
	for (int v : values)
	    if (v == value)
		return;
	throw new IllegalArgumentException("invalid " + name + ": " + value);
    }

    public static boolean isWhitespace(char c)
    {
	return Character.isWhitespace(c);
    }

    /**
     * Waits until the image is loaded; false when loading failed or the wait was interrupted.
     */
    public static boolean waitForImage(Component comp, Image img)
    {
	MediaTracker tracker = new MediaTracker(comp);
	tracker.addImage(img, 0);
	try {
	    tracker.waitForID(0);
	} catch (InterruptedException e) {
	    return false;
	}
	return !tracker.isErrorID(0);
    }
}
