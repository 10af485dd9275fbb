// Replacement written for this program: the toolkit's JCListComponent is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import jclass.util.JCVector;

/**
 * The rows of a JCList. It holds the items, the selection and the listeners the list passes on,
 * and draws the rows one below the other, one font line high, scrolled by its origin. A click
 * selects a row and a double click sends a JCActionEvent from the list; Up and Down move the
 * focus row, and with autoSelect the selection with it. Selecting a row scrolls it into view.
 */
public class JCListComponent extends JCComponent implements JCListInterface, JCScrollableInterface
{
    protected JCVector items;
    /** The array last given to setRawItems. */
    Object[] rawItems;
    /** The first and the last row shown whole, as the last vertical scroll left them. */
    int previousPageIndex, nextPageIndex;
    /** The list whose rows these are; the source of the action events. */
    JCList parentList;
    /** The window told when the rows or the origin change. */
    JCScrolledWindow scrollHelper;
    /** While set, changes of the rows are measured and shown only when it is cleared. */
    boolean batched;
    /** Whether moving the focus row selects it. */
    boolean autoSelect;
    /** Whether a press waits for its release to select; kept as set, nothing here reads it. */
    boolean selectPending;

    /** Boolean.TRUE for each selected row, null for the others; in step with items. */
    private JCVector selection = new JCVector();
    private int focusIndex = -1;
    private boolean multipleSelection, selectionEnabled = true, scrollEnabled = true;
    private boolean verticalLayout = true;
    private Color selectionTextColor = SystemColor.textHighlightText;
    private Color selectionBackgroundColor = SystemColor.textHighlight;
    /** The rows the preferred height has room for; 0 for all. */
    private int rowCount;
    private int columnCount = 1;
    private int alignment = BWTEnum.POS_LEFT;
    private int rowHeight, itemWidth, horizontalOrigin, verticalOrigin;
    private JCVector itemListeners = new JCVector(0), actionListeners = new JCVector(0);

    public JCListComponent()
    {
	this(null, null, null);
    }

    public JCListComponent(JCVector items, Applet applet, String name)
    {
	super(applet, name);
	filled = true;
	this.items = items != null ? items : new JCVector();
	selection.setSize(this.items.size());
    }

    public void setScrollHelper(JCScrolledWindow helper)
    {
	scrollHelper = helper;
    }

    // -------------------- listeners

    public void addItemListener(JCItemListener l)
    {
	itemListeners.addUnique(l);
    }

    public void removeItemListener(JCItemListener l)
    {
	itemListeners.removeElement(l);
    }

    public void addActionListener(JCActionListener l)
    {
	actionListeners.addUnique(l);
    }

    public void removeActionListener(JCActionListener l)
    {
	actionListeners.removeElement(l);
    }

    // -------------------- items

    public JCVector getItemVector()
    {
	return items;
    }

    /** Shows the given vector itself as the rows, none selected. */
    public void setItems(JCVector v)
    {
	items = v != null ? v : new JCVector();
	selection = new JCVector();
	selection.setSize(items.size());
	focusIndex = -1;
	changed();
    }

    public void setItemNames(String[] names)
    {
	setItems(new JCVector(names));
    }

    /** The text of each item. */
    public String[] getItemNames()
    {
	String[] names = new String[items.size()];
	for (int i = 0; i < names.length; i++)
	    names[i] = BWTUtil.getText(items.elementAt(i));
	return names;
    }

    public void setRawItems(Object[] a)
    {
	rawItems = a;
	setItems(new JCVector(a));
    }

    public int getItemCount()
    {
	return items.size();
    }

    public Object getItem(int i)
    {
	return items.elementAt(i);
    }

    public Object[] getItems()
    {
	return items.toObjectArray();
    }

    public int indexOf(Object item)
    {
	return items.indexOf(item);
    }

    public void addItem(Object o)
    {
	insertItem(o, items.size());
    }

    /** Inserts a row; selection and focus stay on the rows they were on. */
    public void insertItem(Object o, int index)
    {
	items.insertElementAt(o, index);
	selection.insertElementAt(null, index);
	if (focusIndex >= index)
	    focusIndex++;
	changed();
    }

