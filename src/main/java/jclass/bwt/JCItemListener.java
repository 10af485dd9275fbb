package jclass.bwt;

/**
 * Listener for generic item selections.
 *
 */
public interface JCItemListener extends JCEventListener {
    /**
     * Callback for JCItemEvents.
     *
     * @param e JCItemEvent describing event.
     */
    public void itemChanged(JCItemEvent e);    
}
