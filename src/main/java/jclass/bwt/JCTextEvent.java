package jclass.bwt;

import java.awt.event.TextEvent;

/**
 * Event object which will be used when a text changes either by user interactivity or
 * program flow  <P>
 *
 * The setAllowed(boolean) method can be used to prevent the edit in the callback.<P>
 *
 * <P>
 */
public class JCTextEvent extends TextEvent {

	// Start of the modified text range
	int start;
	// End of the modified text range
	int end;

	// The text of the modification
	String text;

	/**
	 * Allowed determines whether the text can be changed or not
	 */
	boolean allowed = true;

	/**
	 * Changed determines whether the text has actually been changed
	 */
	boolean changed;


	/**
	 * Accessor method to get the start index for text modification
	 *
	 * @return The beginning position of the text to be modified
	 * <P>
	 */
	public int getStart() {
		return start;
	}


	/**
	 * Accessor method to set the start index for text modification
	 *
	 * @param start The beginning position of the text to be modified
	 * <P>
	 */
	public void setStart(int start) {
		this.start = start;
	}


	/**
	 * Accessor method to get the end index for text modification
	 *
	 * @return The end position of the text to be modified
	 * <P>
	 */
	public int getEnd() {
		return end;
	}


	/**
	 * Accessor method to set the end index for text modification
	 *
	 * @param end The end position of the text to be modified
	 * <P>
	 */
	public void setEnd(int end) {
		this.end = end;
	}


	/**
	 * Method to get the String for the text being modified in
	 * a JCTextEvent
	 *
	 * @return The text String of the modification
	 * <P>
	 */
	public String getText() {
		return text;
	}


	/**
	 * Method to set the String for the text being modified in
	 * a JCTextEvent
	 *
	 * @param text The text String of the modification
	 * <P>
	 */
	public void setText(String text) {
		this.text = text;
	}


	/**
	 * Method to get the boolean for whether the text was actually modified
	 * <P>
	 */
	public boolean isChanged() {
		return changed;
	}


	/**
	 * Method to get the boolean for whether the modification is allowed;
	 * true by default
	 * <P>
	 */
	public boolean isAllowed() {
		return allowed;
	}


	/**
	 * Method to set the boolean for whether the modification is allowed;
	 * true by default
	 *
	 * @param allowed Whether the event is actually allowed or not
	 * <P>
	 */
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}


	/**
	 * Constructor for JCTextEvent.
	 *
	 * @param textComponent Text component being modified
	 * @param start Starting position of the text being modified
	 * @param end Ending position of the text being modified
	 * @param text Text of this modification
	 * <P>
	 */
	public JCTextEvent(JCTextComponent textComponent, int start, int end, String text) {
		// Uses the standard TEXT_VALUE_CHANGED id, so ordinary TextListener code can handle the
		// event.
		super(textComponent, TextEvent.TEXT_VALUE_CHANGED);                                              // set the AWT part of this event

		this.start = start;
		this.end = end;
		this.text = text;
	}


	/**
	 * Method to output a String representation of
	 * the modifications being made to the text
	 * <P>
	 */
	public String paramString() {
		return "text=" + text + " start=" + start + " end=" + end;
	}
}