    public void replaceItem(Object o, int index)
    {
	items.setElementAt(o, index);
	changed();
    }

    /** Deletes a row; selection and focus stay on the rows they were on. */
    public void deleteItem(int index)
    {
	items.removeElementAt(index);
	selection.removeElementAt(index);
	if (focusIndex > index || focusIndex >= items.size())
	    focusIndex--;
	changed();
    }

    public void clearItems()
    {
	setItems(null);
    }

    // -------------------- selection

    public boolean isMultipleSelection()
    {
	return multipleSelection;
    }

    public void setMultipleSelection(boolean multiple)
    {
	multipleSelection = multiple;
    }

    /** BWTEnum.SELECT_SINGLE and SELECT_BROWSE select one row, the other modes several. */
    public void setSelectionMode(int mode)
    {
	setMultipleSelection(mode != BWTEnum.SELECT_SINGLE && mode != BWTEnum.SELECT_BROWSE);
    }

    /** Whether clicks select rows. */
    public void setSelectionEnabled(boolean enabled)
    {
	selectionEnabled = enabled;
    }

    /** Whether selecting a row scrolls it into view. */
    protected boolean isScrollEnabled()
    {
	return scrollEnabled;
    }

    protected void setScrollEnabled(boolean enabled)
    {
	scrollEnabled = enabled;
    }

    /**
     * Selects the row, alone unless multiple selection is on, makes it the focus row and scrolls
     * it into view; with notify, the item listeners hear of it.
     */
    void select(int index, boolean notify)
    {
	if (!multipleSelection)
	    deselectAll();
	selection.setElementAt(Boolean.TRUE, index);
	focusIndex = index;
	if (scrollEnabled)
	    scrollToIndex(index);
	repaint();
	for (int i = 0; notify && i < itemListeners.size(); i++)
	    ((JCItemListener) itemListeners.elementAt(i))
		.itemChanged(new JCListEvent(this, null, index, index, ItemEvent.SELECTED));
    }

    /** Selects the row alone; an index that is no row selects none. */
    public void setSelectedIndex(int index)
    {
	if (index < 0 || index >= items.size())
	    deselectAll();
	else
	    select(index, false);
    }

    public void selectRange(int start, int end)
    {
	for (int i = start; i <= end; i++)
	    selection.setElementAt(Boolean.TRUE, i);
	repaint();
    }

    /** Selects the first item whose text is s. */
    public void selectByName(String s)
    {
	String[] names = getItemNames();
	for (int i = 0; i < names.length; i++)
	    if (names[i] != null && names[i].equals(s)) {
		setSelectedIndex(i);
		return;
	    }
    }

    /**
     * The first row from start on whose text starts with c, either case; BWTEnum.NOVALUE for
     * none.
     */
    public int findNext(char c, int start)
    {
	return find(c, start, 1);
    }

    public int findFirst(char c)
    {
	return find(c, 0, 1);
    }

    /**
     * The first row from start back whose text starts with c, either case; BWTEnum.NOVALUE for
     * none.
     */
    public int findPrevious(char c, int start)
    {
	return find(c, start, -1);
    }

    private int find(char c, int i, int step)
    {
	for (; i >= 0 && i < items.size(); i += step)
	    if (BWTUtil.startsWithChar(items.elementAt(i), Character.toUpperCase(c)))
		return i;
	return BWTEnum.NOVALUE;
    }

    public boolean isSelected(int index)
    {
	return index >= 0 && index < selection.size() && selection.elementAt(index) != null;
    }

    public void setIndexSelected(int index, boolean selected)
    {
	if (selected)
	    select(index, false);
	else
	    selection.setElementAt(null, index);
	repaint();
    }

    public void setItemSelected(Object item, boolean selected)
    {
	int i = indexOf(item);
	if (i >= 0)
	    setIndexSelected(i, selected);
    }

    public void deselectIndex(int index)
    {
	setIndexSelected(index, false);
    }

    public void deselectItem(Object item)
    {
	setItemSelected(item, false);
    }

    public void deselectAll()
    {
	selection.removeAllElements();
	selection.setSize(items.size());
	repaint();
    }

