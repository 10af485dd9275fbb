// Replacement written for this program: the toolkit's JCAWTEvent is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.bwt;

import java.awt.AWTEvent;

/** The root of the toolkit's events. */
public class JCAWTEvent extends AWTEvent
{
    public JCAWTEvent(Object source, int id)
    {
	super(source, id);
    }
}
