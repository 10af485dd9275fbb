package jclass.bwt;

/** The interface that any class wishing to receive list events
 * should implement. A list event is delivered when an item
 * inside the list is either selected or deselected.
 */
public interface JCListListener extends JCItemListener {

    /** This routine is called when an item is selected in the list.
      */
    public void onItemSelected( JCListEvent e );

    /** This routine is called when an item is deselected from the list
      */
    public void onItemDeselected( JCListEvent e );
}
