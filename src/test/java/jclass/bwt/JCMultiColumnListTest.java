/*
 * Tests a three-column list with a header of column buttons, built in setup with 30 rows and shown
 * in a 220 by 300 frame. Each test drives the list on the event thread, through dispatched mouse
 * events or direct method calls. It then checks the action events collected from the list and its
 * header, the selection, the scrollbars or the column widths. Setup runs before each test and the
 * frame is disposed after it, so every test starts from a fresh list.
 */
package jclass.bwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import jclass.util.JCVector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The card table's list: 3 columns, 30 rows, filled and shown the way CardTable does it. */
public class JCMultiColumnListTest {

    private final Frame frame = new Frame();
    private final JCMultiColumnList list = new JCMultiColumnList();
    /**
     * Action events from both the list and its header land here in arrival order, so tests check
     * counts and order.
     */
    private final List<JCActionEvent> events = new ArrayList<>();

    @Before
    public void show() throws Exception {
        JCVector rows = new JCVector();
        for (int i = 0; i < 30; i++)
            rows.addElement(row("Name " + i));
        list.addActionListener(events::add);
        list.getHeader().addActionListener(events::add);
        list.setBatched(true);
        list.setItems(rows);
        list.setColumnButtons(new String[] {"Name", "Town", "Amount"});
        list.setColumnCount(3);
        list.setBatched(false);
        frame.add(list, BorderLayout.CENTER);
        // Sizing and showing run on the event thread; the small frame makes the 30 rows and three
        // columns overflow, which the scrollbar test relies on.
        EventQueue.invokeAndWait(() -> {
            frame.setSize(220, 300);
            frame.setVisible(true);
        });
        // The empty task returns only after the events queued by showing the frame have been
        // handled, so tests see the list laid out.
        EventQueue.invokeAndWait(() -> { });
    }

    @After
    public void dispose() {
        frame.dispose();
    }

    @Test
    public void doubleClickOnRowIsSentFromTheList() throws Exception {
        JCListComponent rows = list.getListComponent();
        // y falls 3 pixels into row 2: the drawing area top plus two row heights, taking row 2's
        // height for the rows above it; with a top of 4 and 16-pixel rows, y = 4 + 32 + 3 = 39.
        int y = rows.getDrawingArea().y + 2 * rows.getRowHeight(2) + 3;
        EventQueue.invokeAndWait(() -> {
            // A single click, then a click with count 2 at the same point; only one action event
            // may result, carrying the first column's text of row 2.
            press(rows, 30, y, 1, 0);
            press(rows, 30, y, 2, 0);
        });
        assertEquals(1, events.size());
        assertSame(list, events.get(0).getSource());
        assertEquals("Name 2", events.get(0).getActionCommand());
        assertEquals(2, list.getSelectedIndex());
    }

    @Test
    public void headerClickSendsColumnNameAndCtrl() throws Exception {
        // Header child 1 is the button of the second column, "Town".
        Component town = list.getHeader().getComponent(1);
        EventQueue.invokeAndWait(() -> {
            click(town, 0);
            click(town, InputEvent.CTRL_DOWN_MASK);
        });
        assertEquals(2, events.size());
        for (JCActionEvent e : events) {
            // Header clicks are not sent again from the list, unlike row double clicks.
            assertFalse(e.getSource() instanceof JCMultiColumnList);
            assertEquals("Town", e.getActionCommand());
        }
        // The plain click has no CTRL bit; the one dispatched with CTRL_DOWN_MASK must carry the
        // old Event.CTRL_MASK bit.
        assertEquals(0, events.get(0).getModifiers() & Event.CTRL_MASK);
        assertEquals(Event.CTRL_MASK, events.get(1).getModifiers() & Event.CTRL_MASK);
    }

    @Test
    public void insertAndDeleteKeepSelectionOnItsRow() throws Exception {
        EventQueue.invokeAndWait(() -> {
            list.setSelectedIndex(5);
            Object selected = list.getSelectedItem();
            list.insertItem(row("New"), 2);
            assertEquals(6, list.getSelectedIndex());
            // Inserting at 20, after row 6, leaves the selection at 6; deleting row 0 moves it to
            // 5, and deleting row 10, after it, leaves it at 5.
            list.insertItem(row("Later"), 20);
            list.deleteItem(0);
            list.deleteItem(10);
            assertEquals(5, list.getSelectedIndex());
            assertSame(selected, list.getSelectedItem());
            // Deleting the selected row clears the selection to -1.
            list.deleteItem(5);
            assertEquals(-1, list.getSelectedIndex());
        });
    }

    @Test
    public void overflowingRowsScrollSelectionIntoView() throws Exception {
        assertTrue(list.vertScrollbar.isVisible());
        assertTrue(list.horizScrollbar.isVisible());
        JCListComponent rows = list.getListComponent();
        EventQueue.invokeAndWait(() -> list.setSelectedIndex(25));
        int top = rows.getVerticalOrigin(), height = rows.getDrawingArea().height;
        // Row 25 must lie wholly in the visible band: its top at or below the origin, and the top
        // of row 26, its bottom, at or above the lower edge.
        assertTrue(rows.getRowY(25) >= top && rows.getRowY(26) <= top + height);
        assertEquals(top, list.vertScrollbar.getValue());

        EventQueue.invokeAndWait(() -> {
            // At 600 by 700 the rows and columns fit, so after validating both scrollbars must be
            // hidden.
            frame.setSize(600, 700);
            frame.validate();
        });
        assertFalse(list.vertScrollbar.isVisible());
        assertFalse(list.horizScrollbar.isVisible());
    }

    /** In drag mode 2, dragging the right edge of a column 20 pixels left narrows it by 20. */
    @Test
    public void dragInMode2ResizesByTheDragDistance() throws Exception {
        Component town = list.getHeader().getComponent(1);
        // x lies 2 pixels inside the right edge of the Town button, where the column edge is
        // grabbed.
        int before = list.getColumnWidths()[1], x = town.getWidth() - 2;
        EventQueue.invokeAndWait(() -> {
            list.getHeader().setDragMode(2);
            // A move, a press at x, then a release 20 pixels to the left, with no drag events
            // between them.
            town.dispatchEvent(new MouseEvent(town, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),
                    0, x, 5, 0, false));
            town.dispatchEvent(new MouseEvent(town, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON1));
            town.dispatchEvent(new MouseEvent(town, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    0, x - 20, 5, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(before - 20, list.getColumnWidths()[1]);
    }

    private static JCVector row(String name) {
        JCVector row = new JCVector();
        row.addElement(name);
        // The town text depends on the name's length: "Name 2" has 6 characters, giving "Town
        // number 6000".
        row.addElement("Town number " + name.length() * 1000);
        row.addElement("123");
        return row;
    }

    /**
     * The press carries BUTTON1_DOWN_MASK plus the modifiers, the release only the modifiers; both
     * share the click count and point.
     */
    private static void press(Component c, int x, int y, int clickCount, int modifiers) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK | modifiers, x, y, clickCount, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                modifiers, x, y, clickCount, false, MouseEvent.BUTTON1));
    }

    private static void click(Component c, int modifiers) {
        press(c, c.getWidth() / 2, c.getHeight() / 2, 1, modifiers);
    }
}
