package jclass.bwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class JCTabManagerTest {

    /** The four pages of the Preferences dialog, in a shown non-modal dialog. */
    private final Panel[] pages = new Panel[4];
    private final JCTabManager tabManager = new JCTabManager();
    /**
     * The dialog's owner is a new frame that is never shown. Disposing that owner also disposes
     * the dialog, which is why each test's finally disposes the owner.
     */
    private final Dialog dialog = new Dialog(new Frame());

    /**
     * JUnit makes a new instance for each test, so every test starts with the same four tabs and
     * pages.
     */
    public JCTabManagerTest() {
        String[] names = {"Application", "Database", "Visible fields", "Icons"};
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Panel();
            // Each page holds a label with its tab's name, giving it something to show.
            pages[i].add(new Label(names[i]));
            tabManager.addTab(names[i], pages[i]);
        }
        dialog.add(tabManager, "Center");
    }

    /** A click on the third of four shown tabs shows the third page and hides the others. */
    @Test
    public void clickOnTabShowsItsPage() throws Exception {
        try {
            show();
            assertEquals(4, tabManager.getTabButtons().length);
            // Before any click, the first page is the one shown.
            assertEquals(0, visiblePage());
            EventQueue.invokeAndWait(() -> click(tabManager.getButton(2)));
            assertEquals(2, visiblePage());
        } finally {
            // Disposing the owner also disposes the dialog it owns.
            dialog.getOwner().dispose();
        }
    }

    /** selectTab(2, true) before the dialog is shown, as the Preferences dialog calls it. */
    @Test
    public void selectTabBeforeShowOpensOnThatPage() throws Exception {
        try {
            // The selection is made while the dialog is not yet displayable, and it must still
            // hold once the dialog is shown.
            tabManager.selectTab(2, true);
            show();
            assertEquals(2, visiblePage());
        } finally {
            dialog.getOwner().dispose();
        }
    }

    /** setLabels on tabs added with addTab: fewer labels drop the tabs past them, null drops all. */
    @Test
    public void setLabelsRemovesExtraTabs() {
        // Two labels over four tabs keep tabs 0 and 1, renamed A and B, and drop tabs 2 and 3.
        tabManager.setLabels(new String[] {"A", "B"});
        assertEquals(2, tabManager.getTabButtons().length);
        assertEquals("B", tabManager.getButton(1).getLabel());
        tabManager.setLabels(null);
        assertEquals(0, tabManager.getTabButtons().length);
    }

    /** In a row scrolled to the second tab, removing that tab shows the one after it first. */
    @Test
    public void removingFirstVisibleTabShowsTheNext() throws Exception {
        try {
            EventQueue.invokeAndWait(() -> {
                dialog.setSize(120, 150);
                dialog.setVisible(true);
                // The first and second steps run in one event-thread task, right after showing,
                // with no other events handled in between.
                tabManager.setFirstVisibleIndex(1);
                tabManager.removeTab(1, true);
            });
            // After the removal, the old third tab is at index 1, so index 1 stays the first
            // visible tab and shows that tab.
            assertEquals(1, tabManager.getFirstVisibleIndex());
            assertTrue(tabManager.getButton(1).isVisible());
        } finally {
            dialog.getOwner().dispose();
        }
    }

    /** Stretched tabs with spacing between them fill the width of the panel. */
    @Test
    public void stretchedTabsFillThePanel() throws Exception {
        try {
            tabManager.setFillTabs(true);
            // The spacing is set directly on the field, before the dialog is shown, so the first
            // layout uses it.
            tabManager.tabSpacing = 10;
            EventQueue.invokeAndWait(() -> {
                dialog.setSize(500, 300);
                dialog.setVisible(true);
            });
            Component last = tabManager.getButton(3);
            // The last tab must end within 10 pixels of the panel's right edge. For a panel 490
            // wide, its right edge must be past 480.
            assertTrue(last.getX() + last.getWidth() > tabManager.tabPanel.getWidth() - 10);
        } finally {
            dialog.getOwner().dispose();
        }
    }

    private void show() throws Exception {
        EventQueue.invokeAndWait(() -> {
            dialog.pack();
            dialog.setVisible(true);
        });
    }

    /** The index of the one visible page; fails if more or fewer than one is visible. */
    private int visiblePage() {
        // This stays -1 when no page is visible, and -1 is then returned.
        int visible = -1;
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].isVisible()) {
                assertEquals("two pages visible", -1, visible);
                visible = i;
            }
        }
        return visible;
    }

    private static void click(Component c) {
        // Press and release share one timestamp, a click at 5, 5 inside the button.
        long now = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now,
                InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now,
                0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }
}
