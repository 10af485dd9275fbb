// Replacement written for this program: the toolkit's JCScrollableInterface is missing, so this
// one holds only what the program's copy of the toolkit calls.
package jclass.bwt;

/**
 * A view that a JCScrolledWindow scrolls by moving the origin of what it draws; the view itself
 * stays the size of the window's view area.
 */
public interface JCScrollableInterface
{
    public int getHorizontalOrigin();
    public void setHorizontalOrigin(int x);
    public int getVerticalOrigin();
    public void setVerticalOrigin(int y);
}
