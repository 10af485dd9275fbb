package jclass.bwt;

import java.awt.Event;

public class JCComboBoxEvent extends JCAWTEvent {
    Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object st) {
        this.value = st;
    }

    public JCComboBoxEvent(Object target, Object st) {
        super(target, Event.ACTION_EVENT);
        this.value = st;
    }
}
