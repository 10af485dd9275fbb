/*
 * Declares the item, selection, scrolling, layout and color operations of a list. JCList
 * implements it by passing every one of these calls on to its JCListComponent, so the two can be
 * used in its place. JCListEvent calls getItem on its source to fetch the item for the event's
 * index, so any implementer must answer getItem for indices it reports. Item and row indices count
 * from 0.
 */
package jclass.bwt;

import java.awt.Color;

import jclass.util.JCVector;

public interface JCListInterface extends JCItemSelectable {
    public int getItemCount();
    public JCVector getItemVector();
    public void setItems(JCVector v);
    public Object getItem(int i);
    public void addItem(Object o);
    public void insertItem(Object o, int position);
    public void replaceItem(Object o, int position);
    public void clearItems();
    public void setSelectedIndex(int i);
    public void selectRange(int i, int j);
    public int getSelectedIndex();
    public int[] getSelectedIndexes();
    public Object getSelectedItem();
    public Object[] getItems();
    public void deselectIndex( int index );
    public boolean hasSelection();
    public void setSelectionEnabled( boolean enabled );
    public void scrollToIndex( int index );
    public boolean isSelected( int index );
    public Color getSelectionTextColor();
    public void setSelectionTextColor( Color color );
    public Color getSelectionBackgroundColor();
    public void setSelectionBackgroundColor( Color color );
    public int getRowCount();
    public void setRowCount( int rowCount );
    public boolean isVerticalLayout();
    public void setVerticalLayout( boolean vertical );
    public int getTopIndex();
    public void setTopIndex( int top );
    public int getColumnCount();
    public void setColumnCount( int columnCount );
    public void setSelectionMode( int mode );
    public int getAlignment();
    public void setAlignment( int align );
}
