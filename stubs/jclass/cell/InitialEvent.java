// Replacement written for this program: the toolkit's InitialEvent is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.cell;

/** Where the user started editing a cell. */
public class InitialEvent
{
    private final int x, y;

    public InitialEvent(int x, int y)
    {
	this.x = x;
	this.y = y;
    }

    public int getX()
    {
	return x;
    }

    public int getY()
    {
	return y;
    }
}
