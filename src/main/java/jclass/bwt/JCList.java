package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import jclass.util.JCVector;

/**
 * Scrolled window around a JCListComponent. Nearly every list, selection and listener call is
 * forwarded to that component, so it holds the items, the selection and the registered listeners.
 */
public class JCList
    extends JCScrolledWindow
    implements JCListInterface, JCItemSelectable {

    /**
     * Set only through setComponent; null until the main constructor calls it.
     */
    JCListComponent listComponent;

    private static final String defaultName = "list"; //NOT LOCALIZABLE
    /**
     * Shared by all instances and raised only when no name is given, so unnamed lists get distinct
     * names such as "list0" and "list1". The increment is not synchronized.
     */
    private static int instanceCount = 0;

    public JCList() {
        this(null, null, null);
    }

    public JCList(JCVector items) {
        this(items, null, null);
    }

    public JCList(String [] items, String name) {
        this(new JCVector(items), null, name);
    }

    /**
     * Every other constructor ends up here.
     */
    public JCList(JCVector items, Applet applet, String name) {
        super(applet, name);
        // Only a null name is replaced; any other name, even an empty one, is kept as given.
        if (name == null)
            setName(defaultName + instanceCount++);
        // Runs after default naming, so the component gets this window's final name.
        setComponent(new JCListComponent(items, applet, getName()));
        // Checks the exact class name, so subclasses do not load parameters here.
        if (getClass().getName().equals("jclass.bwt.JCList")) //NOT LOCALIZABLE
            loadParameters(applet);
    }

    public JCList(int rows, boolean vertical) {
        // Rows and layout are applied to the component that the main constructor has just built.
        this(null, null, null);
        listComponent.setRowCount(rows);
        listComponent.setVerticalLayout(vertical);
    }

    //------------------------------------------------------------------------
    //--- Public methods
    //------------------------------------------------------------------------

    public JCListComponent getListComponent() { return listComponent; }

    /**
     * The new component shares this window's scroll helper, becomes the viewport in place of the
     * old one and points back here through parentList.
     */
    public void setComponent(JCListComponent comp) {
        comp.setScrollHelper(scrollHelper);
        if (listComponent != null)
            remove(listComponent);
        listComponent = comp;
        viewport = listComponent;
        add(listComponent, 0);
        listComponent.parentList = this;

        // Layout is redone only when a peer already exists.
        if (getPeer() != null)
            validate();

        // The component takes this window's enabled state, and this window listens to its keys.
        listComponent.enable(isEnabled());
        listComponent.addKeyListener(this);
    }

    /**
     * Returns -1 while no component is set. Otherwise it is the preferred width plus the scrollbar
     * width (16) plus spacing; for example 100 + 16 + 2 = 118.
     */
    protected int getContentWidth() {
        if (listComponent == null)
            return -1;
        else
            return JCComponent.preferredSizeOf(listComponent).width + BWTEnum.SCROLLBAR_WIDTH
                + spacing;
    }

    /**
     * With no items it falls back to the superclass. Otherwise it is the bottom of the last row
     * plus twice (highlight + shadow) plus the top and bottom insets; for example 80 + 20 + 2*(2 +
     * 1) + 3 + 3 = 112.
     */
    protected int getContentHeight() {
        int lastRow = listComponent.getItemCount()-1;
        return (lastRow < 0)
            ? super.getContentHeight()
            : listComponent.getRowY(lastRow) +
            listComponent.getRowHeight(lastRow)+
            2 * (listComponent.getHighlightThickness() + listComponent.getShadowThickness()) +
            listComponent.getBorderInsets().top +
            listComponent.getBorderInsets().bottom;
    }

    // adds list-specific handling to the scroll callback

    protected void handleScroll(JCScrollableInterface s,
                                JCAdjustmentEvent ae, int orientation) {
        // The superclass scrolls first; focus then follows the command it left in scrollCommand.
        super.handleScroll(s, ae, orientation);
        // add function to handle home, end, page up and page down
        switch (scrollCommand) {
            case Event.HOME:
                listComponent.setFocusIndex(0);
                break;
            case Event.END:
                // On an empty list this passes -1.
                listComponent.setFocusIndex(listComponent.items.size() - 1);
                break;
            case Event.PGUP:
                // The page indexes are read from the component as the scroll left them.
                listComponent.setFocusIndex(listComponent.previousPageIndex);
                break;
            case Event.PGDN:
                listComponent.setFocusIndex(listComponent.nextPageIndex);
                break;
        }
    }

    //------------------------------------------------------------------------
    //--- Public methods from JCItemSelectable
    //------------------------------------------------------------------------

    /** Add a listener to our list of ItemListeners
     * We pass the request on to the list component
     */
    public void addItemListener(JCItemListener l) {
        // Listeners are registered on the component, not on this window.
        listComponent.addItemListener(l);
    }

    /** Remove a listener from our list of ItemListeners
     * We pass the request on to the list component
     */
    public void removeItemListener(JCItemListener l) {
        listComponent.removeItemListener(l);
    }

    public void addActionListener(JCActionListener l) {
        listComponent.addActionListener(l);
    }

    public void removeActionListener(JCActionListener l) {
        listComponent.removeActionListener(l);
    }

    //------------------------------------------------------------------------
    //---  JCListInterface implementation

    public void selectByName(String s) {
        listComponent.selectByName(s);
    }

    /**
     * Locks this window, not the component.
     */
    public synchronized JCVector getItemVector() {
        return listComponent.getItemVector();
    }

    public void setItems(JCVector items) {
        listComponent.setItems(items);
    }

    public void setItemNames(String [] items) {
        listComponent.setItemNames(items);
    }

    public synchronized String [] getItemNames() {
        return listComponent.getItemNames();
    }

    public void replaceItemNames(String [] items) {
        // Does exactly the same as setItemNames.
        listComponent.setItemNames(items);
    }

    public int getItemCount()
    { return listComponent.getItemCount(); }

    public Object getItem(int i) {
        return listComponent.getItem(i);
    }

    public void addItem(Object item) {
        listComponent.addItem(item);
    }

    public void insertItem(Object item, int index) {
       listComponent.insertItem(item, index);
    }

    public void replaceItem(Object item, int index) {
        listComponent.replaceItem(item, index);
    }

    public boolean isMultipleSelection() {
        return listComponent.isMultipleSelection();
    }

    public void setMultipleSelection(boolean multiple) {
        listComponent.setMultipleSelection(multiple);
    }

    public void removeAll() {
        // Same as clearItems.
        listComponent.clearItems();
    }

    public void clearItems() {
        listComponent.clearItems();
    }

    public void setSelectedIndex(int index) {
        listComponent.setSelectedIndex(index);
    }

    public void selectRange(int start, int end) {
        listComponent.selectRange(start, end);
    }

    public int indexOf(Object item) {
        return listComponent.indexOf(item);
    }

    protected boolean isScrollEnabled() {
        return listComponent.isScrollEnabled();
    }

    protected void setScrollEnabled(boolean s) {
        listComponent.setScrollEnabled(s);
    }

    public int getSelectedIndex()
    { return listComponent.getSelectedIndex(); }

    /**
     * Returns the indices of all the selected items.
     * @return an array containing the indicies of the selected items
     */
    public int[] getSelectedIndexes()
    { return listComponent.getSelectedIndexes(); }

    public Object getSelectedItem()
    { return listComponent.getSelectedItem(); }

    public Object[] getItems()
    { return listComponent.getItems(); }

    public boolean hasSelection()
    { return listComponent.hasSelection(); }

    /**
     * enable or disable list selection. This prevents user selections
     * from occurring without disabling the entire list
     * @param enabled true if the list is to be selectable,
     *        false if it is not.
     */
    public void setSelectionEnabled( boolean enabled )
    { listComponent.setSelectionEnabled( enabled ); }

    /**
     * deselect an item.
     * @param index the index of the item to be deselected
     */
    public synchronized void deselectIndex( int index )
    { listComponent.deselectIndex( index ); }

    /**
     * deselect an item by object.
     * @param item the item to deselect
     */
    public synchronized void deselectItem( Object item )
    { listComponent.deselectItem(item); }

    /**
     * set an item to be selected or unselected in the list.
     * @param item the object to change the state of
     * @param tf   should this item be selected or unselected
     */
    public synchronized void setItemSelected( Object item, boolean tf )
    { listComponent.setItemSelected(item, tf); }

    /**
     * set an item to be selected or unselected in the list.
     * @param index the index of the item to change the state of
     * @param tf   should this item be selected or unselected
     */
    public synchronized void setIndexSelected( int index, boolean tf )
    { listComponent.setIndexSelected(index, tf); }

    /**
     * Scroll the list so that the object at the given index
     * appears in the list view.
     * @param index the index position of the item to scroll into view
     */
    public synchronized void scrollToIndex( int index )
    { listComponent.scrollToIndex(index); }

    /**
     * Deselect all items in the list
     */
    public synchronized void deselectAll()
    { listComponent.deselectAll(); }

    /**
     * Determine if an item at a given position is currently
     * selected
     * @param index the index of the item whose selected
     *        state is to be queried
     * @return true if the item is currently selected, false if it is not.
     */
    public boolean isSelected( int index )
    { return listComponent.isSelected(index); }

    /**
     * Get the text color used to render a selected item
     * @return the color used to render selected items
     */
    public Color getSelectionTextColor()
    { return listComponent.getSelectionTextColor(); }

    /**
     * Set the text color to be used to render a selected item
     * @param color the color to be used
     */
    public void setSelectionTextColor( Color color )
    { listComponent.setSelectionTextColor(color); }

    /**
     * Get the background color used to render a selected item
     * @return the color used to render the background of selected items
     */
    public Color getSelectionBackgroundColor()
    { return listComponent.getSelectionBackgroundColor(); }

    /**
     * Set the background color to be used to render the cell
     * of a selected item
     * @param color the color to be used
     */
    public void setSelectionBackgroundColor( Color color )
    { listComponent.setSelectionBackgroundColor(color); }

    /**
     * Retrieve the row count in the list, the row count is the number
     * of rows of data displayed in the list box.
     * @return the current row count
     */
    public int getRowCount()
    { return listComponent.getRowCount(); }

    /**
     * Set the row count, the row count is the number of rows of
     * data to display in the list box.
     * @param rowCount the number of rows to display
     */
    public void setRowCount( int rowCount )
    { listComponent.setRowCount( rowCount ); }

    public int getColumnCount()
    { return listComponent.getColumnCount(); }

    /**
     * Set the column count, the column count is the number of columns to
     * display in the list component.
     * @param columnCount the number of columns to display
     */
    public synchronized void setColumnCount( int columnCount )
    { listComponent.setColumnCount( columnCount ); }

    /**
     * is the layout direction horizonal or vertical
     * @return true if in vertical layout, false otherwise
     */
    public boolean isVerticalLayout()
    { return listComponent.isVerticalLayout(); }

    /**
     * Same as isVerticalLayout.
     */
    public boolean isLayoutVertical()
    { return listComponent.isVerticalLayout(); }

    /**
     * Change the layout direction.
     * Vertical - we keep filling columns
     * Horizontal - we fill rows and then columns
     * @param vertical if true, layout orientation is vertical
     */
    public void setVerticalLayout( boolean vertical )
    { listComponent.setVerticalLayout(vertical); }

    /**
     * Get item number that is at the top of the list component
     * We start counting from 0
     * @return the index of the top item
     */
    public int getTopIndex()
    { return listComponent.getTopIndex(); }

    /**
     * Set the indexed item to be the topmost in view
     * We start counting from 0
     * @param top the index of the top item
     */
    public void setTopIndex( int top )
    { listComponent.setTopIndex(top); }

    /**
     * Get the number of items currently selected.
     * @return the number of items currently selected.
     */
    public int getSelectedCount()
    {
        return listComponent.getSelectedCount();
    }

    /**
     * Set selection list mode.
     * @param mode the selection mode
     */
    public void setSelectionMode( int mode )
    {
	listComponent.setSelectionMode( mode );
    }

    /**
     * Get the alignment of the text in the list.
     * @see #setAlignment
     */
    public int getAlignment()
    {
	return listComponent.getAlignment();
    }

    /**
     * Set the alignment of the text in the list.
     * @see #getAlignment
     */
    public void setAlignment( int align )
    {
	listComponent.setAlignment( align );
    }

    public void setMargin( int margin ) {
        listComponent.setMargin( margin );
    }

    /** Whether moving the focus row with the keys selects it. */
    public void setAutoSelect(boolean autoSelect) {
        listComponent.autoSelect = autoSelect;
    }

    //------------------------------------------------------------------------
    //---  BWT-specific API's to List

    /**
     * return the raw item array held by the underlying JCListComponent.
     */
    public Object[] getRawItems()
    { return listComponent.rawItems; }

    /**
     * set the underlying JCListComponent to use a particular array.
     * @param items the array of objects to use.
     */
    public void setRawItems( Object[] items ) {
        // The component's raw array is handed back as is, so changes to it are seen by the
        // component.
        listComponent.setRawItems( items );
    }

    public void setFont( Font font ) {
        super.setFont(font);
        // Only this window's font is set; the component is flagged to recompute its sizes.
        listComponent.setNeedsRecalc(true);
    }

    /**
     * Disable the list and remove all traces of selection.
     * @see #enable
     */
    public void disable() {
        // Selection is cleared before disabling, and enabling again does not restore it.
        deselectAll();
        super.disable();
    }

    //------------------------------------------------------------------------
    //--- Key and focus listeners are passed on to the list component

    public void addKeyListener(KeyListener l)
    {
        // Without a component, the listener is dropped with no error.
        if ( listComponent != null )
            listComponent.addKeyListener( l );
    }

    public void removeKeyListener(KeyListener l)
    {
        if ( listComponent != null )
            listComponent.removeKeyListener( l );
    }

    public void addFocusListener(FocusListener l)
    {
        if ( listComponent != null )
            listComponent.addFocusListener( l );
    }

    public void removeFocusListener(FocusListener l)
    {
        if ( listComponent != null )
            listComponent.removeFocusListener( l );
    }
}
