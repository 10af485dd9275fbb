package jclass.bwt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Polygon;

/**
 * This class implements the pair of arrow buttons at the right end
 * of the tab panel.
 */
public class TabArrowPanel extends JCContainer implements JCActionListener
{
    TabPanel     tabPanel;
    JCArrowButton backArrow;
    JCArrowButton forwardArrow;
    final static int ARROW_SIZE = 15;
    /**
     * The panel is this wide: 15 pixels of arrow plus 22 for the two arrows' offsets and margins,
     * so 37 in all.
     */
    final static int WIDTH      = ARROW_SIZE+22;

    private final static String NAME_PREFIX = "tabarrowpanel";
    private static int instance_ = 0;

    /**
     * The constructor
     */
    public TabArrowPanel(TabPanel tabPanel)
    {
        // Each instance gets a distinct name from a shared counter that is not synchronized.
        setName(NAME_PREFIX + instance_++);
        this.tabPanel = tabPanel;

        // Calls the no-op override, so the panel keeps a null layout and layout() places the
        // arrows by hand.
        setLayout(null);

        add(backArrow = new JCArrowButton(BWTEnum.DIRECTION_LEFT));
        backArrow.addActionListener(this);
        add(forwardArrow = new JCArrowButton(BWTEnum.DIRECTION_RIGHT));
        forwardArrow.addActionListener(this);
        // Both arrows repeat while held, with a 250 ms delay between repeats.
        backArrow.repeatDelay = forwardArrow.repeatDelay = 250;
    }

    /**
     * Ignored so no layout manager can replace the manual placement done in layout().
     */
    public final void setLayout(LayoutManager lmgr) {}

    /**
     * Paint the panel with a jagged edge if the tab buttons will not
     * fit within the assigned space.
     */
    @Override
    public void drawComponent(Graphics g)
    {
        // Without overflow there is no jagged edge to draw.
        if (!isOverflowing()) {
            super.drawComponent(g);
            return;
        }
        synchronized (this) {
            // Draw a jagged rectangle
            Polygon poly = new Polygon();

            int w = size().width;
            int h = size().height;
            int x = 0;

            poly.addPoint(x,0);
            // Points step down by 3 pixels while x cycles 0, 2, 1, 0, which makes a sawtooth left
            // edge.
            for (int y=2; y<h; y+=3) {
                poly.addPoint(x,y);
                if (x==1) x=0;
                else if (x==0) x=2;
                else if (x==2) x=1;
            }
            poly.addPoint(0,h);
            poly.addPoint(w,h);
            poly.addPoint(w,0);

            g.fillPolygon(poly);

            // Draw the jagged edge in the shadow colour
            g.setColor(BWTUtil.getDarkerColor(getBackground()));
            // Stops two points short of the end, so only the jagged left edge is outlined and not
            // the closing bottom and right sides.
            for (int i=1; i<poly.npoints-2; i++)
            {
                g.drawLine(poly.xpoints[i-1], poly.ypoints[i-1], 
                           poly.xpoints[i], poly.ypoints[i]);
            }
        }
    }

    /**
     * Returns true while the arrows are on screen.
     */
    boolean isArrowsShown()
    {
        return isShowing();
    }

    /**
     * Returns true if the tab list is overflowing.
     */
    synchronized boolean isOverflowing()
    {
        if (tabPanel.getTabButtonCount() == 0) {
            return false;
        }

        // Walk the list of buttons.  If the right side of the last button
        // is not < this.x, return true. 
        Component[] comps = tabPanel.getComponents();   
        Component last = null;
        // The last tab button in component order is treated as the rightmost one.
        for (int i=0; i<comps.length; i++) {
            if (comps[i] instanceof JCTabButton) {
                last = comps[i];
            }
        }
        if (last == null) {
            return false;
        }
        // Overflow means the last tab reaches into this panel's left edge, which is in the tab
        // panel's coordinates.
        if (last.bounds().x + last.bounds().width >= bounds().x) {
            return true;
        }
        return false;
    }

    /**
     * Layout the panel
     */
    @Override
    public void layout()
    {
        int h = tabPanel.size().height;
        // Tabs on the south put the arrows at the top; any other placement puts them at the bottom
        // edge.
        int py = (tabPanel.tabManager.getTabPosition()==JCTabManager.SOUTH)? 
                    0 : h-ARROW_SIZE;

        // Pins the panel to the right end of the tab panel at full height.
        JCComponent.reshapeComponent(this, 
                  tabPanel.size().width-WIDTH, 0,
                  WIDTH, h);

        JCComponent.reshapeComponent(backArrow, 7, py, ARROW_SIZE, ARROW_SIZE);
        JCComponent.reshapeComponent(forwardArrow, 22, py, ARROW_SIZE, ARROW_SIZE);

        // Set the enabled state for the arrows.
        int firstVisible = tabPanel.tabManager.getFirstVisibleIndex();        
        // Back only works when tabs are scrolled off the left; forward only while tabs still
        // overflow on the right.
        backArrow.enable(firstVisible > 0);
        forwardArrow.enable(isOverflowing());        
    }

    /**
     * Handles JCActionEvents fired by the arrow buttons to scroll the
     * tabManager's first visible tab.
     *
     * @param e Action event fired by the arrow buttons
     */
    public void actionPerformed(JCActionEvent e)
    {
        // Overflow is sampled before scrolling so the jagged edge is repainted only when it
        // appears or vanishes.
        boolean wasOverflowing = isOverflowing();
        int firstVisible = tabPanel.tabManager.getFirstVisibleIndex();

        if (e.getSource() ==  backArrow) {
            // The index is not clamped here; the enabled state set in layout() is what keeps it in
            // range.
            tabPanel.tabManager.setFirstVisibleIndex(--firstVisible);
        }
        else if (e.getSource() == forwardArrow) {
            tabPanel.tabManager.setFirstVisibleIndex(++firstVisible);
        }

        // Repaint the tab line.
        Graphics g = tabPanel.tabManager.pageArea.getGraphics();
        tabPanel.tabManager.pageArea.paintTabLine(g);
        g.dispose();
        if (wasOverflowing != isOverflowing()) {
            repaint();
        }
    }
}
