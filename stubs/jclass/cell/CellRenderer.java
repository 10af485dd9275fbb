// Replacement written for this program: the toolkit's CellRenderer is missing, so this one holds
// only what the program's copy of the toolkit implements (JCComboBox).
package jclass.cell;

import java.awt.Dimension;
import java.awt.Graphics;

/** Draws the value of a cell. */
public interface CellRenderer
{
    void draw(Graphics g, CellInfo c, Object value, boolean hasFocus);
    Dimension getRendererSize(CellInfo c, Object value);
}
