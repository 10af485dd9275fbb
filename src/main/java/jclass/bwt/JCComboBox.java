package jclass.bwt;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;

import jclass.base.Border;
import jclass.cell.CellEditor;
import jclass.cell.CellEditorListener;
import jclass.cell.CellInfo;
import jclass.cell.CellRenderer;
import jclass.cell.InitialEvent;
import jclass.cell.KeyModifier;
import jclass.cell.Utilities;
import jclass.util.JCEnvironment;
import jclass.util.JCVector;

public class JCComboBox extends JCContainer
        implements JCListListener, JCActionListener, JCItemSelectable, 
                   JCChoiceInterface, JCTextInterface, JCTextManagerInterface,
		   CellEditor, CellRenderer {

     /**
     * Simple style Combo Box. The text component is above the list.
     */
    public static final int STYLE_SIMPLE = 0;

    /**
     * Drop down style Combo Box. The list is displayed underneath the
     * text field when the arrow button on the right is clicked.
     */
    public static final int STYLE_DROP_DOWN = 1;

    /**
     * List Style Combo Box. Works like the drop down style, but the
     * text field cannot be edited.
     */
    public static final int STYLE_LIST = 2;
    ComboField textField;
    ComboList list;
    JCArrowButton arrowButton;
    int style = STYLE_DROP_DOWN;
    long lastClosedTime;
    long lastOpenTime;
    protected boolean keyNavEnabled = true;
    protected boolean popupVisible = false;
    boolean useWindowPopup = false;
    protected transient Window popupWindow;
    protected transient Component popupComponent;
    transient JCListEvent lastListEvent;
    protected int borderWidth = 2;
    protected JCVector itemListeners = new JCVector(0);
    protected JCVector actionListeners = new JCVector(0);
    protected JCVector comboListeners = new JCVector(0);
    private static final String defaultNamePrefix = "combobox";
    private static int nameCounter = 0;
    protected static final int MODE_NONE = 0;
    protected static final int MODE_POPUP = 1;

    /**
     * Returns the shared active combo box reference.
     */
    protected Object getActiveCombo() {
        return activeCombo;
    }

    protected static JCComboBox activeCombo = null;
    static final int MAX_VISIBLE_ROWS = 5;
    boolean visibleRowsSet = false;
    WindowListener windowListener = null;
    transient int lastKey = ' ';

    /**
     * Constructor creates a new JCComboBox with an empty string value and an empty string list.
     */
    public JCComboBox() {
        this (null, null);
    }

    /**
     * Constructs a new JCComboBox object with the default values 
     * defined by the parameters of the JCTextField and JCList
     * classes. The JCComboBox is initially set to the drop down style.
     */
    public JCComboBox (JCVector vector) {
        this(vector, null, null);
    }

    /**
     * Constructor Creates a JCComboBox from the 
     * elements of the specified array of Strings.
     * @param strings A String array containing items to populate the list.
     */
    public JCComboBox (String[] strings, String name) {
        this(new JCVector(strings), null, name);
    }

    public JCComboBox (JCVector v, Applet app, String name) {
        // init the main component
        super(app, name);
        // Combos created without a name get a unique default name from a shared counter. The
        // counter is not synchronized.
        if(name == null) setName(defaultNamePrefix + nameCounter++);
        setLayout(null);

      // init other components
        textField = new ComboField(this);
        textField.addActionListener(this);

        list = new ComboList(this);
        list.setAutoSelect(true);
        list.setRowCount(MAX_VISIBLE_ROWS);
        arrowButton = new JCArrowButton(BWTEnum.DIRECTION_DOWN);
        arrowButton.setShadowThickness(2);
        arrowButton.arrowColor = Color.black;
        arrowButton.addActionListener(this);

      // set values of components
        list.setItems(v);
        list.addActionListener(this);
        list.addItemListener(this);

        // setStyle runs during construction, so the style field starts as STYLE_DROP_DOWN. That
        // path hides a popup that is not visible yet and clears popupWindow.
        setStyle(style);
        updateArrowButton();
    }
    
    protected void convertParameters() {
        super.convertParameters();
        ComboBoxConverter.convertStyle(this);
    }

    /**
    * Returns the JCTextField for this combo box.
    */
    public JCTextField getTextField() {
        return textField;
    }

    /**
     * Returns the JCTextInterface for this combo box.
     */
    public JCTextInterface getTextInterface() {
        return textField;
    }

    /**
    * Returns the JCList for this combo box.
    */
    public JCList getList() {
        return list;
    }

    /**
    * Returns the JCArrowButton for this combo box.
    */
    public JCArrowButton getArrowButton() {
        return arrowButton;
    }

    /**
     * Changes the current text in the textfield.
     */
    synchronized public void setText(String textValue) {
        textField.setText(textValue);
    }

    /**
     * Returns the current text in the textfield.
     */
    synchronized public String getText() {
        return textField.getText();
    }

    /**
     *  Sets the list items.
     */
    public void setItems(String[] items) {
        list.setItemNames(items);
        updateArrowButton();
    }

    /**
     *  Returns the list items.
     */
    synchronized public String[] getItems() {
        return list.getItemNames();
    }

    /**
    * Gets the current style of the combo box.
    */
    public int getStyle() {
        return style;
    }

    /**
     * Defines the style of the Combo Box.  The STYLE is defined
     * as one of the following:
     * STYLE_SIMPLE
     * STYLE_DROP_DOWN
     * STYLE_LIST
     */
    public void setStyle(int newStyle) {
        ComboBoxConverter.checkStyle(newStyle);

        // The popup exists only in the drop-down and list styles. It is hidden and dropped before
        // the style changes, so the next open builds a new window for the new style.
        if(style != STYLE_SIMPLE) {
            hidePopup();

        // force popup window to be recreated if style changes
            popupWindow = null;
        }

        if(newStyle != STYLE_DROP_DOWN) {
            list.show();
        }
        style = newStyle;

        // The list style makes the text field read-only and hides its cursor, so values can only
        // be picked from the list.
        textField.setEditable(style != STYLE_LIST);
        textField.setCursorVisible(style != STYLE_LIST);

        if(style == STYLE_SIMPLE) {
            setInsets(new Insets(0, 0, 0, 0));
            textField.setShadowThickness(borderWidth);
            list.getListComponent().highlightThickness = 0;
            list.getListComponent().setShadowThickness(borderWidth);
        } else {
            setInsets(new Insets(borderWidth, borderWidth,
                                                 borderWidth, borderWidth));
            textField.setShadowThickness(0);
            // Outside the simple style, the list gets no shadow of its own, because the combo's
            // insets draw the frame.
            list.getListComponent().highlightThickness = -1;
            list.getListComponent().setShadowThickness(0);
        }
        updateLayout();
    }

    /**
     * Returns the number of items in the list.
     */
    public int getItemCount() {
        return list.getItemCount();
    }

    /**
    * Returns an item in the list.
    */
    public Object getItem(int index) {
        return list.getItem(index);
    }

    /**
     * Adds text items to list of choices.
     */
    public void addItem(String text) {
        list.addItem(text);
        updateArrowButton();
    }

    /**
     * Removes this text item from the list of choices.
     */
    public void removeItem(String text) {
        list.getListComponent().deleteItem(list.indexOf(text));
        updateArrowButton();
    }

    /**
     * Removes all items from the list.
     */
    public void removeAll() {
        list.clearItems();
        updateArrowButton();
    }

    /**
     * Returns the text of the selected item.
     */
    public String getSelectedItem() {
        Object item;

        synchronized(list) {
            item = list.getSelectedItem();
        }
        return item != null ? item.toString() : "";
    }
    
    /**
    * Returns the index of the currently selected item.
    */
    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    /**
    * Changes the selected item at the given index.
    */
    synchronized public void select(int index) {
        list.setSelectedIndex(index);
    }

    /**
    * Changes a selected item in a list if it is present.
    */
    synchronized public void select(Object item) {
        list.setItemSelected(item, true);
    }

    /**
    * Returns the selected items.
    */
    public Object[] getSelectedObjects() {
        int[] indexes = list.getSelectedIndexes();
        Object[] items = new Object[indexes.length];
        for(int i = 0; i < indexes.length; i++) {
            items[i] = list.getItem(indexes[i]);
        }
        return items;
    }

    /**
    * Returns an array of indices of selected items. 
    */
    synchronized public int[] getSelectedIndexes() {
        return list.getSelectedIndexes();
    }

    /**
     * Define the number of visible items in a ComboBox.
     */
    public void setVisibleRows(int number) {
        visibleRowsSet = true;
        list.setRowCount(number);
    }

    /**
     * Returns whether the list component key navigation
     * wraps around the beginning/end of the list or stops.
     */
    public boolean isKeyNavWrap() {
        return list.isKeyNavWrap();
    }

    /**
    * Setting to true allows the list items to wrap around the beginning/end of the list when arrow keys are pressed.
     * @param wrapMode true allows arrow keys to wrap around list, false does not allow 
     * them to.
     */
    public void setKeyNavWrap(boolean wrapMode) {
        list.setKeyNavWrap(wrapMode);
    }

    /**
     * Adds the JCComboBoxListener, calls the JCComboBoxEvent method if the combo box
     * is dropped down, or has selected an item.
     * @param listener JCComboBoxListener object specifies method to be called.
     */
    public void addComboBoxListener(JCComboBoxListener listener) {
        comboListeners.addElement(listener);
    }

    /**
     * Removes the JCComboBoxListener.
     * @param listener JCComboBoxListener object.
     */
    public void removeComboBoxListener(JCComboBoxListener listener) {
        comboListeners.removeElement(listener);
    }

    /**
     * Adds the JCActionListener, calls the JCActionEvent method if the
     * text field component is hit with a return.
     * @param listener JCActionListener object specifies method to be called.
     */
    public void addActionListener(JCActionListener listener) {
        actionListeners.addElement(listener);
    }

    /**
     * Removes the JCActionListener.
     * @param listener JCActionListener object.
     */
    public void removeActionListener(JCActionListener listener) {
        actionListeners.removeElement(listener);
    }

    /**
     * Adds the JCItemListener, calls the JCItemEvent method if an item has
     * been selected from the list.
     * @param listener JCItemListener object specifies method to be called.
     */
    public void addItemListener(JCItemListener listener) {
        itemListeners.addElement(listener);
    }

    /**
     * Removes the JCItemListener.
     * @param listener JCItemListener object.
     */
    public void removeItemListener(JCItemListener listener) {
        itemListeners.removeElement(listener);
    }

    protected int preferredWidth() {
        int w = JCComponent.preferredSizeOf(textField).width +
                JCComponent.preferredSizeOf(arrowButton).width;
        return style != STYLE_SIMPLE
                              ? w
                              : Math.max(w, JCComponent.preferredSizeOf(list).width);
    }

    protected int preferredHeight() {
        int h = JCComponent.preferredSizeOf(textField).height;
        return style != STYLE_SIMPLE
                              ? Math.max(h, JCComponent.preferredSizeOf(arrowButton).height)
                              : h + JCComponent.preferredSizeOf(list).height;
    }

    protected void syncListAppearance() {
        if(!list.backgroundSet) {
            list.getListComponent().setBackground(textField.getBackground());
            // The flags are cleared again after copying, so copied colours and fonts keep counting
            // as unset. They then follow the text field on later syncs.
            list.backgroundSet =false;
        }
        if(!list.foregroundSet) {
            list.getListComponent().setForeground(textField.getForeground());
            list.foregroundSet =false;
        }
        if(!list.fontSet) {
            list.getListComponent().setFont(textField.getFont());
            list.fontSet =false;
        }
    }

    /**
     * The child components are added according to the current style before the peer is created. A
     * listener is added to the enclosing window so that window events can close the popup.
     */
    public void addNotify() {
        if(style == STYLE_SIMPLE) {
            add(textField);
            add(list);
            syncListAppearance();
        } else {
            add(textField);
            add(arrowButton);
        }
        super.addNotify();
        Window w = BWTUtil.getWindow(this);
        if(w != null) {
            w.addWindowListener(windowListener = new ComboWindowListener(this));
        }
    }

    public void removeNotify() {
      // unregister window listener
        Window w = BWTUtil.getWindow(this);
        // Only the listener stored in windowListener is removed. Any earlier listener that was
        // replaced in that field stays registered.
        if(w != null && windowListener != null) {
            w.removeWindowListener(windowListener);
        }
        super.removeNotify();
    }

    public void requestFocus() {
        if(textField != null) {
            textField.requestFocus();
        }
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);
        arrowButton.setBackground(bg);
    }

    public void setForeground(Color fg) {
        super.setForeground(fg);
        arrowButton.setForeground(fg);
    }

    public void layout() {
        int w = 0, h = 0;
        int aw = 0, ah = 0;
        int px = 0, py = 0;
        int pw = 0, ph = 0;
        int insetW = 0, insetH = 0;
        int curStyle;
        // Sizes and the style are read together under the lock. The component moves that follow
        // then use one consistent snapshot.
        synchronized(this) {
            aw = JCComponent.preferredSizeOf(arrowButton).width;
            ah = JCComponent.preferredSizeOf(textField).height;
            insetW = JCComponent.insetsOf(this).left + JCComponent.insetsOf(this).right;
            insetH = JCComponent.insetsOf(this).top + JCComponent.insetsOf(this).bottom;
            w = Math.max(0, size().width - insetW);
            h = Math.max(0, size().height - insetH);
            curStyle = style;
        }
        if(curStyle == STYLE_SIMPLE) {
            // layout components in simple mode
            remove(arrowButton);
            pw = Math.max(w, JCComponent.preferredSizeOf(list).width);
            ph = Math.max(0, h - ah);
            // The value is zero or negative. If the list is wider than the combo, it is shifted
            // left so its right edge lines up.
            px = Math.min(0, w - pw);
            px += JCComponent.insetsOf(this).left;
            py = ah + JCComponent.insetsOf(this).top;
            JCComponent.reshapeComponent(list, px, py, pw, ph);
            add(list);
            // now layout textfield
            JCComponent.reshapeComponent(textField, JCComponent.insetsOf(this).left,
                                   JCComponent.insetsOf(this).top,
                                   w,
                                   ah);
        } else {
            // layout components in popup mode
            // first check if our list is still in the panel, if so remove it..
            remove(list);
            // In popup styles, the field and button are never taller than the text field's
            // preferred height.
            h = Math.min(h, ah);
            JCComponent.reshapeComponent(arrowButton, size().width
                                    - aw - JCComponent.insetsOf(this).right,
                                    JCComponent.insetsOf(this).top,
                                    aw, h);
            add(arrowButton);
            JCComponent.reshapeComponent(textField, JCComponent.insetsOf(this).left,
                                   JCComponent.insetsOf(this).top,
                                   w - aw,
                                   h);
        }
    }
    
    /*
     * Here's what this method tries to accomplish:
     * 1) Figure out whether we should be putting up a regular
     *    popup component, or should we use a fancy window.
     *    (Things like modal dialogs, Active X controls and
     *    browser bugs matter.)
     * 2) Parent the correct component/window where it belongs.
     * 3) If it's a window, make sure it's the correct size for
     *    the maximum popup component size we must contain.
     */
    protected java.awt.Frame preparePopup(Component popupComp) {

        // find the parent frame if its a window
        java.awt.Frame parentFrame = textField.getFrame();
        // This assumes the text field already has a frame; a null frame throws here.
        String fcName = parentFrame.getClass().getName();

        // Embedded frames must not open a separate window, so the list is added into the frame
        // instead.
        if (fcName.equals("sun.beans.ole.OleEmbeddedFrame") ||
            fcName.equals("sun.plugin.navig.win32.PluginFrame")) {
            // embedded frame, must use non-window drop down
            useWindowPopup = false;
        } else if (fcName.equals("sun.awt.windows.WEmbeddedFrame") &&
                   JCEnvironment.isJava2()) {
            useWindowPopup = false;
        } else if (JCEnvironment.isNetscape(this) && 
		   JCEnvironment.getPlatform() == 1) {
	    useWindowPopup = true;
        } else if (JCEnvironment.lookupApplet(applet) == null) {
            // the applet is not registered yet, so we must use a window
            useWindowPopup = true;
        } else if (JCEnvironment.isPlugin(this)) {
            useWindowPopup = true;
        } else if (JCEnvironment.isEmbeddedApp(this)) {
            useWindowPopup = true;
	} else if (JCEnvironment.isOldJDK()) {
	    useWindowPopup = true;
        } else if (JCEnvironment.isNetscape(this) || JCEnvironment.isExplorer(this)) {
            // find the window manually, we use a window popup unless
            // the enclosing window is a netscape frame
            useWindowPopup = false;
            // Under Netscape or Explorer, a separate window is used only when the nearest
            // enclosing Window is not a Netscape class. Without any enclosing Window, the popup
            // stays in-frame.
            for(Container n = getParent(); n != null; n = n.getParent()) {
                if(n instanceof java.awt.Window) {
                    if(n.getClass().getName().toLowerCase().indexOf("netscape") < 0) {
                        useWindowPopup = true; // not netscape
                    }
                    break;
                }
            }
        } else {
            useWindowPopup = false;
        }

        // is it modal?
        boolean modal = false;
        Window w = BWTUtil.getWindow(this);
        if(w instanceof Dialog) {
            modal = ((Dialog)w).isModal();
        }

        // now setup the popup
        if(!useWindowPopup) {
            // Index 0 places the popup first in the frame's component order, so it is painted
            // above the frame's other children. The frame owns the popup from here, and hidePopup
            // only hides it.
            parentFrame.add(popupComp, BorderLayout.CENTER, 0);  // index 0 brings it on top of other components
            popupComp.setBackground(getBackground());
            popupComp.addNotify();
            popupComponent = popupComp;
        } else {
            // A modal dialog always gets a new popup window, and the old one is disposed. Otherwise
            // the window is created once and reused until setStyle clears it.
            if(popupWindow == null || modal) {
                if (popupWindow != null) popupWindow.dispose();
                if (JCEnvironment.getPlatform() == 1) {
                    popupWindow = new ComboDialog(this, parentFrame);
                } else {
                    popupWindow = new Window(parentFrame);
                }
                popupWindow.add(BorderLayout.CENTER, popupComp);
                popupWindow.pack();
                // The deactivation listener that hides the popup is only attached on Java 1.1.6 or
                // later, and never on a Mac.
                if(JCEnvironment.getVersion() >= 116 && !JCEnvironment.isMac()) {
                    popupWindow.addWindowListener(new ComboPopupWindowListener(this));
                }
            }
        }
        return parentFrame;
    }

    protected void showPopup(Component popupComp,
                             java.awt.Frame parent,
                             int xOffset,
                             int popupWidth, int popupHeight) {
        int extraHeight = 0;
        if (JCEnvironment.getPlatform() == 1) {
            if(JCEnvironment.isNetscape(this)) {
                extraHeight = 50;
            } else {
                extraHeight = 25;
            }
            // On platform 1 the popup height is padded by 50 under Netscape and by 25 otherwise.
            popupHeight = popupHeight + extraHeight;
        }
        // first get the location of the textfield since thats where
        // the drop down will popup from
        Window thisWindow = BWTUtil.getWindow(textField);
        Point loc = BWTUtil.getLocationInContainer(thisWindow, this, xOffset, textField.location().y + textField.size().height);

        // When the combo sits directly in a Frame, the parent is set to null, so the later
        // getLocationInContainer call is given a null container.
        if(thisWindow instanceof Frame) parent = null;
        
        // convert the point into parent coordinates, only if we are in a different
        // frame so we can't use that of our own frame
        if (!useWindowPopup && 
            JCEnvironment.isExplorer(this) && (parent == null)) {
            // keep the location as it is
        } else {
            loc = BWTUtil.getLocationInContainer(parent, thisWindow, loc.x, loc.y);
        }

      // check for vertical space
        Dimension parentSize = getToolkit().getScreenSize();
        if(!useWindowPopup) {
            parentSize = thisWindow.size();
        }
        // The x position is clamped so the popup fits horizontally, and it is never negative.
        loc.x = Math.max(0, Math.min(loc.x, parentSize.width - popupWidth));
        // If the popup would extend past the bottom edge, it is placed above the text field
        // instead. The text field's height is subtracted as well as the popup height.
        if((loc.y + popupHeight) > parentSize.height) {
            loc.y = loc.y - textField.size().height - popupHeight;
        }

        if(!useWindowPopup) {
            // not using a window
            JCComponent.reshapeComponent(popupComp, loc.x, loc.y, popupWidth, popupHeight);
        } else {
            // netscape on this platform needs the location relative to the ancestor origin
            if ((JCEnvironment.getPlatform() == 1) &&
                 JCEnvironment.isNetscape(this)) {
                Point p = new Point(loc.x, loc.y);
                toAncestorOrigin(p, this);
                JCComponent.reshapeComponent(popupWindow, loc.x - p.x,
                                                loc.y - p.y +
                                                textField.size().height +
                                                JCComponent.insetsOf(this).top,
                                                popupWidth, popupHeight);
            } else {
                JCComponent.reshapeComponent(popupWindow, loc.x, loc.y,
                                                popupWidth, popupHeight);
            }
            popupComp.setSize(popupWidth, popupHeight);
            popupComp.show();
            popupWindow.show();
            popupWindow.requestFocus();
        }
    }

    /**
     * Subtracts the origin of each ancestor from p, walking up until it reaches a Window or an
     * Applet, whose screen location is used instead of its bounds. The point ends up relative to
     * that ancestor.
     */
    protected void toAncestorOrigin(Point p, Component parent) {
        int px, py;
        do {
            if (parent instanceof Applet) {
                Point aglob = parent.getLocationOnScreen();
                px = aglob.x;
                py = aglob.y;
            } else {
                Rectangle bounds = parent.getBounds();
                px = bounds.x;
                py = bounds.y;
            }
            p.x -= px;
            p.y -= py;
            if (parent instanceof Window || parent instanceof Applet) {
                return;
            } else {
                parent = parent.getParent();
            }
        } while (parent != null);
    }

    /**
     * Opens the pop-up window.
     */
    public void openPopup(JCActionEvent jcae) {
        // The simple style always shows its list, so there is never a popup to open. Opening while
        // the popup is already visible does nothing.
        if(style == STYLE_SIMPLE) return;
        if(popupVisible) return;

        // 0 notifies the listeners that the popup is opening
        fireComboBoxEvent(0, null);

      // set to the corresponding list item matching textfield's text
        int i = list.indexOf(textField.getText());
        // set the corresponding list item to anchor/focus and to select
        if(i >= 0) {
            list.getListComponent().select(i, false);
        } else {
            list.deselectAll();
        }

        // setup the popup component
        java.awt.Frame parentFrame = preparePopup(list);

        // prepare the listbox components
        syncListAppearance();


        // setup the size of list depending on the size of the comboBox and the list dimensions
        int w = Math.max(size().width, JCComponent.preferredSizeOf(list).width);
        int h = 0;
        // Once setVisibleRows has been called, the caller's row count is kept and never
        // recalculated from the item count.
        if(!visibleRowsSet) {
            int totalViewRows = list.getItemCount();
            if (totalViewRows == 0) {
                // An empty list still gets one visible row, so the popup never ends up with zero
                // height.
                totalViewRows = 1;
            } else if (totalViewRows > MAX_VISIBLE_ROWS) {
                // Without an explicit setVisibleRows call, the popup shows at most
                // MAX_VISIBLE_ROWS rows. For example, 12 items give a 5-row popup and 3 items give
                // a 3-row popup.
                totalViewRows = MAX_VISIBLE_ROWS;
            }
            list.setRowCount(totalViewRows);
        }
        h = JCComponent.preferredSizeOf(list).height;
        int offX;
        // This is never positive. If the list's preferred width exceeds the combo width, for
        // example 150 against 100, the popup is shifted 50 to the left so that its right edge
        // lines up with the combo.
        offX = Math.min(0, size().width - w);
        showPopup(list, parentFrame, offX, w, h);
        // inPopup is set only after showPopup has placed the list.
        list.inPopup = true;

        list.setAnchor(list.getSelectedIndex());
        list.show();
        list.getListComponent().requestFocus();
        // popupVisible is set last. Code that runs during opening therefore still sees the popup
        // as closed.
        popupVisible = true;
    }

    /**
     * Hides the pop-up window.
     */
    public void hidePopup() {
        // Hiding is idempotent. Calls made while the popup is closed return before they touch
        // lastClosedTime.
        if(!popupVisible) return;

        // The close time is recorded before the style check. This lets the arrow button's 150 ms
        // guard apply even in the simple style.
        JCComponent.activeComponent = JCComponent.defaultComponent;
        lastClosedTime = System.currentTimeMillis();
        popupVisible = false;

        if(style == STYLE_SIMPLE) return;

        if(useWindowPopup && popupWindow != null) {
            popupWindow.hide();
        } else if(!useWindowPopup) {
            // popupComponent is only set by an in-frame preparePopup. This branch therefore
            // assumes a popup was opened before.
            popupComponent.hide();
        }

        int i = list.indexOf(textField.getText());
        if(i >= 0) {
            list.getListComponent().select(i, false);
        } else {
            list.deselectAll();
        }

        restoreTextFocus();
    }

    /**
     * When we need to restore focus to the text field.
     */
    protected void restoreTextFocus() {
        // Focus goes back to the text field for in-frame popups, and for window popups only when
        // the last list selection came from an event.
        if((lastListEvent != null && lastListEvent.event != null) || !useWindowPopup) {
            textField.requestFocus();
        }
    }

    /**
     * Sets the text field to the given item and notifies the item listeners.
     */
    public void selectItem(String item) {
        // 1 notifies the listeners that an item was chosen
        JCComboBoxEvent jce = fireComboBoxEvent(1, item);
        // A combo box listener may replace the chosen value through the event. A null value sets
        // the text to null.
        if(jce != null) {
            item = jce.value != null ? jce.value.toString() : null;
        }
        textField.setText(item);

        // The text is always updated. The item event is skipped only when no one is listening.
        if(itemListeners.size() == 0) return;

        // fire an item event if it made it this far
        JCItemEvent ev = new JCItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item,
                                ItemEvent.SELECTED);
        for(int i = 0; i < itemListeners.size(); i++) {
            ((JCItemListener)itemListeners.elementAt(i)).itemChanged(ev);
        }
    }

    /**
     * Id 0 means the popup is opening, and any other id means an item was selected. Without combo
     * listeners this returns null, and callers keep their own value.
     */
    protected JCComboBoxEvent fireComboBoxEvent(int id, Object value) {
        if(comboListeners.size() == 0) return null;

      // notify the combo box listeners
        JCComboBoxEvent ev = new JCComboBoxEvent(this, value);

        for(int i = 0; i < comboListeners.size(); i++) {
            JCComboBoxListener l = (JCComboBoxListener)comboListeners.elementAt(i);
            if(id == 0) {
                l.selectionWillChange(ev);
            } else {
                l.selectionChanged(ev);
            }
        }
        return ev;
    }

    public void itemChanged(JCItemEvent e) {
    }

    /**
     * Returns the next list index for the key, or -999 when there is no match. Down arrow is
     * treated as a space, which steps one row forward. Other keys search by first character, and
     * search on from the current item when the same key is pressed again.
     */
    protected int findNextMatch(Event e, int key) {
        int matchIndex = BWTEnum.NOVALUE;
        int idx = getSelectedIndex();
        JCListComponent list = this.list.getListComponent();
        int listSize = list.getItemCount();
        char ch = (char) key; // cast from int to char

        if(e.key == Event.DOWN) {
            ch = ' ';  // set keystroke to space
        }

        if(listSize < 1) return matchIndex;

        // get the keystroke and lastKey(static keycode) and
        // check for matches against list and set index appropriately
        if(isTypeAhead() && e.key != Event.DOWN && getText().equalsIgnoreCase(String.valueOf(ch)) == false) return matchIndex;

        if(isTypeAhead() && getText().length() == 1) {
            ch = getText().charAt(0); // convert text from textfield to char
        }
        if(ch == ' ') {
            // Stepping from no selection (-1) goes to index 0. At the end, it wraps to 0 when
            // wrapping is on; otherwise the selection stays where it is.
            idx = Math.max(0, idx + 1);
            if(isKeyNavWrap() && (idx >= listSize)) {
                idx = 0;
            } else if(idx >= listSize) {
                idx = getSelectedIndex();
            }
            matchIndex = idx;

        } else if((idx != BWTEnum.NOVALUE && (lastKey == key || e.key == Event.DOWN)) &&
                   (idx == BWTEnum.NOVALUE || getSelectedItem().equalsIgnoreCase(String.valueOf(ch)))) {
            // search forward from the current item since the last keystroke
            // matched the current one
            idx++;
            if(idx < listSize) {
                matchIndex = list.findNext(ch, idx);
            }
            // now search from beginning if search from last index found
            // nothing (and keyNav wrapping is on)
            if(isKeyNavWrap() && matchIndex == BWTEnum.NOVALUE) {
                matchIndex = list.findFirst(ch);
            }
        } else {
            // search from the beginning since the last keystroke
            // did not match the current one
            matchIndex = list.findFirst(ch);
        }
        return matchIndex;
    }

    /**
     * This mirrors findNextMatch backwards. Up arrow steps one row back, and character searches
     * run from the end of the list.
     */
    protected int findPreviousMatch(Event e, int key) {
        int matchIndex = BWTEnum.NOVALUE;
        int idx = getSelectedIndex();

        JCListComponent list = this.list.getListComponent();
        int listSize = list.getItemCount();
        char ch = (char) key; // cast from int to char

        if(e.key == Event.UP) {
            ch = ' ';  // set keystroke to space
        }

        if(listSize < 1) return matchIndex;

        // get the keystroke and lastKey(static keycode) and
        // check for matches against list and set index appropriately
        if(isTypeAhead() && e.key != Event.UP && getText().equalsIgnoreCase(String.valueOf(ch)) == false) return matchIndex;

        if(isTypeAhead() && getText().length() == 1) {
            ch = getText().charAt(0); // convert text from textfield to char
        }
        if(ch == ' ') {
            // Stepping back from no selection (-1) gives -2. This is below 0, so it either wraps
            // to the last index or falls back to the current selection.
            idx = idx - 1;
            if(isKeyNavWrap() && idx < 0) {
                idx = listSize - 1;
            } else if(idx < 0) {
                idx = getSelectedIndex();
            }
            matchIndex = idx;

        } else if((idx != BWTEnum.NOVALUE && (lastKey == key || e.key == Event.UP)) &&
                   (idx == BWTEnum.NOVALUE || getSelectedItem().equalsIgnoreCase(String.valueOf(ch)))) {
            // search from the last indicated item (backward) since the last keystroke
            // matched the current one
            idx--;
            if(idx < listSize) {
                matchIndex = list.findPrevious(ch, idx);
            }
            // now.. if we still haven't found a match AND key nav
            // wraps.. we need to search from the end of the list
            if(isKeyNavWrap() && matchIndex == BWTEnum.NOVALUE) {
                matchIndex = list.findPrevious(ch, listSize - 1);
            }
        } else {
            // search from the end since the last keystroke
            // did not match the current one
            matchIndex = list.findPrevious(ch, listSize - 1);
        }
        return matchIndex;
    }

    /**
     * Returns whether the up and down keys navigate the list.
     */
    public boolean isKeyNavEnabled() {
        return keyNavEnabled;
    }

    /**
     * Sets whether the up and down keys navigate the list.
     * @param navEnabled true if the up and down keys navigate the list.
     */
    public void setKeyNavEnabled(boolean navEnabled) {
        keyNavEnabled = navEnabled;
    }

    /**
     * Mimic keystrokes of listbox for textfield component.
     */
    public boolean keyDown(Event evt, int key) {
        if (evt.target == textField) {
            int i = BWTEnum.NOVALUE;

            // ctrl+down opens the popup
            if(evt.controlDown() && evt.key == Event.DOWN) {
                // Ctrl+Down opens the popup even when key navigation is turned off.
                // getReservedKeys reserves the same combination when the combo is used as a cell
                // editor.
                openPopup(new JCActionEvent(textField, evt.id, null, evt.modifiers));
                return true;
            }
            // set index if we are dealing with the UP/DOWN key events
            // and key navigation is on
            if(evt.key == Event.DOWN) {
                if(keyNavEnabled) {
                    i = findNextMatch(evt, key);
                }
            } else if(evt.key == Event.UP) {
                if(keyNavEnabled) {
                    i = findPreviousMatch(evt, key);
                }
            } else {
                i = findNextMatch(evt, key);
                // lastKey is only updated for character keys. A repeated character press then
                // cycles through the items that share that first letter.
                lastKey = key; // set last keycode for key navigating
            }

            if(i != BWTEnum.NOVALUE) {
                list.deselectAll(); // deselect current items
                list.setAnchor(i);  // set list anchor
                // With type-ahead on, a typed character only moves the anchor. Only the arrow keys
                // change the actual selection.
                if(!isTypeAhead() ||
                    (evt.key == Event.DOWN || evt.key == Event.UP)) {
                    list.setSelectedIndex(i);
                    list.getListComponent().scrollToIndex(i);
                }
            }
        }
        return super.keyDown(evt, key);
    }

    /**
     * Called typically when the return key is hit.
     * The JCArrowButton is responsible for showing/closing drop down.
     */
    public void actionPerformed(JCActionEvent e) {
        if(!isEnabled()) return;

        if(e.getSource() == arrowButton) {
            // make sure we didn't just close menu on a press and release

            long timeDiff = System.currentTimeMillis() - lastClosedTime;

            // A press on the arrow button that arrives within 150 ms of the popup closing is
            // ignored. This stops the press that closed the popup from reopening it on release. A
            // negative difference, which happens when the clock moves backwards, does not block
            // the press.
            if(!popupVisible && (timeDiff >= 0 && timeDiff < 150)) {
                return;
            }

            if(popupVisible) {
                hidePopup();
            } else {
                lastOpenTime = System.currentTimeMillis();
                openPopup(e);
            }

        } else if(e.getSource() == list) {
      // selecting current item
            selectItem(getSelectedItem());
            hidePopup();

        } else if(e.getSource() == textField) {
            // let user listeners know that user hit return with text,
            // note that this behaviour is different from JCListEvent
      // which has no real equivalent (return could be interpreted as
            // a selection?)

            if(actionListeners.size() <= 0) return;

            JCActionEvent ev = new JCActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
            for(int i = 0; i < actionListeners.size(); i++) {
                ((JCActionListener)actionListeners.elementAt(i)).actionPerformed(ev);
            }
        }
    }

    public void onItemDeselected(JCListEvent e) {

        // Not user selected events
    }

    public void onItemSelected(JCListEvent e) {
        // User selected events
        lastListEvent = e;

        if(e.getStateChange() != ItemEvent.SELECTED) return;

        // set current item
        if(e.event == null || e.event.id == Event.MOUSE_DOWN) {
            selectItem(getSelectedItem());
        }
    }

    /**
     * Layout is done by hand in layout(), so any layout manager that is passed in is ignored. The
     * constructor's setLayout(null) also lands here.
     */
    public final void setLayout(LayoutManager n) {
        // do nothing, already defined by combo box
    }

    public void drawBorder(Graphics g) {
        if(style != STYLE_SIMPLE && borderWidth != 0) {
            Color bg = getBackground();
            Border.draw(g, 3,
                                    1,
                                    0, 0,
                                    size().width, size().height,
                                    bg == Color.lightGray ? Color.white :
                                    BWTUtil.getBrighterColor(bg),
                                    BWTUtil.getDarkerColor(bg),
                                    null);
            // The inner second bevel is drawn only for borders wider than one pixel.
            if (borderWidth > 1) {
                Border.draw(g, 3,
                                        1,
                                        1, 1,
                                        size().width - 2, size().height - 2,
                                        bg.brighter().darker(),
                                        Color.black,
                                        null);
            }
        }
    }

    public void addKeyListener(KeyListener l) {
        if (textField != null) {
            textField.addKeyListener(l);
        }
    }

    public void removeKeyListener(KeyListener l) {
        if (textField != null) {
            textField.removeKeyListener(l);
        }
    }

    public void addFocusListener(FocusListener l) {
        if (textField != null) {
            textField.addFocusListener(l);
        }
    }

    public void removeFocusListener(FocusListener l) {
        if (textField != null) {
            textField.removeFocusListener(l);
        }
    }

    public String getSelectedText() {
        return textField.getSelectedText();
    }

    public boolean isTypeAhead() {
        return textField.isTypeAhead();
    }

    public boolean isEditable() {
        return textField.isEditable();
    }

    public void setEditable(boolean b) {
        textField.setEditable(b);
    }

    public int getCursorPosition() {
        return textField.getCursorPosition();
    }

    public int getSelectionStart() {
        return textField.getSelectionStart();
    }

    public void setCursorIndex(int cp) {
        textField.setCursorIndex(cp);
    }

    public void setSelectionStart(int sp) {
        textField.setSelectionStart(sp);
    }

    public void setSelection(int sp, int cp) {
        textField.setSelection(sp, cp);
    }

    public void selectAll() {
        textField.selectAll();
    }

    public void insertText(String s, int p) {
        textField.insertText(s, p);
    }

    public void appendText(String s) {
        textField.appendText(s);
    }

    public void replaceText(String s, int sp, int ep) {
        textField.replaceText(s, sp, ep);
    }

    public int getColumns() {
        return textField.getColumns();
    }

    public void setColumns(int columns) {
        textField.setColumns(columns);
    }

    public int getAlignment() {
        return textField.getAlignment();
    }

    public void setAlignment(int a) {
        textField.setAlignment(a);
    }

    public int getRows() {
        return textField.getRows();
    }

    public void setRows(int rows) {
        textField.setRows(rows);
    }

    public int getMaximumLength() {
        return textField.getMaximumLength();
    }

    public void setMaxLength(int l) {
        textField.setMaxLength(l);
    }

    public void clearSelection() {
        textField.clearSelection();
    }

    public boolean isChanged() {
        return textField.isChanged();
    }

    public void setChanged(boolean b) {
        textField.setChanged(b);
    }

    public Dimension positionToDimension(int i) {
        return textField.positionToDimension(i);
    }

    public int [] getOverhang() {
        return textField.getOverhang();
    }

    public void setOverhang(int[] overhang) {
        textField.setOverhang(overhang);
    }

    public Color getSelectionColor() {
        return textField.getSelectionColor();
    }

    public void setSelectionColor(Color color) {
        textField.setSelectionColor(color);
    }

    public Color getSelectedForeground() {
        return textField.getSelectedForeground();
    }

    public void setSelectedForeground(Color foreground) {
        textField.setSelectedForeground(foreground);
    }

    public int getTextOffset(int horizontalAlignment, int current) {
        return textField.getTextOffset(horizontalAlignment, current);
    }

    public void setStringCase(int val) {
        textField.setStringCase(val);
    }

    public int getStringCase() {
        return textField.getStringCase();
    }

    public void setSelectionEnd(int s) {
        textField.setSelectionEnd(s);
    }

    public void setOverstrike(boolean b) {
        textField.setOverstrike(b);
    }

    public boolean isOverstrike() {
        return textField.isOverstrike();
    }

    public int getSelectionEnd() {
        return textField.getSelectionEnd();
    }

    public boolean isCursorVisible() {
        return textField.isCursorVisible();
    }

    public void setCursorVisible(boolean b) {
        textField.setCursorVisible(b);
    }

    public void clearText() {
        textField.clearText();
    }

    public boolean hasSelection() {
        return textField.hasSelection();
    }

    public int[] getSelectionBounds() {
        return textField.getSelectionBounds();
    }

    public void setSelectionBounds(int[] bounds) {
        textField.setSelectionBounds(bounds);
    }

    public int getScrollOffset() {
        return textField.getScrollOffset();
    }

    public void setScrollOffset(int x) {
        textField.setScrollOffset(x);
    }

    public void scrollToCursor(int charIndex) {
        textField.scrollToCursor(charIndex);
    }

    public void setAutoScroll(boolean a) {
        textField.setAutoScroll(a);
    }

    public int getIndexAt(int x, int y) {
        return textField.getIndexAt(x, y);
    }

    public Dimension getColumnSize(int columns) {
        return textField.getColumnSize(columns);
    }

    public boolean isMultiline() {
        return textField.isMultiline();
    }

    public boolean isBorderVisible() {
        return textField.isBorderVisible();
    }

    public void setBorderVisible(boolean visible) {
        textField.setBorderVisible(visible);
    }

    public Color getTextColor() {
        return textField.getTextColor();
    }

    public void setTextColor(Color c) {
        textField.setTextColor(c);
    }

    public void addTextListener(JCTextListener listener) {
        textField.addTextListener(listener);
    }

    public void removeTextListener(JCTextListener listener) {
        textField.removeTextListener(listener);
    }

    public void addTextCursorListener(JCTextCursorListener caretListener) {
        textField.addTextCursorListener(caretListener);
    }

    public void removeTextCursorListener(JCTextCursorListener caretListener) {
        textField.removeTextCursorListener(caretListener);
    }

    // ///////////////// Border Methods ///////////////////
    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int b) {
        borderWidth = b;
        // The simple style puts the border on the text field. The other styles put it in the
        // combo's own insets, which drawBorder paints.
        if(style == STYLE_SIMPLE) {
            textField.setShadowThickness(b);
            setInsets(new Insets(0, 0, 0, 0));
        } else {
            textField.setShadowThickness(0);
            borderWidth = b;
            setInsets(new Insets(borderWidth, borderWidth, borderWidth, borderWidth));
        }
    }

    // ///////////////// Margin Methods ///////////////////
    public int getMarginWidth() {
        return textField.getMarginWidth();
    }

    public void setMarginWidth(int mv) {
        textField.setMarginWidth(mv);
    }

    public Color getHighlightColor() {
        return textField.getHighlightColor();
    }

    public void setHighlightColor(Color c) {
        textField.setHighlightColor(c);
    }

    /**
     * The arrow button is enabled only while the list has items. The null check covers calls made
     * before the constructor creates the button.
     */
    public void updateArrowButton() {
        if(arrowButton == null) return;
        if(list.getItemCount() > 0) {
            if(!arrowButton.isEnabled()) {
                arrowButton.setEnabled(true);
            }
        } else {
            if(arrowButton.isEnabled()) {
                arrowButton.setEnabled(false);
            }
        }
    }
    /**
     * Prepares the combo as a cell editor by copying the cell's borders, margins, alignment, font
     * and colours. The popup is hidden first so that an open list does not carry over to the new
     * cell.
     */
    public void initialize(InitialEvent e, CellInfo c, Object o) {
    // first hide just in case
        hidePopup();

        // Any cell value is taken as its text, so it need not be a String.
        String str = o != null ? o.toString() : null;
        setMarginWidth(0);
        textField.setMarginWidth(0);
        setBorderWidth(c.getBorderInsets().top);
        textField.setMarginInsets(c.getMarginInsets());
        this.setAlignment(c.getHorizontalAlignment());
        setFont(c.getFont());
        setBackground(c.getBackground());
        setForeground(c.getForeground());
        setSelectionColor(c.getSelectedBackground());
        setSelectedForeground(c.getSelectedForeground());
        textField.prepareEditor(e, c, o);
    }

    public Component getComponent() {
        return this;
    }

    public Object getCellEditorValue() {
        return textField.getText();
    }

    /**
     * The popup is closed before editing stops or is cancelled, so the list does not stay open
     * after the editor goes away.
     */
    public boolean stopCellEditing() {
        hidePopup();
        return textField.stopCellEditing();
    }

    public boolean isModified() {
        return textField.isModified();
    }

    public void  cancelCellEditing() {
        hidePopup();
        textField.cancelCellEditing();
    }

    public KeyModifier[] getReservedKeys() {
        KeyModifier[] mods = textField.getKeyModifiers();
        return Utilities.addKey(mods, new KeyModifier(KeyEvent.VK_DOWN, Event.CTRL_MASK, true));
    }

    public void addCellEditorListener(CellEditorListener listener) {
        textField.addCellEditorListener(listener);
    }

    public void removeCellEditorListener(CellEditorListener listener) {
        textField.removeCellEditorListener(listener);
    }

    public void draw(Graphics g, CellInfo c, Object o, boolean hasFocus) {
        textField.draw(g, c, o, hasFocus);
    }

    public Dimension getRendererSize(CellInfo c, Object o) {
        return textField.getCellSize(c, o);
    }

    /**
     * Hides the popup when the popup window is deactivated.
     */
    private static class ComboPopupWindowListener extends WindowAdapter implements Serializable {
        private final JCComboBox comboBox;

        private ComboPopupWindowListener(JCComboBox comboBox) {
            this.comboBox = comboBox;
        }

        /**
         * Losing activation of the popup window, for example after a click elsewhere, closes the
         * popup.
         */
        public void windowDeactivated(WindowEvent e) {
            comboBox.hidePopup();
        }
    }

    /**
     * Tracks the window that contains the combo box.
     */
    private static class ComboWindowListener extends WindowAdapter implements Serializable {
        private final JCComboBox comboBox;

        private ComboWindowListener(JCComboBox comboBox) {
            this.comboBox = comboBox;
        }

        public void windowActivated(WindowEvent e) {
            // Activating the host window closes any open popup, except on a Mac.
            if (comboBox.style != STYLE_SIMPLE && !JCEnvironment.isMac()) {
                comboBox.hidePopup();
            }
        }

        public void windowDeiconified(WindowEvent e) {
            // On deiconify, the active combo opens and then hides the popup straight away. The
            // open also refreshes lastOpenTime.
            if (comboBox.style != STYLE_SIMPLE && comboBox == comboBox.getActiveCombo()) {
                comboBox.lastOpenTime = System.currentTimeMillis();
                comboBox.openPopup((JCActionEvent) null);
                comboBox.hidePopup();
            }
        }

        public void windowClosed(WindowEvent e) {
            // Closing any host window clears the shared active combo reference.
            JCComboBox.activeCombo = null;
        }
    }

}
