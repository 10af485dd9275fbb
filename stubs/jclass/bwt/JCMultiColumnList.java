// Replacement written for this program: the toolkit's JCMultiColumnList is missing, so this one
// holds only what the program calls (the card table, app.aldarex.CardTable, extends it).
package jclass.bwt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jclass.util.JCVector;

/**
 * A list of rows in columns: a JCList whose items are vectors, one cell per column, under a
 * JCHeader of column buttons that moves sideways with the rows. A column is as wide as its
 * widest cell and title until its width is set, by setColumnWidths or by dragging the edge of
 * its button. A double click on a row sends a JCActionEvent from this list; a click on a button
 * sends one from the button, with the column title as the command.
 */
public class JCMultiColumnList extends JCList
{
    final JCHeader header = new JCHeader();

    public JCMultiColumnList()
    {
	setComponent(new Columns());
	header.setColumnSource((Columns) listComponent);
	headerArea = new Viewport();
	headerArea.add(header);
	add(headerArea);
    }

    /** The header of column buttons. */
    public JCHeader getHeader()
    {
	return header;
    }

    /** Puts buttons with these titles above the columns. */
    public void setColumnButtons(String[] titles)
    {
	header.replaceButtons(new JCVector(titles));
    }

    /** While true, changes of the rows are measured and shown only when it is set false again. */
    public void setBatched(boolean batched)
    {
	listComponent.batched = batched;
	if (!batched)
	    listComponent.changed();
    }

    public void deleteItem(int index)
    {
	listComponent.deleteItem(index);
    }

    /** The widths the columns are shown in. */
    public int[] getColumnWidths()
    {
	int[] widths = new int[listComponent.getColumnCount()];
	for (int i = 0; i < widths.length; i++)
	    widths[i] = ((Columns) listComponent).getColumnWidth(i);
	return widths;
    }

    /** Fixes the widths of the first columns, as dragging the edges of their buttons does. */
    public void setColumnWidths(int[] widths)
    {
	JCMultiColumnData data = ((Columns) listComponent).columnData;
	for (int i = 0; i < widths.length; i++) {
	    data.setBaseWidth(i, widths[i]);
	    data.setUserWidth(i, widths[i]);
	}
	listComponent.changed();
    }

    /** The header takes the font first, so that the rows are laid out below its new height. */
    public void setFont(Font font)
    {
	header.setFont(font);
	super.setFont(font);
    }

    /**
     * The rows of a JCMultiColumnList, drawn cell by cell in the columns of its column data.
     * Its column count is the number of data columns. The header lays its buttons out along
     * these columns and sets their widths when an edge is dragged.
     */
    static class Columns extends JCListComponent implements JCMultiColumnInterface
    {
	final JCMultiColumnData columnData = new JCMultiColumnData(this);

	Columns()
	{
	    // The header widens its first button by the border only, so there is no focus ring
	    // for the columns to line up with it.
	    highlightThickness = 0;
	}

	public int getColumnCount()
	{
	    return columnData.getColumnCount();
	}

	public void setColumnCount(int columns)
	{
	    columnData.setColumnCount(columns);
	    changed();
	}

	/** Also the column widths, and the header's after them. */
	protected void recalc()
	{
	    super.recalc();
	    columnData.updateWidths();
	    if (parentList instanceof JCMultiColumnList)
		((JCMultiColumnList) parentList).header.refreshLayout();
	}

	protected int getPreferredWidth()
	{
	    return columnData.getTotalWidth();
	}

	protected void drawItem(Graphics g, Object item, Rectangle area)
	{
	    columnData.paintColumns(g, item, area);
	}

	public int getColumnX(int column)
	{
	    return getDrawingArea().x - getHorizontalOrigin() + columnData.getWidthUpTo(column);
	}

	public int getColumnWidth(int column)
	{
	    return columnData.getColumnMinWidth(column);
	}

	public int getMinWidth(int column)
	{
	    return getColumnWidth(column);
	}

	public int getColumnMaxWidth(int column)
	{
	    return columnData.getColumnWidth(column);
	}

	public int[] getColumnWidths()
	{
	    return columnData.getBaseWidths();
	}

	public int[] getColumnMinWidths()
	{
	    return columnData.getUserWidths();
	}

	public void setColumnWidth(int column, int width)
	{
	    columnData.setBaseWidth(column, width);
	    changed();
	}

	public void setColumnMinWidth(int column, int width)
	{
	    columnData.setUserWidth(column, width);
	    changed();
	}

	public int getLeftMargin(int column)
	{
	    return columnData.getLeftMargin(column);
	}

	public int getRightMargin(int column)
	{
	    return columnData.getRightMargin(column);
	}

	public int getAlignment(int column)
	{
	    return columnData.getAlignment(column);
	}

	public JCMultiColumnData getColumnData()
	{
	    return columnData;
	}

	/** The width of the widest cell in the column, with the margins. */
	public int getDefaultWidth(int column)
	{
	    int width = 0;
	    for (int i = 0; i < items.size(); i++) {
		Object row = items.elementAt(i);
		if (row instanceof Vector && column < ((Vector) row).size())
		    width = Math.max(width, BWTUtil.getPreferredWidth(((Vector) row).elementAt(column), this));
	    }
	    return width + getLeftMargin(column) + getRightMargin(column);
	}
    }
}
