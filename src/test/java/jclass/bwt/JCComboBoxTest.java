/*
 * Tests JCComboBox in list style, opened and closed by presses on its text field in a shown frame,
 * and as a cell editor and renderer given an Integer value.
 */
package jclass.bwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import jclass.cell.InitialEvent;

import org.junit.Test;

public class JCComboBoxTest {

    /**
     * JUnit builds a new test object for each test, so each test gets a fresh three-item combo
     * box.
     */
    private final JCComboBox combo = new JCComboBox(new String[] {"Red", "Green", "Blue"}, null);

    /** In list style a press on the read-only field opens the list, and a second one closes it. */
    @Test
    public void pressOnListStyleFieldTogglesPopup() throws Exception {
        combo.setStyle(JCComboBox.STYLE_LIST);
        Frame frame = new Frame();
        frame.setLayout(new FlowLayout());
        frame.add(combo);
        try {
            EventQueue.invokeAndWait(() -> {
                frame.pack();
                frame.setVisible(true);
            });
            // The checks run in the same event-thread step as the presses and read popupVisible
            // directly.
            EventQueue.invokeAndWait(() -> {
                press(combo.getTextField());
                assertTrue(combo.popupVisible);
                press(combo.getTextField());
                assertFalse(combo.popupVisible);
            });
        } finally {
            frame.dispose();
        }
    }

    /** A number cell is edited and measured as its text. */
    @Test
    public void numberCellTakenAsText() {
        // 42 is an Integer, which the combo box shows as the text "42".
        combo.initialize(new InitialEvent(0, 0), JCTextFieldTest.cell(), 42);
        assertEquals("42", combo.getText());
        assertTrue(combo.getRendererSize(JCTextFieldTest.cell(), 42).width > 0);
    }

    private static void press(JCComponent c) {
        // Only a press is sent, at 3, 3 inside the field, and no release follows.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
    }
}
