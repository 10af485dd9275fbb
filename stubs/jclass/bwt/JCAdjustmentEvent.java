// Replacement written for this program: the toolkit's JCAdjustmentEvent is missing; the files
// present use it only as a parameter type.
package jclass.bwt;

/** A change of a JCAdjustable, such as a scrollbar. */
public class JCAdjustmentEvent extends JCAWTEvent
{
    public JCAdjustmentEvent(Object source, int id)
    {
	super(source, id);
    }
}
