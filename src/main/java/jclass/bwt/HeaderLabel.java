/*
 * Label used as a header cell. It hands every mouse move, exit, press, drag and release to the
 * owning JCHeader and returns the header's result. Unlike HeaderButton, it has no press behaviour
 * of its own.
 */
package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Event;

class HeaderLabel extends JCLabel {
	JCHeader header;
	
	HeaderLabel(JCHeader p_header, Object image) {
		super(image, null, null);
		header = p_header;
		insets.left = insets.right = 5;
		highlightThickness = 1;
		shadowThickness = 1;
		// Motion events are enabled so that moves and drags reach the header.
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	
	public boolean mouseMove(Event evt, int x, int y) {
		return header.handleMouseMove(evt);
	}
	
	public boolean mouseExit(Event evt, int x, int y) {
		return header.handleMouseExit(evt);
	}
	
	public boolean mouseDown(Event evt, int x, int y) {
		return header.startDrag(evt);
	}
	
	public boolean mouseDrag(Event evt, int x, int y) {
		return header.continueDrag(evt);
	}
	
	public boolean mouseUp(Event evt, int x, int y) {
		return header.endDrag(evt);
	}
}
