/*
 * Declares the public operations for peerless single-line and multi-line text components: reading
 * and replacing text, selection, cursor placement, scrolling, columns, alignment, colors, borders
 * and listener registration. Callers can work with any such component through this type without
 * knowing which concrete class they hold.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Public methods for the peerless JCTextField and 
 * JCTextArea text components.
 * <P>
 *	
 */
public interface JCTextInterface
    {
    public void setText(String st);
    public String getText();
    public String getSelectedText();
    public boolean isEditable();
    public boolean isMultiline();
    public void	setEditable(boolean e);
    public int getSelectionStart();
    public int getSelectionEnd();
    public void setSelectionStart(int s);
    public void setSelectionEnd(int e);
    public void setSelection(int s, int e);
    public void	selectAll();
    public void	insertText(String str, int p);
    public void	appendText(String str);
    public void	replaceText(String str, int s, int e);
    public int getCursorPosition();
    public void	setColumns(int cols);
    public void	setScrollOffset(int x);
    public void	setMaxLength(int l);
    public void	setAlignment(int a);
    public void	clearText();
    public boolean hasSelection();
    /**
     * In JCTextField, the width is columns times the width of 'N' once the component has a peer;
     * otherwise the superclass minimum size is returned.
     */
    public Dimension getColumnSize(int columns);
    public int[] getSelectionBounds();
    public void setSelectionBounds(int bounds[]);
    public Color getTextColor();
    public void setTextColor(Color c);
    public Color getSelectionColor();
    public void setSelectionColor(Color c);
    /**
     * In JCTextField, this maps a pixel to a character index using the current alignment and
     * scroll offset, returning the text length for points past the last character.
     */
    public int getIndexAt(int x, int y);
    public void	scrollToCursor(int charIndex);
    public int getScrollOffset();
    public void	setCursorIndex(int cursorIndex);
    public void	setBorderVisible(boolean visible);
    public boolean isBorderVisible();
    public int getAlignment();
    public boolean isFocusable();
    public void	setAutoScroll(boolean a);
    public void addTextListener(JCTextListener l);
    public void addTextCursorListener(JCTextCursorListener l);
    }
