package jclass.bwt;

/**
 * A listener interface for listening for events generated
 * by the TextComponent.
 * <P>
 */
public interface JCTextListener extends JCEventListener
{
    public void textValueChanged(JCTextEvent evt);
    /**
     * Separate from textValueChanged; this reports actions rather than content changes.
     */
    public void textActionPerformed(JCTextEvent evt);
}