    /** The first selected row, or -1. */
    public int getSelectedIndex()
    {
	for (int i = 0; i < selection.size(); i++)
	    if (isSelected(i))
		return i;
	return -1;
    }

    public int[] getSelectedIndexes()
    {
	int[] selected = new int[getSelectedCount()];
	for (int i = 0, n = 0; n < selected.length; i++)
	    if (isSelected(i))
		selected[n++] = i;
	return selected;
    }

    public int getSelectedCount()
    {
	int n = 0;
	for (int i = 0; i < selection.size(); i++)
	    if (isSelected(i))
		n++;
	return n;
    }

    public Object getSelectedItem()
    {
	int i = getSelectedIndex();
	return i < 0 ? null : getItem(i);
    }

    public boolean hasSelection()
    {
	return getSelectedIndex() >= 0;
    }

    public Color getSelectionTextColor()
    {
	return selectionTextColor;
    }

    public void setSelectionTextColor(Color color)
    {
	selectionTextColor = color;
	repaint();
    }

    public Color getSelectionBackgroundColor()
    {
	return selectionBackgroundColor;
    }

    public void setSelectionBackgroundColor(Color color)
    {
	selectionBackgroundColor = color;
	repaint();
    }

    // -------------------- focus row and scrolling

    /** Moves the focus row, kept within the rows; with autoSelect the selection follows. */
    public void setFocusIndex(int index)
    {
	index = Math.min(index, items.size() - 1);
	if (index < 0)
	    return;
	if (autoSelect) {
	    select(index, true);
	} else {
	    focusIndex = index;
	    scrollToIndex(index);
	    repaint();
	}
    }

    /** Scrolls so far that the row shows whole. */
    public void scrollToIndex(int index)
    {
	int y = getRowY(index), height = getDrawingArea().height;
	if (y < verticalOrigin)
	    setVerticalOrigin(y);
	else if (y + rowHeight > verticalOrigin + height)
	    setVerticalOrigin(y + rowHeight - height);
	else
	    return;
	showOrigin();
    }

    /** The first row shown. */
    public int getTopIndex()
    {
	return rowHeight > 0 ? verticalOrigin / rowHeight : 0;
    }

    public void setTopIndex(int top)
    {
	setVerticalOrigin(getRowY(top));
	showOrigin();
    }

    private void showOrigin()
    {
	if (scrollHelper != null)
	    scrollHelper.layout();
	repaint();
    }

    public int getHorizontalOrigin()
    {
	return horizontalOrigin;
    }

    public void setHorizontalOrigin(int x)
    {
	horizontalOrigin = x;
    }

    public int getVerticalOrigin()
    {
	return verticalOrigin;
    }

    /** Also notes the first and the last row then shown whole, for paging. */
    public void setVerticalOrigin(int y)
    {
	verticalOrigin = y;
	if (rowHeight > 0) {
	    int last = items.size() - 1;
	    previousPageIndex = Math.min((y + rowHeight - 1) / rowHeight, last);
	    nextPageIndex = Math.max(previousPageIndex,
				     Math.min((y + getDrawingArea().height) / rowHeight - 1, last));
	}
    }

    // -------------------- layout

    /** The visible rows the preferred height has room for; 0 means all rows. */
    public int getRowCount()
    {
	return rowCount;
    }

    public void setRowCount(int rows)
    {
	rowCount = rows;
	changed();
    }

    /** Kept for callers; the rows are laid out in one column. */
    public int getColumnCount()
    {
	return columnCount;
    }

    public void setColumnCount(int columns)
    {
	columnCount = columns;
    }

    /** Kept for callers; the rows are laid out one below the other. */
    public boolean isVerticalLayout()
    {
	return verticalLayout;
    }

    public void setVerticalLayout(boolean vertical)
    {
	verticalLayout = vertical;
    }

    /** The position of the items in their rows, a BWTEnum.POS_ value. */
    public int getAlignment()
    {
	return alignment;
    }

    public void setAlignment(int align)
    {
	alignment = align;
	repaint();
    }

    /** The margin round the rows, on all four sides. */
    public void setMargin(int margin)
    {
	insets = new Insets(margin, margin, margin, margin);
	changed();
    }

    public Insets getBorderInsets()
    {
	return insets;
    }

