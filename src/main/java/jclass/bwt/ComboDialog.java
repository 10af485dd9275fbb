package jclass.bwt;

import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;

//  The dialog used to bring up the popup list of the combobox
class ComboDialog extends Dialog
{
    JCComboBox combo ;

    ComboDialog( JCComboBox cb, Frame parent)
    {
	// Non-modal, so the rest of the frame keeps taking input while the popup is shown.
	super(parent,false) ;
	combo = cb ;
    }

    public boolean handleEvent(Event evt)
    {
	// Closing the window hides the combo popup and consumes the event.
	if (evt.id == Event.WINDOW_DESTROY) {
	    combo.hidePopup() ;
	    return true ;
	}
	return super.handleEvent(evt) ;
    }
}
