package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Event;

import jclass.util.JCEnvironment;

class ComboListComponent extends JCListComponent
{
    ComboList comboList;

    ComboListComponent(ComboList cl)
    {
	super() ;
	comboList = cl;
	// Turns on motion events for this component even if it has no motion listeners.
	enableEvents( AWTEvent.MOUSE_MOTION_EVENT_MASK );
    }

    public boolean keyDown(final Event evt, int ch)
    {
	// Escape closes the popup and is consumed.
	if( ch == Event.ESCAPE )
	{
	    comboList.comboBox.hidePopup( );
	    return true;
	}

	return super.keyDown( evt, ch );
    }

    public boolean lostFocus(Event evt, Object obj)
    {
	// remember the combo box whose popup lost the focus
	JCComboBox.activeCombo=comboList.comboBox;
	// time elapsed since the popup was opened
	long elapsed=System.currentTimeMillis() - comboList.comboBox.lastOpenTime;
	// keep the focus while the popup is shown with the mouse inside it,
	// or, in an old environment, within 600 ms of opening the popup
	if ((comboList.comboBox.popupVisible && !comboList.mouseOutside)
	    || (JCEnvironment.isOldJDK()
	    && elapsed >= 0 && 
	    elapsed < 600)) {
	    requestFocus();
	} 
	// The base handler still runs after focus is requested back.
	return super.lostFocus( evt, obj );
    }
	

    // In a drop-down style, moving the mouse over an item selects it,
    // so that a single click is enough to pick it.
    public boolean mouseMove(Event evt, int x, int y)
    {
	if (comboList.comboBox.style != JCComboBox.STYLE_SIMPLE){
	    int index = getItemIndex(evt,true);
	    
	    // -999: no item at the mouse position
	    if (index != BWTEnum.NOVALUE && index != getSelectedIndex())
	    {
		select(index, false);
		selectPending = false; 
	    }	
	}

	return super.mouseMove(evt,x,y);
    }
    /*This is where a select has to be made*/
    public boolean mouseUp(Event e, int x, int y) {
	// The base mouseUp runs first, so the selection is updated before its text is used and the
	// popup closed.
	boolean result = super.mouseUp(e,x,y);
	// select the current item and close the popup
	comboList.comboBox.selectItem( comboList.comboBox.getSelectedText() );
	comboList.comboBox.hidePopup();
	return result;
    }

}
