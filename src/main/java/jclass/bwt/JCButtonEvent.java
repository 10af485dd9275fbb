package jclass.bwt;

import java.awt.Event;

/**
 * Button press or release event, wrapping the originating AWT event.
 */
public class JCButtonEvent extends JCAWTEvent {
    /**
     * The AWT event that caused the press or release.
     */
    Event event;

    public Event getEvent(){
        return event;
    }

    /** Constructs a JCButtonEvent */
    public JCButtonEvent(Event event) {
        // Takes target and id from the wrapped event, so event must not be null.
        super(event.target, event.id);
        this.event = event;
    }
}
