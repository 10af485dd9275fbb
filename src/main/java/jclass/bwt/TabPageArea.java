package jclass.bwt;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import jclass.base.Border;

/**
 * This class implements the display area of the tab pages. It uses the
 * CardLayout to display the Component within the currently selected
 * tab page.  Whenever the selectedComponent is changed it redraws the
 * tab line on the panel underneath the active tab.
 */
public class TabPageArea extends JCContainer {

    CardLayout cardLayout;
    JCTabManager tabManager; 


    /**
     * Currently selected component.
     */
    Component selectedComponent;

    private final static String NAME_PREFIX = "tabpagearea";
    private static int instance_ = 0;

    public TabPageArea(JCTabManager tabManager)
    {
        setName(NAME_PREFIX + instance_++);
        this.tabManager = tabManager;

        setLayout(cardLayout = new CardLayout());

        // One-pixel margins around the page area
        setInsets(new Insets(1,1,1,1));
    }

    /**
     * Adds a page component to the card layout.
     */
    protected void addCard(Component tabComponent)
    {
        // The card name is the component's hash code.
        if (tabComponent != null && tabComponent.getParent() != this) {
            // The hash code string is the card name that setSelected() uses to show it. A
            // component already in this area is not added twice.
            add(""+tabComponent.hashCode(), tabComponent);
        }
    }

    /**
     * Displays the page for the given component, and repaints the
     * bevel to line up the tab line with the active tab.
     */
    protected void setSelected(Component tabComponent)
    {
        // display the page for the selected tab
        if (tabComponent != null) {
            CardLayout cLayout = (CardLayout) this.getLayout();
            // The same hash code string as in addCard() selects the card.
            cLayout.show(this, ""+tabComponent.hashCode());
        }
        selectedComponent = tabComponent;
        if (isShowing()) {
            // Drawn straight away, since a graphics context exists only while showing.
            Graphics g = getGraphics();
            paintTabLine(g);
            g.dispose();
        }
    }

    /**
     * Paint the tab line.
     */
    public void paintComponent(Graphics g)
    {
        paintTabLine(g);
    }

    protected void paintTabLine(Graphics g)
    {
        // Draw the border in the page's background colour.
        Color bkgnd;
        synchronized (this) { 
            bkgnd = (selectedComponent != null)?
                selectedComponent.getBackground() : getBackground();
            // With no colour to draw, neither the border nor the tab line is painted.
            if (bkgnd == null) return; 

            Border.draw(g, 4, 1, 0, 0, 
                size().width, size().height, 
                bkgnd, null);
        }

        JCComponent selectedTab = tabManager.getButton(tabManager.getSelectedIndex());

        // Only draw the tab line under a showing tab.
        if (selectedTab == null || !selectedTab.isShowing()) {
            return;
        }

        int lineStart = selectedTab.getHighlightThickness() + selectedTab.getShadowThickness();
        // x1 and x2 cover the tab's width inside its highlight and shadow, so the line erases the
        // border under the active tab and the page looks joined to it.
        int x1 = selectedTab.location().x + lineStart - 1;
        int y1 = 0;
        int x2 = x1+selectedTab.size().width-2*lineStart+1;

        // Draw tab line: tabs on the north put it at the top edge, on the south at the bottom edge
        switch (tabManager.getTabPosition()) {
            case JCTabManager.NORTH: y1 = 0;               break;
            // Any placement other than NORTH or SOUTH leaves y1 at 0.
            case JCTabManager.SOUTH: y1 = size().height-1; break;
        }

        g.setColor(bkgnd);
        g.drawLine(x1, y1, x2, y1);

        // Paint line on right side
        g.setColor(Color.black); 
        // A single black pixel closes the tab line at its right end.
        g.drawLine(x2+1, y1, x2+1, y1);
    }
}
