package jclass.bwt;

import static org.junit.Assert.assertEquals;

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
    private final Dialog dialog = new Dialog(new Frame());

    public JCTabManagerTest() {
        String[] names = {"Application", "Database", "Visible fields", "Icons"};
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Panel();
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
            assertEquals(0, visiblePage());
            EventQueue.invokeAndWait(() -> click(tabManager.getButton(2)));
            assertEquals(2, visiblePage());
        } finally {
            dialog.getOwner().dispose();
        }
    }

    /** selectTab(2, true) before the dialog is shown, as the Preferences dialog calls it. */
    @Test
    public void selectTabBeforeShowOpensOnThatPage() throws Exception {
        try {
            tabManager.selectTab(2, true);
            show();
            assertEquals(2, visiblePage());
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
        long now = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now,
                InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now,
                0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }
}
