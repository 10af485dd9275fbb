// Replacement written for this program: the toolkit's CellEditor is missing, so this one holds
// only what the program's copy of the toolkit implements (JCComboBox).
package jclass.cell;

import java.awt.Component;

/** A component that edits the value of a cell. */
public interface CellEditor
{
    void initialize(InitialEvent e, CellInfo c, Object value);
    Component getComponent();
    Object getCellEditorValue();
    boolean stopCellEditing();
    boolean isModified();
    void cancelCellEditing();
    /** The keys the editor keeps for itself. */
    KeyModifier[] getReservedKeys();
    void addCellEditorListener(CellEditorListener l);
    void removeCellEditorListener(CellEditorListener l);
}
