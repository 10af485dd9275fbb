/*
 * Header cell that works as a button but passes mouse moves, exits, presses, drags and releases to
 * the owning JCHeader. The header may claim a press for dragging; otherwise the normal button
 * behaviour runs.
 */
package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

class HeaderButton extends JCButton {

	JCHeader header;
	int index = 0; 

	HeaderButton(JCHeader p_header, Object p_label) {
		super(p_label, null, null);
		header = p_header;
		highlightThickness = 1;
		shadowThickness = 1;
		traversable = false;
		insets.left = insets.right = 5;
		// Motion events are enabled so that mouseMove and mouseDrag reach the header even when no
		// listener is registered.
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	
	/**
	 * A single rectangle inset by highlightThickness - 1 takes the place of the shaded edge,
	 * whatever lightEdge is.
	 */
	protected void drawBorder(Graphics p_g, boolean lightEdge) {
		p_g.setColor(highlightColor != null ? highlightColor : Color.black);
		p_g.drawRect(highlightThickness - 1,
		 	highlightThickness - 1,
		 	size().width - 2 * highlightThickness + 1,
		 	size().height - 2 * highlightThickness + 1);
	}

	public boolean mouseMove(Event evt, int x, int y) {
		return header.handleMouseMove(evt);
	}
	
	public boolean mouseExit(Event evt, int x, int y) {
		header.handleMouseExit(evt);
		return super.mouseExit(evt, x, y);
	}
	
	public boolean mouseDown(Event evt, int x, int y) {
		// The button's own press handling runs only when startDrag returns false.
		return header.startDrag(evt) ||
		super.mouseDown(evt, x, y);
	}
	
	public boolean mouseDrag(Event evt, int x, int y) {
		return header.continueDrag(evt);
	}
	
	public boolean mouseUp(Event evt, int x, int y) {
		header.endDrag(evt);
		return super.mouseUp(evt, x, y);
	}
}
