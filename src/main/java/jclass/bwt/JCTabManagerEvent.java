package jclass.bwt;

import java.awt.Component;
import java.awt.Event;

/**
 * Event object which will be used when a tab changes either by user interactivity or
 * program flow<P>
 */
public class JCTabManagerEvent extends JCAWTEvent {
	Component previousComponent;
	Component newComponent;
	JCTabButton previousButton;
	JCTabButton newButton;
	/**
	 * Listeners clear this to veto the change; the manager checks it after each listener.
	 */
	boolean allowed = true;


	/**
	 * accessor method to get the previous component
	 *
	 * @return Previous Component for this manager
	 * <P>
	 */
	public Component getPreviousComponent() {
		return previousComponent;
	}


	/**
	 * accessor method to get the new component
	 *
	 * @return New Component that was selected on this manager
	 * <P>
	 */
	public Component getNewComponent() {
		return newComponent;
	}


	/**
	 * accessor method to get the previous tab button
	 *
	 * @return Previous tab button that was selected
	 * <P>
	 */
	public JCTabButton getPreviousButton() {
		return previousButton;
	}


	/**
	 * accessor method to get the new tab button
	 *
	 * @return New tab button that was selected
	 * <P>
	 */
	public JCTabButton getNewButton() {
		return newButton;
	}


	/**
	 * accessor method to set the new component
	 *
	 * @param comp Component to become the new one for this manager
	 * <P>
	 */
	public void setNewComponent(Component comp) {
		newComponent = comp;
	}


	/**
	 * accessor method to get allowed flag
	 *
	 * @return Whether or not the tab change is allowed
	 * <P>
	 */
	public boolean isAllowed() {
		return allowed;
	}


	/**
	 * accessor method to set allowed flag
	 *
	 * @param allowed Whether or not the tab change is allowed
	 * <P>
	 */
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}


	/**
	 * Constructor for Tab Manager event.  Used in JCTabManagerListener for tab changing interface.
	 *
	 * @param evt Regular AWT interface event
	 * @param previousCard Previous card of manager which is evaluated in the event
	 * @param previousButton Previous tab button of manager which is evaluated in the event
	 * @param newCard New card of the manager which is evaluated in the event
	 * @param newButton New tab button of the manager which is evaluated in the event
	 * <P>
	 */
	public JCTabManagerEvent(Event evt, Component previousCard,
	                         JCTabButton previousButton, Component newCard, JCTabButton newButton) {
		// Only the target and id are taken from the AWT event; its when field is not kept.
		super(evt.target, evt.id);                                              // set the AWT part of this event

		this.previousComponent = previousCard;
		this.newComponent = newCard;
		this.previousButton = previousButton;
		this.newButton = newButton;
	}
}
