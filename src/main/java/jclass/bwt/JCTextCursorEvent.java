package jclass.bwt;

/**
 * Class to fire events when cursor moves
 * <P>
 */
public class JCTextCursorEvent extends JCAWTEvent {

	int currentPosition;
	int newPosition;
	/**
	 * This field is public, so it can be set directly as well as through setAllowed.
	 */
	public boolean allowed = true;


	/**
	 * Returns the current position for the event
	 *
	 * @return Current position of the cursor inside the text component
	 * <P>
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}


	/**
	 * Gets the new position desired for the cursor in the text component
	 *
	 * @return the new position desired for the text component so far
	 * <P>
	 */
	public int getNewPosition() {
		return newPosition;
	}


	/**
	 * sets a new position at the cursor given a new integer index
	 * <P>
	 * @param newPosition new desired position for cursor
	 */
	public void setNewPosition(int newPosition) {
		this.newPosition = newPosition;
	}


	/**
	 * Returns the allowed status for this event
	 *
	 * @return True if  allowed, false if disallowed
	 * <P>
	 */
	public boolean isAllowed() {
		return allowed;
	}


	/**
	 * Sets the allowed status for this event
	 *
	 * @param allowed New desired allowed status for this event
	 * <P>
	 */
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}


	/**
	 * Constructor for JCTextCursorEvent.
	 *
	 * @param textField Handle to the text component that the cursor position is changing on
	 * @param current Current position of the cursor in the text component
	 * @param newPos New desired position of the text cursor
	 * <P>
	 */
	public JCTextCursorEvent(JCTextComponent textField, int current, int newPos) {
		// The event id is always 0.
		super(textField, 0);                                              // set the AWT part of this event

		this.currentPosition = current;
		this.newPosition = newPos;
	}


	/**
	 * Returns a string to represent this event
	 *
	 * @return String representation of this event
	 * <P>
	 */
	public String paramString() {
		return "current=" + currentPosition + " new=" + newPosition;
	}
}
