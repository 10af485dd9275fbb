// Replacement written for this program: the toolkit's CellEditorEvent is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.cell;

import java.awt.AWTEvent;
import java.util.EventObject;

/** Editing of a cell has stopped; the source is that of the event that stopped it. */
public class CellEditorEvent extends EventObject
{
    public CellEditorEvent(AWTEvent event)
    {
	super(event.getSource());
    }
}
