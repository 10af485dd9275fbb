// Replacement written for this program: the toolkit's JCItemEvent is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.bwt;

/** An item of a list or choice selected or deselected. */
public class JCItemEvent extends JCAWTEvent
{
    private final Object item;
    private final int stateChange;

    public JCItemEvent(Object source, int id, Object item, int stateChange)
    {
	super(source, id);
	this.item = item;
	this.stateChange = stateChange;
    }

    public Object getItem()
    {
	return item;
    }

    /** ItemEvent.SELECTED or DESELECTED. */
    public int getStateChange()
    {
	return stateChange;
    }
}
