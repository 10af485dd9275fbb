package jclass.bwt;

import jclass.util.JCVector;

/**
 * Column operations for multi-column components. JCMultiColumnData calls getColumnX,
 * getColumnWidth, the margin, alignment and getDefaultWidth methods on its owner while laying out
 * and painting.
 */
public interface JCMultiColumnInterface {
    public void setHeaderData( JCVector vect );
    public void setData( JCVector vect );
    public int [] getWidths();
    public void setDefaultWidths( int [] defWidths );
    public int getMinWidth( int column );
    public int getColumnX( int column );
    public void setUserWidth( int column, int width );
    public int getColumnCount();
    public void setColumnCount( int columnCount );
    public int getLeftMargin(int column);
    public void setAlignment(int col, int align);
    public int getRightMargin(int column);
    public void setLeftMargin(int column, int margin);
    public int [] getDefaultWidths();
    public int getAlignment(int col);
    public void setRightMargin(int column, int margin);
    public void setWidths(int[] list);
    public int getDefaultWidth(int col);
    public JCMultiColumnData getColumnData();
    public int getColumnWidth(int column);
    public void setBaseWidth(int column, int columnWidth);
    public int[] getAlignments();
    public void setAlignments(int[] list);
    public int getSelectedColumn();
    public void setSelectedColumn(int column);
}
