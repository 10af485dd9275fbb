package jclass.bwt;

/**
 * Public methods for classes that can return a JCTextInterface.
 * <P>
 *	
 */
public interface JCTextManagerInterface
    {
    /**
     * Returns a JCTextInterface interface for the text manager.
     */
    public JCTextInterface getTextInterface();
    }
