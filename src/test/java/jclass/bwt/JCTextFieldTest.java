package jclass.bwt;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import jclass.cell.CellInfo;
import jclass.cell.InitialEvent;

import org.junit.Test;

public class JCTextFieldTest {

    /** A cell at 0,0 with no size, one-pixel borders and margins, left aligned, in Dialog 12. */
    static CellInfo cell() {
        Font font = new Font("Dialog", Font.PLAIN, 12);
        return (CellInfo) Proxy.newProxyInstance(CellInfo.class.getClassLoader(),
                new Class<?>[] {CellInfo.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 0 : type == Insets.class ? new Insets(1, 1, 1, 1)
                        : type == Font.class ? font : type == Color.class ? Color.black
                        : type == Rectangle.class ? new Rectangle()
                        : Toolkit.getDefaultToolkit().getFontMetrics(font);
                });
    }

    /** Enter sends the text in the field to the listeners. */
    @Test
    public void enterSendsTheText() {
        JCTextField field = new JCTextField();
        List<String> sent = new ArrayList<>();
        field.addActionListener(e -> sent.add(e.getActionCommand()));
        field.setText("typed");
        // keyDown is called directly with an old-style KEY_PRESS event for '\n', so the field
        // needs no window or event queue.
        field.keyDown(new Event(field, 0L, Event.KEY_PRESS, 0, 0, '\n', 0), '\n');
        assertEquals("[typed]", sent.toString());
    }

    /** A click past the end of a cell's text shorter than the field's puts the cursor at its end. */
    @Test
    public void cursorPlacedInShorterCellText() {
        JCTextField field = new JCTextField("a much longer text in the field");
        // The expected position, 2, is the length of the cell text "ab", not the length of the
        // field's own longer text.
        field.placeCursorAt(new InitialEvent(1000, 0), cell(), "ab");
        assertEquals(2, field.getCursorPosition());
    }
}
