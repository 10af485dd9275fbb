// Replacement written for this program: the toolkit's CellInfo is missing, so this one holds only
// what the program's copy of the toolkit calls.
package jclass.cell;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

/** How a cell is shown: its area, borders, margins, alignment, font and colours. */
public interface CellInfo
{
    FontMetrics getFontMetrics();
    Rectangle getDrawingArea();
    Insets getBorderInsets();
    Insets getMarginInsets();
    int getHorizontalAlignment();
    Font getFont();
    Color getBackground();
    Color getForeground();
    Color getSelectedBackground();
    Color getSelectedForeground();
}
