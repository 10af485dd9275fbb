// Replacement written for this program: the toolkit's CellEditorListener is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.cell;

import java.util.EventListener;

/** Told by a cell editor when editing stops. */
public interface CellEditorListener extends EventListener
{
    void editingStopped(CellEditorEvent e);
}
