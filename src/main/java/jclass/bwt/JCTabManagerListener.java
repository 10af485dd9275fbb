package jclass.bwt;

/**
 * Interface for getting Callbacks when a tab changes either by user interactivity or
 * program flow<P>
 *
 * @see JCTabManagerEvent
 */

public interface JCTabManagerListener extends JCEventListener {
	/**
	 * Called before the change; setAllowed(false) cancels it, and setNewComponent picks the page
	 * shown.
	 */
	public void tabChanging(JCTabManagerEvent evnt);

	/**
	 * Called after the selection and page have been updated.
	 */
	public void tabChanged(JCTabManagerEvent evnt);
}
