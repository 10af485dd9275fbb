/*
 * Forwards mouse events from the combo list, its item component and both scrollbars, as old-style
 * Event objects, to the list's mouseEnter, mouseExit, mouseMove and mouseUp handlers, which keep
 * its mouseOutside flag current.
 */
package jclass.bwt;

import java.awt.Event;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class ComboListMouseListener extends MouseAdapter implements MouseMotionListener {
    ComboList comboList;

    public ComboListMouseListener(ComboList jcList) {
	comboList = jcList;
    }
    
    public void mouseEntered(MouseEvent e) {
	// The Event takes this listener as its target and 0 as its key, and copies the time, id,
	// position and modifiers of the source event.
	Event evt = new Event(this, e.getWhen(), e.getID(), e.getX(), e.getY(), 
			      0, e.getModifiers());
	comboList.mouseEnter(evt, e.getX(), e.getY());
    }
    
    public void mouseExited(MouseEvent e) {
	Event evt = new Event(this, e.getWhen(), e.getID(), e.getX(), e.getY(), 
			      0, e.getModifiers());
	comboList.mouseExit(evt, e.getX(), e.getY());
    }
    
    public void mouseReleased(MouseEvent e) {
	// Releases on the list itself or on a scrollbar are dropped; only releases on the item
	// component reach mouseUp.
	if (e.getComponent() == comboList.getListComponent()) {
	    Event evt = new Event(this, e.getWhen(), e.getID(), e.getX(), e.getY(), 
				  0, e.getModifiers());
	    comboList.mouseUp(evt, e.getX(), e.getY());
	}
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
	Event evt = new Event(this, e.getWhen(), e.getID(), e.getX(), e.getY(), 
			      0, e.getModifiers());
	comboList.mouseMove(evt, e.getX(), e.getY());
    }
}
