package jclass.bwt;

import static org.junit.Assert.assertSame;

import java.awt.Panel;

import org.junit.Test;

public class FocusTest {

    /** A focusable toolkit widget; only the one made with focus true reports the focus. */
    private static JCComponent widget(boolean focus) {
        return new JCComponent() {
            public boolean hasFocus() {
                return focus;
            }
        };
    }

    /**
     * A container child without the focus does not end the search: the focused widget after it is
     * found, and the first and last focusable widgets are found past empty panels.
     */
    @Test
    public void searchesGoPastContainersWithoutAMatch() {
        JCComponent first = widget(false), focused = widget(true);
        Panel parent = new Panel();
        // The empty panels before and after must neither stop the searches nor be taken as the
        // first or last focusable widget.
        parent.add(new Panel());
        parent.add(first);
        parent.add(focused);
        parent.add(new Panel());
        assertSame(focused, Focus.findFocusedComponent(parent));
        assertSame(first, Focus.findFirstFocusable(parent));
        assertSame(focused, Focus.findLastFocusable(parent));
    }
}