    /** The top of a row below the top of the first. */
    public int getRowY(int index)
    {
	return index * rowHeight;
    }

    public int getRowHeight(int index)
    {
	return rowHeight;
    }

    /** With true, measures the rows again, as after a change of font. */
    public void setNeedsRecalc(boolean recalc)
    {
	if (recalc)
	    changed();
    }

    /** Measures the rows (unless batched), lays the window out again and repaints. */
    void changed()
    {
	if (batched)
	    return;
	recalc();
	invalidate();
	if (scrollHelper != null)
	    scrollHelper.validate();
	repaint();
    }

    /** Measures the rows: one line of the font high, as wide as the widest item. */
    protected void recalc()
    {
	Font font = getFont();
	if (font == null)
	    return;
	rowHeight = getFontMetrics(font).getHeight();
	itemWidth = 0;
	for (int i = 0; i < items.size(); i++)
	    itemWidth = Math.max(itemWidth, BWTUtil.getPreferredWidth(items.elementAt(i), this));
    }

    public void addNotify()
    {
	super.addNotify();
	recalc();
    }

    protected int getPreferredWidth()
    {
	return itemWidth;
    }

    protected int getPreferredHeight()
    {
	return (rowCount > 0 ? rowCount : items.size()) * rowHeight;
    }

    // -------------------- painting

    /** Draws the rows in view, the selected ones in the selection colours. */
    protected void paintComponent(Graphics g)
    {
	if (rowHeight <= 0)
	    return;
	Rectangle area = drawingArea;
	Rectangle row = new Rectangle(area.x - horizontalOrigin, 0,
				      Math.max(area.width + horizontalOrigin, getPreferredWidth()), rowHeight);
	for (int i = getTopIndex(); i < items.size(); i++) {
	    row.y = area.y + getRowY(i) - verticalOrigin;
	    if (row.y >= area.y + area.height)
		break;
	    g.setColor(getForeground());
	    if (isSelected(i)) {
		g.setColor(selectionBackgroundColor);
		g.fillRect(area.x, row.y, area.width, rowHeight);
		g.setColor(selectionTextColor);
	    }
	    drawItem(g, items.elementAt(i), row);
	    if (i == focusIndex && hasFocus())
		BWTUtil.drawRectangle(g, area.x, row.y, area.width - 1, rowHeight - 1);
	}
    }

    /** Hook: draws one row's item in the row's area. */
    protected void drawItem(Graphics g, Object item, Rectangle area)
    {
	BWTUtil.drawObject(this, g, item, alignment, area);
    }

    // -------------------- events

    /**
     * The row at the event's y, or BWTEnum.NOVALUE where there is none (the flag is not used
     * here).
     */
    public int getItemIndex(Event evt, boolean flag)
    {
	int index = rowHeight > 0 ? Math.floorDiv(evt.y - getDrawingArea().y + verticalOrigin, rowHeight) : -1;
	return index >= 0 && index < items.size() ? index : BWTEnum.NOVALUE;
    }

    /** A click selects the row under it (or, with multiple selection, unselects a selected one). */
    public boolean mouseDown(Event evt, int x, int y)
    {
	requestFocus();
	int index = getItemIndex(evt, true);
	if (index == BWTEnum.NOVALUE)
	    return true;
	if (!selectionEnabled)
	    focusIndex = index;
	else if (multipleSelection && isSelected(index))
	    deselectIndex(index);
	else
	    select(index, true);
	if (evt.clickCount == 2) {
	    JCActionEvent e = new JCActionEvent(parentList != null ? parentList : this,
						ActionEvent.ACTION_PERFORMED,
						BWTUtil.getText(items.elementAt(index)), evt.modifiers);
	    for (int i = 0; i < actionListeners.size(); i++)
		((JCActionListener) actionListeners.elementAt(i)).actionPerformed(e);
	}
	return true;
    }

    /** Up and Down move the focus row. */
    public boolean keyDown(Event evt, int key)
    {
	if (key != Event.UP && key != Event.DOWN)
	    return super.keyDown(evt, key);
	setFocusIndex(Math.max(0, focusIndex + (key == Event.UP ? -1 : 1)));
	return true;
    }
}
