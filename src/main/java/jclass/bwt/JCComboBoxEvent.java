/*
 * Combo box event carrying a value that stays replaceable after construction.
 */
package jclass.bwt;

import java.awt.Event;

public class JCComboBoxEvent extends JCAWTEvent {
    Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public JCComboBoxEvent(Object target, Object value) {
        // Every instance uses the ACTION_EVENT id.
        super(target, Event.ACTION_EVENT);
        this.value = value;
    }
}
