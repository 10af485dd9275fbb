package jclass.bwt;

public class JCComboBoxEvent extends JCAWTEvent {
    Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object st) {
        this.value = st;
    }

    public JCComboBoxEvent(Object target, Object st) {
        // Uses id 1001, the same value as the AWT action event id.
        super(target, 1001);
        this.value = st;
    }
}
