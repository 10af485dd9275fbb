package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import jclass.cell.CellEditorEvent;
import jclass.cell.CellInfo;
import jclass.cell.InitialEvent;
import jclass.cell.KeyModifier;
import jclass.util.JCVector;

/**
 * A peerless TextField.
 */
public class JCTextField
    extends JCTextComponent
    {
    char		echoChar;
    String		value;
    protected JCVector	listeners = new JCVector(0);
    private static final String defaultNamePrefix = "textfield";
    /**
     * Shared by all instances; each unnamed field takes the next number, giving "textfield0",
     * "textfield1" and so on.
     */
    private static int nameCounter = 0;
    // Right and left arrow keys with modifier mask 16
    KeyModifier		keyModifiers[] =
			{
			new KeyModifier(KeyEvent.VK_RIGHT, 16),
			new KeyModifier(KeyEvent.VK_LEFT, 16)
			};

    /**
     * Constructs a new JCTextField with an empty string 
     * and 20 columns.
     */
    public JCTextField()
	{
	this("", 20);
	}

    /**
     * Constructs a new JCTextField with the specified string
     * and 20 columns.
     * @param txt initial string value
     */
    public JCTextField(String txt)
	{
	this(txt, 20);
	}

    /**
     * Constructs a new JCTextField with the specified string
     * and specified columns.
     * @param txt initial string value
     * @param column number of columns
     */
    public JCTextField(String txt, int column)
	{
	// The delegated constructor, including its setText call, runs before columns takes this value.
	this(txt, null, null);
	this.columns = column;
	}

    /**
     * Constructs a new JCTextField with the specified string
     * in the specified applet and with the specified name.
     * <P>
     * @param txt initial string value
     * @param owner the applet that owns this component
     * @param name the name of the component
     */
    public JCTextField(String txt, Applet owner, String name)
	{
	super(owner, name);
	setMarginInsets(new Insets(2,2,2,2));
	// Only fields given no name get a generated name.
	if (name == null)
	    setName(defaultNamePrefix+nameCounter++);
	setText(txt);
	}

    /**
     * Sets the text.
     * @param txt The new text for this field.
     */
    public void setText(String txt)
	{
	String oldStr = getText();

	// Unchanged text returns early without calling super.setText. A null txt never equals, so it
	// always reaches super.setText.
	if (oldStr.equals(txt))
	    return;
	super.setText(txt);
	}
    
    protected void resetLayout()
	{
	super.resetLayout();
	}

    /**
     * @return the echo character of the text field
     * @see setEchoChar
     */
    public char getEchoChar()
	{
	return echoChar;
	}

    /**
     * Sets the echo character of the text field.  A null echo character (0)
     * means no echo.
     * <P>
     * Setting a new value for the echo character will result in a paint but
     * not a layout.
     *
     * @param c the new echo character
     */
    public void setEchoChar(char c)
	{
	echoChar = c;

	repaint();
	}


    /**
     * The counterpart of setEchoFromString: null when there is no echo character, otherwise a
     * one-character string.
     */
    public String getEchoString()
	{
        char c = echoChar;
        if (c == 0)
		{
		return null;
		}

        char a[] = new char[1];
        a[0] = c;
        return new String(a);
	}

/**
 * Use this method to set the echo character when conforming TextField
 */
    public void setEchoFromString(String s)
	{
        // A null or empty string clears the echo. Only the first character is used, so "*#" sets
        // '*'.
        if (s==null || s.length() <= 0)
		{
		echoChar = (char)0;
		return;
		}
        echoChar = s.charAt(0);
	}

    public boolean hasEchoChar()
	{
	return (echoChar != 0);
	}
    
    /**
     * With an echo character set, widths and hit tests measure the masked text, so "abc" with '*'
     * is measured as "***". Callers read only the first textLength entries.
     */
    char[] getDisplayChars()
	{
	if (echoChar == '\0')
	    return getTextChars();
	char chars[] = new char[textLength];
	for (int i = 0; i < textLength; i++)
	    chars[i] = echoChar;
	return chars;
	}
    

    protected String getDisplayText()
	{
	return new String(getDisplayChars(), 0, textLength);
	}
	
    /**
     * Retrieves the character x position of the character at a specified 
     * character index (0-based).
     * Note that this method returns character x position relative to the 
     * component left edge, not relative to the component viewable area.
     * <P>
     * @param charIndex the index of the character from which to get the x value
     */
    public int getCharX(int charIndex)
	{
	// Returns 0 until the component has a peer.
	if (getPeer() == null)
	    return 0;

	getDrawingArea(drawingArea);
	// Clamps to 0..textLength, so -3 becomes 0 and an index past the end becomes textLength.
	charIndex = Math.max(0, Math.min(charIndex, textLength));
	int xOffset = 0;
	char chars[] = getDisplayChars();

	switch(alignment)
	    {
	    // Measures back from the right edge. With x 2, width 100 and the tail from charIndex 30
	    // wide, the result is 72.
	    case BWTUtil.ALIGN_RIGHT :
		return drawingArea.x + drawingArea.width - fontMetrics.charsWidth(chars,
							   charIndex, textLength-charIndex);
	    case BWTUtil.ALIGN_CENTER :
		// Half the free space: width 100 and text 40 give an offset of 30. It is negative when the
		// text is wider than the area.
		xOffset = (drawingArea.width - fontMetrics.charsWidth(chars, 0, textLength))/2;
		break;
	    default : break;
	    }
	// Not adjusted by scrollOffset, so this is an unscrolled position.
	return drawingArea.x + fontMetrics.charsWidth(chars,0,charIndex) + xOffset;
	}

    /**
     * Scrolls the text so that the character at the specified position is 
     * displayed.
     *
     * @param	charIndex index of character position (cursor position)
     */
    public void scrollToCursor(int charIndex)
	{
	if (getPeer() == null)
	    return;
	    
	int newX = getCharX(charIndex);
	int oldScrollOffset = this.scrollOffset;
	
	getDrawingArea(drawingArea);
	// A zero-sized area returns before cursorPosition is updated, as does having no peer.
	if (drawingArea.width == 0 || drawingArea.height == 0)
	    return;
	// The visible window is drawingArea.x+scrollOffset to that plus the width. Scrolling left
	// leaves 2 pixels of margin and scrolling right leaves 5. With x 2, width 100, offset 0 and
	// newX 130, the offset becomes 33.
	if (newX < drawingArea.x + this.scrollOffset)
	    this.scrollOffset = newX - drawingArea.x - 2;
	else if (newX > drawingArea.x + this.scrollOffset  + drawingArea.width)
	    this.scrollOffset  =   newX - (drawingArea.x + drawingArea.width) + 5;

	if (oldScrollOffset != this.scrollOffset)
	    repaint();
	cursorPosition = charIndex;
	}
    
    /**
     * Set value of TextField
     * @param value The value to set
     */
    public void setValue(String value)
	{
	this.value = value;
	}

    /**
     * Get value of TextField
     * @return The current value
     */
    public String getValue()
	{
	// Never returns null. This value is separate from the displayed text and changes only through
	// setValue.
	if (this.value == null)
		return "";
	return this.value;
	}

//-------------------------------------------------------------------
// Action Event Listener Interface
//

    /**
     * Adds the specified action listener to receive action events 
     * generated by this textfield. If the listener is currently on the 
     * list, nothing happens.
     *
     * @param listener the listener
     */
    public void addActionListener(JCActionListener listener)
	{
	// Adding a listener that is already registered does nothing.
	listeners.addUnique(listener);
	}

    /**
     * Removes the specified action listener and prevent further receiving 
     * of action events generated by this textfield, or nothing happens if the 
     * listener is currently not on the list.
     * <P>
     * @param listener The listener
     */
    public void removeActionListener(JCActionListener listener)
	{
	listeners.removeElement(listener);
	}

    final int drawText(Graphics g, String string, int x, int y)
	{
	g.drawString(string, x, y);
	// Returns the drawn width so the caller can advance x.
	return fontMetrics.stringWidth(string);
	}

    /**
     * Returns the size that the TextField would require to have the 
     * specified number of columns.
     *
     * @param columns The number of columns to use in calculating the size.
     */
    public Dimension getColumnSize (int columns)
	{
	// The width is the width of 'N' times columns, so 20 columns at 8 pixels each give 160.
	if (getPeer() != null)
	    return new Dimension(columns * fontMetrics.charWidth('N'), getPreferredHeight());
	else return super.minimumSize();
	}

    protected void paintText(Graphics g)
	{
	drawTextLine(g, scrollOffset, 
		      getDisplayText(),
		      getDrawingArea(),
		      alignment,
		      fontMetrics,
		      isEnabled(), 
		      getForeground(), getBackground(),
		      selectedTextColor, selectionColor,
		      selectionStart, selectionEnd);
	drawCursor(true);
	}
   /**
    * Draws one line of the text component
    */
    protected void drawTextLine(Graphics g, int offset, String text,
				    Rectangle textArea,
				    int align, FontMetrics fm, 
				    boolean enabled,
				    Color fg, Color bg,
				    Color sfg, Color sbg, int selStart, int selEnd)
	{
	// Shifts all drawing left by the scroll offset. The translate at the end must undo exactly
	// this.
	g.translate(-offset, 0);

	int x = textArea.x;

	// Find left side where we start to draw the text
	switch (align)
	    {
	    case BWTUtil.ALIGN_CENTER :
		x += (textArea.width - fm.stringWidth(text))/2;
		break;
	    case BWTUtil.ALIGN_RIGHT :
		x += textArea.width - fm.stringWidth(text);
		break;
	    default : break;
	    }
	// Don't want selection indexes larger than the string
	if (selStart >= text.length())
	    selStart = text.length();
	// Clamping keeps the substring calls below within the string bounds.
	if (selEnd >= text.length())
	    selEnd = text.length();
	// Find Base Line on which to draw the text
	int height = fm.getHeight();
	// The baseline works out to textArea.y plus the ascent. With height 15 and ascent 12 it is
	// y+12.
	int bottomDescent = height - fm.getAscent();
	int baseLine = textArea.y + height - bottomDescent;
	
	// A disabled field draws the whole text in dark gray and shows no selection.
	if (!isEnabled())
	    {
	    Color oldColor = g.getColor();
	    g.setColor(Color.lightGray.darker().darker());
	    g.drawString(text, x, baseLine);
	    g.setColor(oldColor);
	    }
	else if (selStart != selEnd)
	    {
	    // Draw text
	    if (selStart > 0)
		x += drawText(g, text.substring(0, selStart), x, baseLine);
	    // Draw selection
	    int selX = getCharX(selStart);
	    // Drawn from y 0, no taller than the component, in sbg, or in fg when sbg is null.
	    int width = fm.charsWidth(getDisplayChars(), 
					    selStart, selEnd-selStart); 
	    g.setColor(sbg != null ? sbg : fg);	 
	    g.fillRect(selX, 0, width, 
		       Math.min(size().height, fm.getHeight()+
						    fm.getDescent()+
						    fm.getAscent()));
	    // Draw Selected text
	    g.setColor(sfg != null ? sfg : bg);
	    x += drawText(g, text.substring(selStart, selEnd), x, baseLine);

	    // Draw remainning text
	    g.setColor(getForeground());
	    // The remaining text uses the component foreground, not the fg argument.
	    drawText(g, text.substring(selEnd), x, baseLine);
	    }
	else
	    {
	    g.drawString(text, x, baseLine);
	    }
	g.translate(offset, 0);
	}
	
    public int getIndexAt(int x, int y)
	{
	getDrawingArea(drawingArea);
	return findCharIndex(x, y, getDisplayChars(), textLength,
			 fontMetrics, drawingArea, scrollOffset);
	}

    public int findCharIndex(int x, int y, char[] cs, FontMetrics fm,
				Rectangle area,
				int offset)
	{
	return findCharIndex(x, y, cs, cs.length, fm, 
				   area,
				   offset);
	}
	
    /**
     * Turns x into an offset from the first character, then walks the character widths. With
     * 8-pixel characters in insert mode, x 3 gives 0 and x 5 gives 1. In overstrike mode any x
     * inside a character gives that character. Past the end, charCount is returned.
     */
    protected int findCharIndex(int xLocation, int yLocation, 
				char[] chars, int charCount,
				FontMetrics fm,
				Rectangle area, 
				int offset)
	{
	// The table covers characters below 256; other characters are measured one at a time.
	int[] charwidths = fm.getWidths();

	switch (alignment)
	    {
	    case BWTUtil.ALIGN_CENTER :
		xLocation -= (area.x + (area.width - fm.charsWidth(chars, 0, charCount))/2 - offset);
		break;
	    case BWTUtil.ALIGN_RIGHT :
		xLocation -= (area.x + area.width - fm.charsWidth(chars, 0, charCount)- offset);
		break;
	    default:
		xLocation -= (area.x - offset);
		break;
	    }

	for (int i=0; i< charCount; i++)
	    {
	    int cw;
	    if(chars[i] < 256)
		cw = charwidths[chars[i]];
	    else cw = fm.charWidth(chars[i]);

	    if(overstrike)
		{
		if (xLocation < cw)
		    return i;
		}
	    else
		{
		if(xLocation < cw/2)
		    return i;
		}
	    xLocation -= cw;
	    }
	return charCount;
	}

    /**
     * Processes the ACTION_EVENT and passes the event to the action listeners
     * registered with this textfield.
     *
     * @param evt the ACTION_EVENT to process
     */
    protected void fireActionEvent(Event evt)
	{
	String text = getText();
	// A null event is replaced by one with id 0 so listeners still receive the value.
	if (evt == null)
	    evt = new Event(this, 0, text);
	JCActionEvent e = new JCActionEvent(this, evt.id, text,
					    evt.modifiers);

	for (int i = 0; i < listeners.size(); i++)
	    {
	    JCActionListener lis = (JCActionListener)listeners.elementAt(i);
	    lis.actionPerformed(e);
	    }
	// Cell editing is stopped only after every listener has run. An exception from a listener
	// skips this call.
	editorSupport.fireStopEditing(new CellEditorEvent(e));
	}

    public boolean keyDown(Event evt, int key)
	{
	// Enter is consumed here and never reaches super.keyDown.
	if (key == '\n')
	    {
	    fireActionEvent(evt);
	    return true;
	    }
	return super.keyDown(evt, key);
	}
	
	// CellEditor methods

    /**
     * Returns the size of the entry in the cell.
     *
     * @param ci the CellInfo for this cell
     * @param value the Object for which the size is required.
     */
    public Dimension getCellSize(CellInfo ci, Object value)
	{
	FontMetrics fm = ci.getFontMetrics();
	// A value that is not a String is measured as its toString text.
	String str = value.toString();
	return new Dimension(fm.stringWidth(str),
			     fm.getHeight());
	}


    public void placeCursorAt(InitialEvent e, CellInfo ci, String text)
	{
	char chars[] = new char[text.length()];
	text.getChars(0,text.length(), chars, 0);
	int offset = findCharIndex(e.getX(), e.getY(),
				chars, chars.length, ci.getFontMetrics(), ci.getDrawingArea(), 0);
	setCursorIndex(offset);
	}
	

    /**
     * Returns the field's own array, so changes made by a caller affect this field.
     */
    public KeyModifier[] getKeyModifiers()
	{
	return keyModifiers;
	}
}
