package jclass.bwt;

/**
 * Column operations for multi-column components. JCMultiColumnData calls getColumnX,
 * getColumnWidth, the margin, alignment and getDefaultWidth methods on its owner while laying out
 * and painting; JCHeader reads and sets the widths of its column source through the others.
 */
public interface JCMultiColumnInterface {
    public int getMinWidth( int column );
    public int getColumnX( int column );
    public int getColumnCount();
    public int getLeftMargin(int column);
    public int getRightMargin(int column);
    public int getAlignment(int col);
    public int getDefaultWidth(int col);
    public JCMultiColumnData getColumnData();
    public int getColumnWidth(int column);
    /** The widths as set; -998 marks a column that takes its default width. */
    public int [] getColumnWidths();
    public int [] getColumnMinWidths();
    public int getColumnMaxWidth(int column);
    public void setColumnWidth(int column, int width);
    public void setColumnMinWidth(int column, int width);
}
