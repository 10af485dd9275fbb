package jclass.bwt;

/**
 * Button press listener. Implemented when an entity wishes
 * to have events sent when the button is pressed and released.
 */
public interface JCButtonListener extends JCEventListener {

    /**
     * Called by JCButton.press() when the button is about to be pressed
     * The method is called before the button is depressed.
     */
    public void beforePress(JCButtonEvent btnEvt);

    /**
     * Called by JCButton.press() when the button is about to be pressed
     * This method is called after the button is depressed.
     */
    public void afterPress(JCButtonEvent btnEvt);

    /**
     * Called by JCButton.release() when the button is about to be released.
     * This method is called before the button is released.
     */
    public void beforeRelease(JCButtonEvent btnEvt);

    /**
     * Called by JCButton.release() when the button is about to be released.
     * This method is called after the button is released.
     */
    public void afterRelease(JCButtonEvent btnEvt);
}
