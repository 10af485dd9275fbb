package jclass.bwt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

// The text field of a JCComboBox
class ComboField extends JCTextField
{
    JCComboBox comboBox ;
    
    ComboField(JCComboBox cb)
    {
	super() ;
	comboBox = cb ;
    }

    // Need to be able to change background just when rendering.
    // When no background would be drawn, the combo box's or the
    // field's own background is used instead.
    protected void  drawField(Graphics g, boolean drawBack)
    {
	// a disabled field never draws its own background
	if(!isEnabled())
	    drawBack = false;
	
	// fillColor is swapped only for this draw and restored afterwards, so the field's own setting
	// is unchanged.
	Color oldColor = fillColor;
	if ((drawBack == false) && (comboBox.style == JCComboBox.STYLE_SIMPLE))
	{
	    fillColor = comboBox.getBackground() ;
	    drawBack = true ;
	}
	else if ( drawBack == false) {
	   fillColor = getBackground();
	   drawBack = true ;
	} 
	
	super.drawField(g,drawBack) ;
	
	// Restored after drawing, so a later draw starts from the field's own fill colour.
	fillColor = oldColor ;
    }

    // Clicking in the non-editable text field of a combo box that is not
    // in SIMPLE style opens the popup, or hides it when it is open, instead
    // of letting the JCTextField handle the click.
    public boolean mouseDown(Event evt,int x,int y)
    {
	if(comboBox.style != JCComboBox.STYLE_SIMPLE &&
	   comboBox.isEnabled() &&
	   !isEditable()){
	    
	    if(!comboBox.popupVisible)
		comboBox.openPopup((JCActionEvent)null);
	    else
		comboBox.hidePopup();
	    
	    return true;
	}

	return (super.mouseDown(evt,x,y));
    }


    // Redefine setText so it updates the cursor position in
    // the textfield. This is needed to be able to anchor the text
    // start in the visible area of the text box.
    public void setText(String text)
    {
	super.setText(text) ;
	setCursorIndex(0) ;
    }
    
    public boolean keyDown(Event evt, int ch)
    {	    
	if (evt.key != Event.DOWN && 
	    evt.key != Event.UP)
	{
	    // up and down arrows are left to the combo box only
	    super.keyDown(evt,ch) ;
	}

	// The combo box sees every key, including ones the field has already handled, and its answer
	// is returned.
	return comboBox.keyDown(evt,ch) ;
    }

    // The field only handles the key itself when type-ahead is enabled.
    protected boolean handleKey(Event evt, int ch)
    {
	if(comboBox.isTypeAhead())
	    return super.handleKey(evt,ch);
	
	// Returning true marks the key as consumed without changing the text.
	return true;
	
    }
}
