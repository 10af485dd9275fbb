package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import jclass.base.TransientComponent;
import jclass.util.JCVector;

/**
 * This class implements a panel to hold TabButtons. It lays out the
 * tab buttons, hides those that do not fit, shows the arrow panel when
 * needed, and forwards mouse and key events to the tab buttons.
 */
public class TabPanel extends JCContainer {

    JCTabManager tabManager;
    TabArrowPanel arrowPanel;

    /**
     * Holds information about button dimensions used during 
     * resize calculations. 
     */
    int maxHeight = 0;
    /**
     * Width shared by all tabs; 0 means each tab uses its own measured width.
     */
    int tabWidth = 0;

    /**
     * Cached by preferredSize() and read by layout() to decide on overflow, so preferredSize()
     * must run first.
     */
    int totalWidth = 0;

    /**
     * JCVector containing the tab buttons managed by this container,
     * in paint and hit-test order.
     */
    JCVector tabButtons = new JCVector(0);

    private final static String NAME_PREFIX = "tabpanel";
    private static int instance_ = 0;

    /**
     * True when every tab fits with none scrolled off either side; set at the end of layout().
     */
    boolean allVisible = false;

    /**
     * The tab button that last received focus from a mouse press.
     */
    Component armedComponent;

    public TabPanel(JCTabManager tabManager) {

        setName(NAME_PREFIX + instance_++);
        this.tabManager = tabManager;
        // Marks that this panel positions its own children.
        this.managesChildren = true;
        setLayout(null);
        arrowPanel = new TabArrowPanel(this);
        add(arrowPanel);
        // Created up front but hidden until layout() finds it is needed.
        arrowPanel.hide();

        enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    public final void setLayout(LayoutManager lmgr) {}

    /**
     * Sends the selected tab information to all the tab buttons
     * and then repaints the panel.
     */
    synchronized void updateSelection(int id) {

        for (int i=0; i<countComponents(); i++) {
            if (getComponents()[i] instanceof JCTabButton) {
                ((JCTabButton) getComponents()[i]).setCurrentTab(id);
            }
        }
        if (getPeer()!=null) {
            // Called to refresh totalWidth and the tab sizes before layout() uses them.
            JCComponent.preferredSizeOf(this);
            layout();
            repaint();
            // The page area's tab line follows the selected tab, so it is redrawn as well.
            Graphics g = tabManager.pageArea.getGraphics();
            tabManager.pageArea.paintTabLine(g);
            g.dispose();
        }
    }


    /**
     * Answers how many tab buttons are in this panel. If there are
     * none it returns zero.
     */ 
    public int getTabButtonCount() {

        int cnt = 0;
        Component[] componentArray = getComponents();

        for (int i=0; i<countComponents(); i++) {
            if (componentArray[i] instanceof JCTabButton) cnt++;
        }
        return cnt;
    }

    /**
     * Answers an array of the tab buttons in this panel. If there are
     * none it returns an array of length 0.
     */
    public JCTabButton[] getTabButtons() {

        Component[] componentArray = getComponents();
        JCTabButton[] tabButtons = new JCTabButton[getTabButtonCount()];

        int j = 0;
        for (int i=0; i<componentArray.length; i++) {
            if (componentArray[i] instanceof JCTabButton) {
                tabButtons[j++] = (JCTabButton) componentArray[i];
            }
        }
        return tabButtons;
    }

    /**
     * Measure the tab buttons' maximum height and, if the tab manager
     * asks for uniform widths, their maximum width.
     */
    private void measureTabs() 
    {
        Component[] componentArray = getComponents();
        tabWidth = 0;
        maxHeight = 0;

        // Determine maximum preferred width and height of tab buttons. 
        for (int i=0; i<componentArray.length; i++) 
        {
            if (componentArray[i] instanceof JCTabButton) 
            {
                Dimension d = measureButton((JCTabButton)componentArray[i]);
                maxHeight = Math.max(maxHeight, d.height);
                if (tabManager.uniformTabWidth) {
                    tabWidth = Math.max(tabWidth, d.width);
                }
            }
        }
    }

    /**
     * Measures a tab button's preferred size, using the tab manager's font
     * if it is larger than the button's own font.
     */
    Dimension measureButton(JCTabButton jctb) {

        Font measureFont = JCTabButton.fontFor(tabManager);
        FontMetrics pfmet = getToolkit().getFontMetrics(measureFont);

        Font f = jctb.getFont();
        FontMetrics btnfmet = jctb.getToolkit().getFontMetrics(f);        

        if (pfmet.getHeight()   > btnfmet.getHeight() || 
            pfmet.charWidth('W')   > btnfmet.charWidth('W'))
        {
            f = measureFont;
        }

        // The label is set with the larger font only while measuring, and then set back with the
        // button's own font.
        jctb.setLabel(jctb.getLabel(), f);
        Dimension rc = JCComponent.preferredSizeOf(jctb);
        if (f == measureFont) {
            jctb.setLabel(jctb.getLabel(), jctb.getFont());
        }
        // Adds 4 pixels each way as a margin around the preferred size.
        rc.width  += 4;
        rc.height += 4;
        return rc;
    }

    /**
     * This method will determine how much space should be place between
     * tabs in overlap mode. 
     */
    int getTabSpacing() {

        int spacing = tabManager.tabSpacing;
        // -999 means no explicit spacing was set. In tab style 1 tabs overlap by half the
        // height of the first tab button, so a height of 20 gives a spacing of -10.
        if (spacing == BWTEnum.NOTSET) {
            if (tabManager.getTabStyle() == 0) {
                spacing = 0;
            }
            else if (tabManager.getTabStyle() == 1) {
                if (getTabButtonCount() > 0) {
                    Component componentArray[] = getTabButtons();
                    spacing = -JCComponent.preferredSizeOf(componentArray[0]).height/2;
                }
                else {
                    spacing = 0;
                }
            }
        }
        return spacing;
    }

    /**
     * Layout the panel
     */
    public void layout() {

        Component[] componentArray = getComponents();
        JCTabButton foundTab = null;        
        int buttonCount;
        int overflowed = 0;

        int xPos;
        int yPos;
        int firstVisible;
        int spacing;

        // make sure our peer is set.
        synchronized (this) {
            // Nothing can be laid out without a peer, with no tabs, or at zero height.
            if (getPeer() == null || 
                getTabButtonCount() == 0 || size().height == 0) return;

            measureTabs();

            // Determine positioning for tab buttons.
            spacing = getTabSpacing();    

            // If we're supposed to stretch the tabs and 
            // if there is spare room, stretch the tabs.
            if (tabManager.fillTabs && (tabWidth + spacing) * getTabButtonCount() 
                < size().width) 
            {
                // For example, a width of 400 with 4 tabs and spacing 2 gives (400 - 2*3)/4 = 98.
                // The spacing of every gap is shared out among the tabs.
                tabWidth = (size().width 
                    - spacing * Math.max(0, getTabButtonCount()-1)) / getTabButtonCount();
            }

            // Subtract one so that we don't get an extra vertical line
            // showing on the right side of the tab button
            if (tabWidth > 1)
            {
                tabWidth--;
            }
        }

        firstVisible = tabManager.getFirstVisibleIndex();

        // Assign tab bounds based on index and tab height
        int limitX;

        synchronized (this) {

            xPos = 0;
            yPos = size().height;
            // Starts at the first visible tab and moves up as each tab is found to fit.
            tabManager.lastVisibleIndex = firstVisible;
            limitX = size().width;

            // Keep the tabs clear of the arrow panel when the tabs overflow.
            if (totalWidth > size().width) {
                // With overflow, the arrow panel's width is kept free at the right end.
                limitX -= TabArrowPanel.WIDTH;
            }

            buttonCount = 0;
        }

        for (int i=0; i<componentArray.length; i++) {

            if (componentArray[i] instanceof JCTabButton) {

                buttonCount++;
                int overflows = 1;

                // Tabs before the first visible tab are hidden; tabs after
                // the first one that does not fit are placed but hidden.
                if (buttonCount <= firstVisible) {
                    if (componentArray[i].isShowing()) {
                        componentArray[i].hide();
                    }
                    continue;
                }

                JCTabButton tab = (JCTabButton)componentArray[i];

                // A uniform width is made one pixel narrower here; otherwise each tab gets its own
                // measured width.
                int w = tabWidth > 0 ? tabWidth-1 
                    : measureButton(tab).width;

                if (xPos == 0) {
                    xPos = tab.getShadowThickness();
                }

                int ty = 0;
                if (tabManager.getTabPosition() == JCTabManager.NORTH) {
                    ty = tab.getShadowThickness();
                }

                if (!tab.selected) {
                    JCComponent.reshapeComponent(tab,
                        xPos, ty,
                        w, yPos-tab.getShadowThickness());
                }
                else {
                    // The selected tab is widened by its shadow on both sides and given the full
                    // height, so it stands out from its neighbours.
                    JCComponent.reshapeComponent(tab, 
                        xPos-tab.getShadowThickness(), 0,
                        w + 2 * tab.getShadowThickness(), yPos);
                    foundTab = tab;
                }

                // After the first tab that does not fit, the later tabs are still placed but stay
                // hidden.
                if (overflowed != 0) {
                    componentArray[i].hide();
                    continue;
                }
                tab.show();
                xPos += w + spacing;

                // lastVisibleIndex stores the index of the last
                // tab that fits in the panel
                if (tab.location().x + tab.size().width < limitX) {
                    tabManager.lastVisibleIndex = buttonCount-1;
                    overflows = 0;
                }

                if (overflows != 0) overflowed = 1;
            }
        }

        // Bring the selected tab to the front.
        if (foundTab != null) foundTab.moveToFront();

        // If there is no overflow, remove the arrow panel
        if (tabManager.arrowDisplay == 0 &&
             totalWidth <= size().width)
        {
            if (arrowPanel != null) remove(arrowPanel);
        }
        else {

            if (arrowPanel == null) arrowPanel = new TabArrowPanel(this);
            // Re-added on every pass, even when it is already a child, as the first child: AWT
            // paints that one last and gives it the clicks, over the tab it covers.
            add(arrowPanel, 0); 
            arrowPanel.show();
            arrowPanel.layout();
        }

        if (tabManager.getFirstVisibleIndex() <= 0 && tabManager.lastVisibleIndex >= getTabButtonCount()-1)
        {
            allVisible = true;
        }
        else {
            allVisible = false;
        }
    }

    boolean isAllVisible() {
        return allVisible;
    }

    public Dimension preferredSize() {

        measureTabs();

        int spacing = getTabSpacing();

        totalWidth = 0;
        if (tabWidth == 0) {
            Component[] componentArray = getComponents();
            for (int i=0; i<componentArray.length; i++) {
                if (componentArray[i] instanceof JCTabButton) {
                    totalWidth += measureButton((JCTabButton)componentArray[i]).width 
                        + spacing;
                }
            }
        }
        else {
            // For example, 3 tabs of width 50 with spacing 2 give 150 + 4 = 154. In the per-tab
            // branch, spacing is added after the last tab as well.
            totalWidth = tabWidth * getTabButtonCount() 
                             + spacing*Math.max(0, getTabButtonCount()-1);
        }

        return new Dimension(totalWidth, maxHeight);
    }

    void addTabButton(JCTabButton tabButton) {
        if (!tabButtons.contains(tabButton)) {
            tabButtons.addElement(tabButton);
        }
    }

    private void removeTabButton(JCTabButton tabButton) {

        if (tabButtons.contains(tabButton))
        {
            tabButtons.removeElement(tabButton);
        }
    }

    /**
     * Add the component to this panel. If it is a JCTabButton,
     * add it to the jclass.util.JCVector which manages the tab buttons. 
     */
    public Component add(Component c, int num) 
    {
        if (c instanceof JCTabButton) {
            addTabButton((JCTabButton)c);
        }
        return super.add(c, num);
    }

    public void remove(Component component) 
    {
        boolean wasDisplayable;
        synchronized (this) {

            // Do not remove component unless component is managed by this panel
            if (component.getParent() != this) return;

            super.remove(component);

            // Only tab buttons need further clean-up.
            if (!(component instanceof JCTabButton)) return;

            JCTabButton jctb = (JCTabButton)component;
            // Only a button that had a peer was on screen, so only its old area needs repainting.
            wasDisplayable = component.isDisplayable();
            if (component.isDisplayable()) component.removeNotify();     

            // Remove the tab button from the list
            if (tabButtons.contains(component))
            {
                tabButtons.removeElement(component);
            }

            // Clear the button's references.
            jctb.manager = null;
            jctb.card = null;
            jctb.panel = null;
        }

        if (wasDisplayable) {
            // Fire a re-paint event for the removed tab button
            Rectangle r = component.bounds();
            repaint(r.x, r.y, r.width, r.height);
        }
        layout();
    }

    /**
     * Moves a tab button of this panel to the end of the tab button list.
     */
    void reorderTabButton(Component c)
    {
        if (c.getParent() == this && c instanceof JCTabButton)
        {
            // Remove the tab button from the vector
            removeTabButton((JCTabButton)c);

            // Add the button back in
            addTabButton((JCTabButton)c); 
        }
    }

    /**
     * This method will return a reference to the button at the given
     * point. If there is none it will return a reference to the container.
     */
    public Component locate(int x, int y) 
    {
        if (!inside(x, y)) return null;

        // Walks from the end of the list, so the tab painted last (topmost) wins the hit test.
        for (int n=tabButtons.size()-1; n >=0; n--) 
        {
            JCTabButton b = (JCTabButton)tabButtons.elementAt(n);
            if (b == null || !b.isVisible()) {
                continue;
            }
            if (b.inside(x - b.location().x, y - b.location().y))
            {
                return b;
            }
        }
        return this;
    }

    /**
     * Rebuilds the tab button list in component order, dropping buttons
     * that are no longer children of this panel, and repaints if the
     * list differed from the component list.
     */
    void pruneTabButtons() 
    {
        if (tabButtons.size() == 0) return;

        Component[] componentArray = getComponents();
        JCVector newList = new JCVector(tabButtons.size());

        boolean different = false;
        // A size mismatch alone marks the list as changed, so it is rebuilt and repainted.
        if (componentArray.length != tabButtons.size()) different=true;

        // Find all JCTabButtons shared by this panel
        for (int i=0; i<componentArray.length; i++) {
            if (!different 
                && componentArray[i] != tabButtons.elementAt(i)) {
                different = true;
            }
            if (tabButtons.contains(componentArray[i])) {
                newList.addElement(componentArray[i]);
            }
        }
        if (different) {
            tabButtons = newList;
            repaint();
        }
    }

    /**
     * Update the panel by repainting the entire surface.
     */
    public void repaint() 
    {
        repaint(0, 0, size().width, size().height);
    }

    /**
     * Paints a tab button if it intersects the area being painted.
     */
    private void paintButton(Graphics g, JCTabButton button)
    {
        Point loc = BWTUtil.getLocationInContainer(this, button, 0, 0);
        Dimension btnSize = button.size();
        Rectangle buttonRect = new Rectangle(loc, btnSize);        
        Rectangle clipRect = getPaintBounds();

        if (clipRect.intersects(buttonRect))
        {
            loc = button.location();
            Graphics buttonArea = g.create(loc.x, loc.y,
                                    btnSize.width, btnSize.height);
            button.paint(buttonArea);
            buttonArea.dispose();
        }
    }

    /**
     * Paints the showing tab buttons in list order.
     */
    public void paintComponent(Graphics g) 
    {
        getPaintBounds();

        g.setColor(getBackground());
        for (int i=0; i<tabButtons.size(); i++)
        {
            JCTabButton tabButton = (JCTabButton)tabButtons.elementAt(i);
            if (tabButton.isShowing()) paintButton(g, tabButton);
        }
    }

    /**
     *  Posts an event to the target, with its coordinates translated
     *  into the target's space.  The event is given a new target as well. 
     */
    private void postEventTo(Component target, Event e) 
    {
        e.target = target;
    
        // Adjust the mouse coordinates to be in the target's space
        int tmpX = e.x;
        int tmpY = e.y;
        Point loc = BWTUtil.getComponentPoint(this, target, 0, 0);
        // The coordinates are restored after posting, because the caller goes on using the same
        // event.
        e.translate(loc.x, loc.y);
            
        target.postEvent(e);
    
        // Restore the original coordinates
        e.x = tmpX;
        e.y = tmpY;
    }
    
    /**
     *  Sends an event to the given component with the given id, restoring
     *  the event's original id afterwards. Returns false if there is no
     *  target.
     */
    boolean sendEvent(Component target, Event e, int newId) 
    {
        int saveID;
        
        if (target == null) {
            return false;
        }
        e.target = target;
        saveID = e.id;
        e.id = newId;
        postEventTo(target, e);
        e.id = saveID;
        return true;
    }
    
    public boolean mouseDown(Event e, int x, int y) 
    {
        // Returns true whatever the outcome, so presses inside the panel are always consumed.
        if (e.target != this) {
            // Only handle events targeted at this panel
            return true;
        }
        
        Component ref = locate(e.x, e.y);
        // A disabled button is treated as if the press hit nothing.
        if (ref != null && !ref.isEnabled()) {
            ref = null;
        }
        if (ref != null && ref != this) {
            sendEvent(ref, e, e.id);
        
            // Focus moves only to a traversable button that is not already armed; the old one gets
            // LOST_FOCUS first.
            if ((ref instanceof JCComponent) && 
                ((JCComponent)ref).isTraversable() &&
                (ref != armedComponent))
            {
                if (armedComponent != null) {
                    sendEvent(armedComponent, e, Event.LOST_FOCUS);
                }
                armedComponent = ref;
                sendEvent(armedComponent, e, Event.GOT_FOCUS);
            }
            return true;
        }
        return true;
    }
    
    /**
     *  Converts key presses into Events and passes them to keyDown,
     *  then on to the superclass.
     */
    @Override
    protected void processKeyEvent(KeyEvent evt) 
    {
        Event e;
    
        switch (evt.getID()) {
        case KeyEvent.KEY_PRESSED:
    
            int code = evt.getKeyCode();
            // Presses of the modifier keys alone are dropped and not passed to the superclass
            // either.
            if (code == KeyEvent.VK_SHIFT ||
                code == KeyEvent.VK_ALT ||
                code == KeyEvent.VK_CONTROL) 
            {
                return;
            }
            e = TransientComponent.translateKeyEvent(this, evt);
            keyDown(e, e.key);
            break;
        }
        // Pass on to super
        super.processKeyEvent(evt);
    }
    
    /**
     * Send key events only if there is a tab button armed
     */
    public boolean keyDown(Event e, int key) 
    {
        if (e.target != this) {
            return false;
        }
        // Key events go to the armed tab button; with none armed, the superclass handles them.
        boolean handled = sendEvent(armedComponent, e, e.id);
        if (!handled) {
            handled = super.keyDown(e, key);
        }
        return handled;
    }
    
    public boolean keyUp(Event e, int key) 
    {
        if (e.target != this) {
            return false;
        }

        boolean handled = sendEvent(armedComponent, e, e.id);
        if (!handled) {
            handled = super.keyUp(e, key);
        }
        return handled;
    }
}
