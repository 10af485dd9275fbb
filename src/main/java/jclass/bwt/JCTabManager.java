package jclass.bwt;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.LayoutManager;

import jclass.util.JCVector;

/**
 * A container that shows one page at a time, chosen by a row of tab buttons.
 * Labels can be set in advance by calling setLabels(), or given as tabs are
 * added with addTab().  The tab buttons can be placed on any side of the
 * container by calling setTabPosition().
 * <P>
 */

public class JCTabManager extends JCContainer {
	/**
	 * Several side names share a value, so LEFT equals WEST, TOP equals NORTH and RIGHT equals
	 * EAST; setTabPosition treats any value other than WEST, EAST and SOUTH as north.
	 */
	public static final int WEST = 0;
	public static final int LEFT = 0;
	public static final int NORTH = 1;
	public static final int TOP = 1;
	public static final int EAST = 2;
	public static final int RIGHT = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	/**
	 * BOTTOM is 4, not SOUTH's 5, so setTabPosition(BOTTOM) places the tab panel on the north
	 * side.
	 */
	public static final int BOTTOM = 4;
	public static final int SOUTH = 5;
	public static final int MODE_6 = 6;
	public static final int MODE_7 = 7;
	public static final int MODE_8 = 8;
	public static final int ORIENT_HORIZONTAL = 0;
	public static final int ORIENT_VERTICAL = 1;

	public static final int ALIGN_START = 0;
	public static final int ALIGN_END = 1;

	/**
	 * ALIGN_CENTER has the same value as ALIGN_END, so the two cannot be told apart once stored.
	 */
	public static final int ALIGN_CENTER = 1;
	public static final int MODE_5 = 5;

	int selectedIndex = 0;
	int firstVisibleIndex = 0;
	int lastVisibleIndex = 0;

	/**
	 * Default label alignment handed to buttons whose own alignment is -999.
	 */
	int labelAlignment = JCLabel.CENTER;
	int tabStyle = 0;
	Font font;                                 // Tab button font
	boolean tabsVisible = true;                // Tab buttons are visible
	boolean fillTabs = false;
	/**
	 * -999 marks a tab width that has not been set.
	 */
	int tabWidth = BWTEnum.NOTSET;
	int selectionMode = 0;
	String[] labels = new String[0];           // tab button labels
	int tabPosition = NORTH;
	/** Whether all tabs take the width of the widest. */
	boolean uniformTabWidth = false;
	/** Pixels between tabs; -999 derives it from the tab style. */
	int tabSpacing = BWTEnum.NOTSET;
	/** 0 shows the arrow panel only while the tabs overflow, other values always. */
	int arrowDisplay = 0;

	protected TabPanel tabPanel;              // contains all the tab buttons
	protected TabPageArea pageArea;           // contains the pages
	protected JCVector listeners = new JCVector(0);
	private static final String DEFAULT_NAME = "tabmanager";
	private static int nameCounter = 0;

	// Selection is applied on the first reshape only
	boolean firstReshape = true;

	/**
	 * Creates a tab manager without an applet or name
	 * <P>
	 */
	public JCTabManager() {
		// Passing a null name makes the other constructor generate one.
		this(null, null);
	}


	/**
	 * Constructor for a Tab Manager
	 *
	 * @param applet Applet that runs this tab manager
	 * @param name Name of this tab manager
	 * <P>
	 */
	public JCTabManager(Applet applet, String name) {
		super(applet, name);

		// Set a default name
		if (name == null) {
			// The static counter gives each unnamed manager a distinct name, such as "tabmanager0"
			// and then "tabmanager1"; it is not synchronized, so managers built on several threads
			// at once could share a name.
			setName(DEFAULT_NAME + (nameCounter++));
		}

		// This goes through super because this class's setLayout ignores every call.
		super.setLayout(new BorderLayout());

		tabPanel = new TabPanel(this);
		pageArea = new TabPageArea(this);
		// The page area is added before the tab panel, so addImpl sees a TabPageArea and passes it
		// on rather than turning it into a tab.
		add("Center", pageArea);
		setTabPosition(NORTH);

		// Applet parameters are read only when the runtime class is exactly JCTabManager, so a
		// subclass can finish its own construction first.
		if (this.getClass().getName().equals("jclass.bwt.JCTabManager")) {
			loadParameters(applet);
		}
	}


