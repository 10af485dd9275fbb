// Replacement written for this program: the toolkit's JCTextComponent is missing, so this one holds
// only what the program's copy of the toolkit calls (JCTextField, ComboField and JCComboBox; no
// job of the program runs them).
package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import jclass.cell.CellEditorEvent;
import jclass.cell.CellEditorListener;
import jclass.cell.CellInfo;
import jclass.cell.InitialEvent;
import jclass.util.JCVector;

/**
 * Base of JCTextField: the text, kept in a String, with the cursor, selection and settings that
 * are set on it, each read back as set. It edits and draws nothing itself: the hooks drawField,
 * drawCursor, draw and handleKey do nothing here, and no listener is told of a change.
 */
public abstract class JCTextComponent extends JCComponent implements JCTextInterface
{
    String text = "";
    int textLength;
    int columns, rows, alignment, scrollOffset, cursorPosition, selectionStart, selectionEnd;
    int maxLength, stringCase;
    int[] overhang;
    FontMetrics fontMetrics;
    Color selectedTextColor, selectionColor, fillColor;
    boolean editable = true, cursorVisible = true, borderVisible = true;
    boolean overstrike, changed, typeAhead, autoScroll;
    JCVector textListeners = new JCVector(0), cursorListeners = new JCVector(0);
    /** The cell editor listeners. */
    final EditorSupport editorSupport = new EditorSupport();

    public JCTextComponent(Applet applet, String name)
    {
	super(applet, name);
    }

    /** null sets the empty text. */
    public void setText(String s)
    {
	text = s == null ? "" : s;
	textLength = text.length();
    }

    public String getText() { return text; }
    char[] getTextChars() { return text.toCharArray(); }
    public void clearText() { setText(""); }
    public void replaceText(String s, int start, int end)
    {
	setText(text.substring(0, start) + s + text.substring(end));
    }
    public void insertText(String s, int pos) { replaceText(s, pos, pos); }
    public void appendText(String s) { replaceText(s, textLength, textLength); }

    public int getSelectionStart() { return selectionStart; }
    public int getSelectionEnd() { return selectionEnd; }
    public void setSelectionStart(int s) { selectionStart = s; }
    public void setSelectionEnd(int e) { selectionEnd = e; }
    public void setSelection(int s, int e) { selectionStart = s; selectionEnd = e; }
    public int[] getSelectionBounds() { return new int[] { selectionStart, selectionEnd }; }
    public void setSelectionBounds(int[] b) { setSelection(b[0], b[1]); }
    public void selectAll() { setSelection(0, textLength); }
    public void clearSelection() { selectionEnd = selectionStart; }
    public boolean hasSelection() { return selectionStart != selectionEnd; }
    public String getSelectedText() { return text.substring(selectionStart, selectionEnd); }

    public int getCursorPosition() { return cursorPosition; }
    public void setCursorIndex(int i) { cursorPosition = i; }
    public boolean isCursorVisible() { return cursorVisible; }
    public void setCursorVisible(boolean v) { cursorVisible = v; }
    public int getScrollOffset() { return scrollOffset; }
    public void setScrollOffset(int x) { scrollOffset = x; }
    public void setAutoScroll(boolean a) { autoScroll = a; }

    public boolean isEditable() { return editable; }
    public void setEditable(boolean e) { editable = e; }
    public boolean isChanged() { return changed; }
    public void setChanged(boolean c) { changed = c; }
    public boolean isOverstrike() { return overstrike; }
    public void setOverstrike(boolean o) { overstrike = o; }
    public boolean isTypeAhead() { return typeAhead; }
    /** JCTextField holds one line. */
    public boolean isMultiline() { return false; }
    public int getColumns() { return columns; }
    public void setColumns(int c) { columns = c; }
    public int getRows() { return rows; }
    public void setRows(int r) { rows = r; }
    public int getAlignment() { return alignment; }
    public void setAlignment(int a) { alignment = a; }
    public int getMaximumLength() { return maxLength; }
    public void setMaxLength(int l) { maxLength = l; }
    public int getStringCase() { return stringCase; }
    public void setStringCase(int c) { stringCase = c; }
    public int[] getOverhang() { return overhang; }
    public void setOverhang(int[] o) { overhang = o; }
    public boolean isBorderVisible() { return borderVisible; }
    public void setBorderVisible(boolean v) { borderVisible = v; }
    /** The margins, on all four sides. */
    public int getMarginWidth() { return insets.left; }
    public void setMarginWidth(int w) { setMarginInsets(new Insets(w, w, w, w)); }

    public Color getTextColor() { return getForeground(); }
    public void setTextColor(Color c) { setForeground(c); }
    public Color getSelectionColor() { return selectionColor; }
    public void setSelectionColor(Color c) { selectionColor = c; }
    public Color getSelectedForeground() { return selectedTextColor; }
    public void setSelectedForeground(Color c) { selectedTextColor = c; }

    /** The x of a character from the left edge. */
    public abstract int getCharX(int charIndex);

    /** Where the character at pos starts: its x, and the top of the drawing area. */
    public Dimension positionToDimension(int pos)
    {
	return new Dimension(getCharX(pos), getDrawingArea().y);
    }

    /**
     * The x offset in the drawing area at which a line current pixels wide starts for the
     * alignment (BWTUtil.ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT), as JCTextField.drawTextLine
     * places it.
     */
    public int getTextOffset(int horizontalAlignment, int current)
    {
	int free = getDrawingArea().width - current;
	return horizontalAlignment == BWTUtil.ALIGN_RIGHT ? free
	    : horizontalAlignment == BWTUtil.ALIGN_CENTER ? free / 2 : 0;
    }

    public void addTextListener(JCTextListener l) { textListeners.addUnique(l); }
    public void removeTextListener(JCTextListener l) { textListeners.removeElement(l); }
    public void addTextCursorListener(JCTextCursorListener l) { cursorListeners.addUnique(l); }
    public void removeTextCursorListener(JCTextCursorListener l) { cursorListeners.removeElement(l); }

    /** Hook: the text must be laid out again. */
    protected void resetLayout() { }
    /** Hook: draws the field; nothing here. */
    protected void drawField(Graphics g, boolean drawBackground) { }
    /** Hook: draws the cursor; nothing here. */
    protected void drawCursor(boolean on) { }
    /** Hook: a typed key; none is handled here. */
    protected boolean handleKey(Event evt, int key) { return false; }

    // -------------------- cell editing

    /** Takes the cell's value as the text: its toString, or the empty text for null. */
    public void prepareEditor(InitialEvent e, CellInfo c, Object value)
    {
	setText(value != null ? value.toString() : null);
    }
    /** Editing may always stop. */
    public boolean stopCellEditing() { return true; }
    /** The text stays as it is. */
    public void cancelCellEditing() { }
    public boolean isModified() { return changed; }
    public void addCellEditorListener(CellEditorListener l) { editorSupport.addUnique(l); }
    public void removeCellEditorListener(CellEditorListener l) { editorSupport.removeElement(l); }
    /** Draws a cell's value; nothing here. */
    public void draw(Graphics g, CellInfo c, Object value, boolean hasFocus) { }

    /** The cell editor listeners of a text component. */
    static class EditorSupport extends JCVector
    {
	void fireStopEditing(CellEditorEvent e)
	{
	    for (int i = 0; i < size(); i++)
		((CellEditorListener) elementAt(i)).editingStopped(e);
	}
    }
}
