package jclass.bwt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;

import jclass.util.JCEnvironment;

class ComboList extends JCList
{
    JCComboBox comboBox ;
    boolean mouseOutside = true ;
    boolean backgroundSet = false;
    boolean foregroundSet = false;
    boolean fontSet = false;
    /** Whether key navigation wraps round the ends of the list (JCComboBox reads it). */
    boolean keyNavWrap;
    /** Set once the list has been shown as the combo box's popup. */
    boolean inPopup;
    /** The row key navigation starts from. */
    int anchor;

    ComboList(JCComboBox cb)
    {
	super() ;
	comboBox = cb ;
	// The field starts as true but is reset here, so a new list treats the mouse as inside.
	mouseOutside = false ;
	setComponent(new ComboListComponent(this));
	
	JCScrollbar hsb = horizScrollbar;
	JCScrollbar vsb = vertScrollbar;
	
	// One listener covers the list, its item component and both scrollbars (their arrows are
	// part of them). Moving over any of them then updates mouseOutside.
	ComboListMouseListener ml = new ComboListMouseListener(this);
	addMouseMotionListener(ml);
	getListComponent().addMouseMotionListener(ml);
	hsb.addMouseMotionListener(ml);
	vsb.addMouseMotionListener(ml);

	addMouseListener(ml);
	getListComponent().addMouseListener(ml);
	hsb.addMouseListener(ml);
	vsb.addMouseListener(ml);

	// deny optimized rendering in an old environment
	if (JCEnvironment.isOldJDK()) {
	    setOptimized(false);
	}

    }

    boolean isKeyNavWrap() { return keyNavWrap; }
    void setKeyNavWrap(boolean wrap) { keyNavWrap = wrap; }
    void setAnchor(int index) { anchor = index; }

    public void setBackground( Color col )
    {
	super.setBackground( col );
	// Each setter records that a value was set explicitly; nothing here clears the flags.
	backgroundSet = true;
    }

    public void setForeground( Color col )
    {
	super.setForeground( col );
	foregroundSet = true;	
    }
    
    public void setFont( Font f )
    {
	super.setFont( f );
	fontSet = true;
    }
	
    void dismissIfOutside()
    {
	// Only drop-down styles close when the mouse has left. A simple combo box keeps its list
	// shown.
	if ((comboBox.style != JCComboBox.STYLE_SIMPLE) && mouseOutside == true)
	{
	    comboBox.hidePopup() ;
	}
    }

    public boolean mouseMove(Event evt, int x, int y)
    {
	// x and y are in the coordinates of whichever component forwarded the event.
	mouseOutside = !inside(x,y) ;
	return super.mouseMove(evt,x,y) ;
    }
    public boolean mouseEnter(Event evt, int x, int y)
    {
	mouseOutside = false ;
	return super.mouseEnter(evt,x,y) ;
    }
    public boolean mouseExit(Event evt, int x, int y)
    {
	mouseOutside = true  ;
	return super.mouseExit(evt,x,y) ;
    }
}