	/**
	 * Initializes the container and then the tab manager's settings
	 * <P>
	 */
	protected void convertParameters() {
		super.convertParameters();
		TabManagerConverter.convert(this);
	}


	/**
	 * Configurator method to add a listener to the tab manager
	 *
	 * @param listener Listener to be added to internal vector of listeners
	 * <P>
	 */
	public void addTabManagerListener(JCTabManagerListener listener) {
		listeners.addElement(listener);
	}


	/**
	 * Configurator method to remove a listener from the tab manager
	 *
	 * @param listener Listener to be removed from internal vector of listeners
	 * <P>
	 */
	public void removeTabManagerListener(JCTabManagerListener listener) {
		listeners.removeElement(listener);
	}


	/**
	 * Gets the array of Components on the page area of the manager
	 *
	 * @return Array of Component objects on the page area
	 * <P>
	 */
	public Component[] getPageComponents() {
		return pageArea.getComponents();
	}


	/**
	 * Gets the array of tab buttons in the tab panel
	 *
	 * @return Array of JCTabButton objects on the tab panel
	 * <P>
	 * @see JCTabButton
	 */
	public JCTabButton[] getTabButtons() {
		return tabPanel.getTabButtons();
	}


	/**
	 * Returns the index of a button relative to other JCTabButtons in the tab area.
	 *
	 * @param button Button to be located among the JCTabButtons
	 * @return The index of the button, or -999 if it is not found
	 * <P>
	 * @see JCTabButton
	 */
	public int indexOfButton(JCTabButton button) {
		// Only JCTabButton children are counted, so other components in the tab panel do not shift
		// the index.
		Component[] components = tabPanel.getComponents();
		int index = 0;
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JCTabButton) {
				if (components[i] == button) {
					return index;
				}
				index++;
			}
		}
		// -999 means not found; callers compare against it rather than -1.
		return BWTEnum.NOVALUE;
	}


	/**
	 *  Gets a tab button at int "index"  <BR>
	 *
	 * @param index Index of the button on the manager
	 * @return The tab button for an index, or null if there is none
	 * <P>
	 * @see JCTabButton
	 */
	public JCTabButton getButton(int index) {
		// The index counts tab buttons only; a negative index or one past the last button returns
		// null.
		Component[] components = tabPanel.getComponents();
		int count = 0;
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JCTabButton) {
				if (index == count) {
					return (JCTabButton) components[i];
				} else {
					count++;
				}
			}
		}
		return null;
	}


	/**
	 * Gets the label alignment applied to tab buttons whose own alignment is -999
	 *
	 * @return The alignment for the tab buttons which are placed on the manager's tab panel
	 * <P>
	 * @see JCTabButton
	 */
	public int getLabelAlignment() {
		return labelAlignment;
	}


	/**
	 * Sets the label alignment of the manager.  Any tab buttons whose alignment is -999
	 * are assigned this value
	 *
	 * @param align Desired alignment value for tab buttons on the manager
	 * <P>
	 * @see JCTabButton
	 */
	public void setLabelAlignment(int align) {
		JCTabButton[] buttons = getTabButtons();
		synchronized (this) {
			// Validation comes before the assignment, so a rejected value leaves the old alignment
			// in place.
			LabelConverter.checkAlignment(align);

			labelAlignment = align;

			// Only reset tab buttons if the peer is set
			if (getPeer() == null) {
				return;
			}

			for (int i = 0; i < buttons.length; i++) {
				// Apply the manager's alignment but keep the button managed by the manager
				if (buttons[i].getAlignment() == BWTEnum.DEFAULT) {
					// setAlignment overwrites the button's alignment field, so it is put back to
					// -999 to keep the button following the manager's value.
					buttons[i].setAlignment(align);
					buttons[i].alignment = BWTEnum.DEFAULT;
				}
			}
		}
	}


	/**
	 *  Returns the tab style
	 *
	 * @return Int value specifying the tab style
	 * <P>
	 */
	public int getTabStyle() {
		return tabStyle;
	}


	/**
	 *  Sets the tab style
	 *
	 * @param style Int value specifying the tab style
	 * <P>
	 */
	public void setTabStyle(int style) {
		synchronized (this) {
			TabManagerConverter.checkTabStyle(style);
			tabStyle = style;
		}

		repaint();
	}


	/**
	 * Gets the the desired width of each tab button
	 *
	 * @return Desired width of each tab button
	 * <P>
	 */
	public int getTabWidth() {
		return tabWidth;
	}


	/**
	 * Sets the the desired width of each tab button
	 *
	 * @param width Desired width of each tab button
	 * <P>
	 */
	public void setTabWidth(int width) {
		tabWidth = width;

		tabPanel.layout();
	}


	/**
	 * Gets the index representing the currently selected Component
	 *
	 * @return Index specifying the currently selected Component
	 * <P>
	 * @see #setSelectedIndex
	 * @see JCTabButton
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * Selects the tab at the given index, firing the tab events, and scrolls it into view.
	 * If there is no tab at the index, nothing is selected. <P>
	 *
	 * @param index Desired set value for selection
	 * <P>
	 * @see #getSelectedIndex
	 * @see JCTabButton
	 */
	public void setSelectedIndex(int index) {
		selectTab(index, true);
		ensureVisible(index);
	}


	/**
	 * Actually selects the tab.  Use boolean fire to specify
	 * whether callback should be fired before changing selection
	 *
	 * @param index Index for this tab selection
	 * @param fire Whether or not callback is to be executed
	 * <P>
	 * @see #getButton
	 * @see #setSelectedComponent
	 * @see #setSelectedIndex
	 * @see JCTabButton
	 */
	public void selectTab(int index, boolean fire) {
		// The old button is looked up before any callback runs, because listeners may add or
		// remove tabs.
		JCTabButton oldButton = getButton(selectedIndex);
		JCTabButton newButton = getButton(index);

		// Don't do anything if there is no tab there
		if (newButton == null) {
			return;
		}

		synchronized (this) {
			Component newComp = null;
			JCTabManagerEvent event = null;

			// The fire flag is stored so that the first reshape repeats the selection with the
			// same setting.
			fireEvents = fire;

			if (fire) {
				newComp = newButton.card;
			}

			// With fire false, selectedComponent is kept as it is and no listener is called.
			if (fire && (listeners.size() > 0)) {
				Event evt = new Event(this, 0, null);
				evt.when = System.currentTimeMillis();
				evt.target = this;
				evt.id = Event.ACTION_EVENT;

				event = new JCTabManagerEvent(evt, selectedComponent, oldButton,
						newComp, newButton);
				for (int i = 0; i < listeners.size(); i++) {
					JCTabManagerListener listener =
							(JCTabManagerListener) listeners.elementAt(i);
					listener.tabChanging(event);
					// Any listener can veto the change; the rest are skipped, and selectedIndex
					// and the active buttons stay unchanged.
					if (!event.isAllowed()) {
						return;
					}
					// A listener may replace the page to show, and each later listener sees the
					// replacement.
					newComp = event.getNewComponent();

					// Index might have changed in callback
					newButton = getButton(index);
				}
			}

			// Just in case the user removed tabs inside the callback
			tabPanel.pruneTabButtons();
			// Deactivating first and then activating keeps the button active when the same tab is
			// selected again.
			if ((oldButton != null) && (newButton != oldButton)) {
				oldButton.setActive(false);
			}
			if (newButton != null) {
				newButton.setActive(true);
			}

			// Save index after callback okay
			selectedIndex = index;

			tabPanel.repaint();
			// tabChanged receives the same event object that was passed to tabChanging.
			setSelectedComponent(fire ? newComp : selectedComponent);
			if (fire && (listeners.size() > 0)) {
				for (int i = 0; i < listeners.size(); i++) {
					JCTabManagerListener listener =
							(JCTabManagerListener) listeners.elementAt(i);
					listener.tabChanged(event);
				}
			}
		}
	}

	boolean fireEvents = true;
	Component selectedComponent;


	/**
	 * Gets the font of the tab buttons
	 *
	 * @return Font used for the tab buttons
	 * <P>
	 */
	public Font getTabFont() {
		return font;
	}


	/**
	 * Sets the font of the tab buttons to a new font
	 *
	 * @param f Font to be set for the tab buttons
	 * <P>
	 */
	public synchronized void setTabFont(Font f) {
		font = f;

		// Tab size could change due to the change in font
		tabPanel.layout();
		tabPanel.repaint();
	}


	/**
	 *  Gets the currently selected Component
	 *
	 * @return Component that is currently selected on this manager
	 * <P>
	 * @see #setSelectedIndex
	 * @see JCTabButton
	 */
	public Component getSelectedComponent() {
		return selectedComponent;
	}


	/**
	 * Sets the component shown in the page area
	 *
	 * @param comp Component to be shown in the page area
	 * <P>
	 * @see #selectTab
	 */
	public synchronized void setSelectedComponent(Component comp) {
		selectedComponent = comp;
		pageArea.setSelected(selectedComponent);
	}


	/**
	 *  Returns the manager's selection mode
	 *
	 * @return The mode for manager's selection
	 * <P>
	 * @see #setSelectionMode
	 */
	public int getSelectionMode() {
		return selectionMode;
	}


	/**
	 *  Changes how the tab panel shows the selected tab.
	 *
	 * @param mode Extent to which the selection is visually highlighted
	 * <P>
	 * @see #getSelectionMode
	 * @see JCTabButton
	 */
	public synchronized void setSelectionMode(int mode) {
		TabManagerConverter.checkSelectionMode(mode);

		selectionMode = mode;
		tabPanel.updateSelection(mode);
	}


	/**
	 * Returns a handle to the tab button label Strings
	 *
	 * @return String array holding the label for each tab button
	 * <P>
	 */
	public String[] getLabels() {
		return labels;
	}


	/**
	 * Sets the specified labels both on the tab buttons and in the manager
	 *
	 * @param labels A String array holding the label for all of the tab buttons
	 * <P>
	 */
	public synchronized void setLabels(String[] labels) {
		// A null array is treated as empty, which removes every tab.
		if (labels == null) {
			labels = new String[0];
		}

		// Delete the extra tab buttons, last first so the indices stay valid
		for (int len = getTabButtons().length - 1; len >= labels.length; len--) {
			removeTab(len, true);
		}

		// Make sure all tabs have labels
		this.labels = labels;
		for (int i = 0; i < this.labels.length; i++) {
			JCTabButton button = getButton(i);
			if (button == null) {
				// addTab with an index past the last button appends a new button, so gaps are
				// filled in order.
				addTab(i, this.labels[i], null);

			} else {
				button.setLabel(this.labels[i]);
			}
		}

		// If there are no buttons, need to validate all the way down
		if (this.labels.length == 0) {
			layout();

		} else {
			tabPanel.layout();
		}
	}


	/**
	 *  Returns the index for the first tab visible on the manager</p>
	 *
	 * @return Integer for the index of the first visible tab
	 */
	public int getFirstVisibleIndex() {
		return firstVisibleIndex;
	}


	/**
	 *  Sets the first tab visible on the manager</p>
	 *
	 * @param index First visible integer index used by layout manager
	 */
	public void setFirstVisibleIndex(int index) {
		synchronized (this) {
			// Indices outside 0 to count-1 are ignored, as is every index while isAllVisible()
			// holds.
			if (tabPanel.isAllVisible() || (index < 0)
					|| (index > (tabPanel.getTabButtonCount() - 1))) {
				return;
			}
			firstVisibleIndex = index;
		}

		tabPanel.layout();
	}


	/**
	 * Public method for making sure a particular index is made visible by scrolling the tab group
	 *
	 * @param i The tab button index which will be made visible
	 * <P>
	 */
	public synchronized void ensureVisible(int i) {
		if (tabPanel.isAllVisible() || (i < 0)
				|| (i > (tabPanel.getTabButtonCount() - 1))) {
			return;
		}
		// The arrows' state is recorded before scrolling so they are repainted only if it changes.
		boolean arrowsShown = tabPanel.arrowPanel.isArrowsShown();

		if (i < firstVisibleIndex) {
			setFirstVisibleIndex(i);

		} else if (i > lastVisibleIndex) {
			// Example: with tabs 2 to 5 visible and i = 7, the first visible index moves by 2 to
			// 4.
			setFirstVisibleIndex(firstVisibleIndex + i - lastVisibleIndex);
		}

		// Need to just repaint arrows just in case they changed
		if (arrowsShown != tabPanel.arrowPanel.isArrowsShown()) {
			tabPanel.arrowPanel.repaint();
		}
	}


	/**
	 * Returns whether the tab buttons are visible
	 *
	 * @return Whether or not the tabs are visible
	 * <P>
	 */
	public boolean isTabsVisible() {
		return tabsVisible;
	}


	/**
	 * Sets whether the tab buttons are visible
	 *
	 * @param isVisible Whether or not the tab buttons should visible
	 * <P>
	 * @see JCTabButton
	 */
	public void setTabsVisible(boolean isVisible) {
		tabsVisible = isVisible;

		tabPanel.layout();
	}


	/**
	 * Returns the position of the tab buttons on the manager
	 *
	 * @return The side of the manager holding the tab buttons
	 * <P>
	 */
	public int getTabPosition() {
		return tabPosition;
	}


	/**
	 * Sets the position of the tab buttons on the manager.  The panel is moved
	 * to the matching side of the container.
	 *
	 * @param position Desired position of the tab buttons
	 * <P>
	 */
	public void setTabPosition(int position) {
		synchronized (this) {
			TabManagerConverter.checkTabPosition(position);

			tabPosition = position;
			String constraints = "";
			if (tabPosition == WEST) {
				constraints = BorderLayout.WEST;
			} else if (tabPosition == EAST) {
				constraints = BorderLayout.EAST;
			} else if (tabPosition == SOUTH) {
				constraints = BorderLayout.SOUTH;
			} else {
				constraints = BorderLayout.NORTH;
			}

			// Removing the panel and adding it again re-registers it under the new BorderLayout
			// constraint.
			remove(tabPanel);
			// super.add is used so the panel is not treated as a page by addImpl.
			super.add(constraints, tabPanel);

			// Before a peer exists, layout and repaint are skipped.
			if (getPeer() == null) {
				return;
			}
		}

		layout();
		repaint();
	}


	/**
	 * Returns a flag specifying whether the tab buttons fill the tab panel.
	 *
	 * @return Whether or not the tab buttons are filling the area of the manager
	 * <P>
	 */
	public boolean isFillTabs() {
		return fillTabs;
	}


	/**
	 * Sets whether the tab buttons fill the tab panel.
	 *
	 * @param fill Whether or not the tab buttons fill the area of the manager
	 * <P>
	 */
	public void setFillTabs(boolean fill) {
		fillTabs = fill;

		tabPanel.layout();
	}


	/**
	 * Sets the label and card of the tab button at the given index, creating
	 * a new JCTabButton if there is none.
	 *
	 * @param index Index of the tab button
	 * @param label Label to assign to the tab button
	 * @param card Component to attach to the button
	 * @return The index of the tab added to the manager
	 * <P>
	 */
	public int addTab(int index, Object label, Component card) {
		// Create and get the new button
		JCTabButton button = getButton(index);
		if (button == null) {
			button = new JCTabButton(this);
			tabPanel.add(button, -1);
		}

		synchronized (this) {

			pageArea.addCard(card);
			button.setCard(card);

			// No label given: use the preset label for this button's index, if any
			if (label == null) {
				if (labels != null) {
					int i = indexOfButton(button);
					// A missing label falls back to the preset labels array by the button's actual
					// position.
					if (labels.length > i) {
						label = labels[i];
					}
				}
			}
			button.setLabel(label);
		}

		if (getPeer() != null) {
			tabPanel.invalidate();
			this.validate();
		}

		// The return value is the button's real position, which may be lower than the index
		// requested.
		return indexOfButton(button);
	}


	/**
	 * Creates a new JCTabButton after the existing ones.
	 *
	 * @param label Label to assign to the tab button
	 * @param card Component to attach to the button returned
	 * @return Index of the button that was added to the manager
	 * <P>
	 */
	public int addTab(Object label, Component card) {
		return addTab(Integer.MAX_VALUE, label, card);
	}


	/**
	 *  Remove the button at the specified index and the component associated with it
	 *
	 * @param index Index of the button to be removed from the manager
	 * @param removeCard Whether the card associated with the tab button should also be removed
	 * <P>
	 */
	public void removeTab(int index, boolean removeCard) {
		JCTabButton button = getButton(index);
		synchronized (this) {
			// Only remove buttons of this tab panel
			if ((button == null) || (button.getParent() != tabPanel)) {
				return;
			}

			// Removing the first visible tab leaves the next tab first visible, or else the
			// previous one
			if (index == firstVisibleIndex) {
				if (getButton(index + 1) == null) {
					if (getButton(index - 1) == null) {
						setFirstVisibleIndex(0);

					} else {
						setFirstVisibleIndex(index - 1);
					}

				} else {
					// The next tab moves down into this index once the button is removed.
					setFirstVisibleIndex(index);
				}
			}

			// Remove the card associated with the button
			if (removeCard && (button.card != null)) {
				pageArea.remove(button.card);
			}
		}

		// The button is removed outside the lock, after the card.
		tabPanel.remove(button);
	}


	/**
	 * Adds any component other than the tab panel or page area as a new tab page
	 * <P>
	 * @see Container#addImpl
	 */
	protected void addImpl(Component component, Object object, int index) {
		// Any child other than the tab panel or the page area becomes a new page at the end, with
		// the label taken from the preset labels.
		if ((component instanceof TabPanel) == false
				&& ((component instanceof TabPageArea) == false)) {
			addTab(getPageComponents().length, null, component);

			// Must be the tab panel or page area being added
		} else {
			super.addImpl(component, object, index);
		}
	}


	/**
	 * The layout of the manager cannot be changed
	 * <P>
	 * @see Container#setLayout
	 */
	public final void setLayout(LayoutManager manager) {
	}

	public void reshape(int x, int y, int w, int h) {

		// Negative sizes are ignored.
		if (w < 0 || h < 0) {
			return;
		}

		// Ignore a reshape to the same bounds
		synchronized (this) {
			if (x == location().x && y == location().y
					&& w == size().width && h == size().height) {
				return;
			}
		}

		super.reshape(x, y, w, h);

		// Apply the selection on the first reshape only
		synchronized (this) {
			if (firstReshape) {
				// The initial selection is made on the first real reshape, when the components
				// have a size.
				selectTab(selectedIndex, fireEvents);
			}
			firstReshape = false;
		}
	}
}
