package jclass.bwt;

/**
 * Interface for callbacks when the text cursor moves <P>
 *
 * @see JCTextCursorEvent
 */
public interface JCTextCursorListener extends JCEventListener {
	/**
	 * Called before the cursor moves; the listener may veto the move or change the target
	 * position.
	 */
	public void cursorChanging(JCTextCursorEvent evnt);

	/**
	 * Called after the cursor has moved.
	 */
	public void cursorChanged(JCTextCursorEvent evnt);
}
