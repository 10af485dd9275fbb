// Replacement written for this program: the toolkit's JCScrollbar is missing; this one is the
// AWT scrollbar, which is all JCScrolledWindow needs of it.
package jclass.bwt;

import java.awt.Scrollbar;

/** A scrollbar of a JCScrolledWindow; its arrows move 16 pixels. */
public class JCScrollbar extends Scrollbar
{
    /** orientation is Scrollbar.VERTICAL or Scrollbar.HORIZONTAL. */
    public JCScrollbar(int orientation)
    {
	super(orientation);
	setUnitIncrement(16);
    }
}
