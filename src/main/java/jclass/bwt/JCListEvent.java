package jclass.bwt;

import java.awt.Event;

/** A class for the events returned by a JCList
 * When a list event is seen, the user can contact the ItemSelectable
 * for details of the given event e.g. who/what was selected
 */
public class JCListEvent extends JCItemEvent {

    /**
     * Event kind values; this class does not set or read them.
     */
    public static final int ITEM_SELECTED = 0;
    public static final int ITEM_DESELECTED = 1;
    public static final int ITEM_CHANGED = 2;

    // javadoc-exclude-start -- Product internals

    /** The event associated with this event
     */
    Event event;
    /** The item index associated with this event
     */
    int   index;
    /** The row associated with this event
     */
    int   row;
    /** Is the item selected/deselected ?
     */
    boolean selected = true;

    // javadoc-exclude_end

    /**
     * Return the item index associated with this event
     */
    public int getIndex() { return index; }

    /**
     * Return the list row associated with this item in the event
     */
    public int getRow() { return row; }

    /**
     * Return whether this event is for a selected or deselected object
     */
    public boolean isSelected() { return selected; }

    /**
     * Set whether this event is for a selected or deselected object
     */
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * Get the event associated with this list event
     */
    public Event getEvent() { return event; }

    /**
     * index must be valid for src, because the item is looked up in the constructor. The event id
     * is always LIST_SELECT, and selected starts as true.
     */
    public JCListEvent(JCListInterface src,
			    Event event,
			    int index,
			    int row,
			    int modifiers) {
	super(src, Event.LIST_SELECT,
	      src.getItem(index),
	      modifiers);
	this.event = event;
	this.index = index;
	this.row = row;
    }
}
