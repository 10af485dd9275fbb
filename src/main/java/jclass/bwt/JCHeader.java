package jclass.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import jclass.util.JCVector;

/**
 * A header that shows a row of labels or buttons, one per column,
 * laid out along the columns of an associated column source.
 * 
 * <p>
 * Contents are supplied either as labels (replaceLabels(), addLabel())
 * or as buttons (replaceButtons(), addButton()). Buttons deliver
 * JCActionEvents to the listeners added with addActionListener().
 * <p>
 * If there are more labels than columns, the extra labels are hidden.
 * Depending on the drag mode, column widths can be changed by dragging
 * the edges of the labels.
 *
 * @see JCLabel
 * @see JCButton
 */
public class JCHeader extends JCContainer implements
    JCMultiColumnInterface {
    
    /* ========================================================= * 
     * data items                                                *
     * ========================================================= */
    
    /**
     * All the column data is stored here.
     */
    protected JCMultiColumnData columnData     = 
        new JCMultiColumnData(this);
    
    /**
     * The column container interface.
     */
    protected JCMultiColumnInterface columnSource;
    
    /**
     * Index of dragcolumn.
     */
    protected int            dragIndex      = BWTEnum.NOVALUE;
    /**
     * whether currently dragging column.
     */
    protected boolean        dragging       = false;
    /**
     * The column source's left and right margins, taken by setColumnSource.
     */
    Insets labelInsets;
    /**
     * flag for auto-columns.
     * If set, adding items does not change the number of columns.
     */
    boolean autoColumns   = false;    
    /**
     * flag that when clear blocks revalidateParent.
     */
    boolean layoutEnabled = true;
    /**
     * flag that when set skips resizing.
     */
    boolean skipResize    = false;
    
    /**
     * contains a Vector of action listeners if delivery 
     * of JCActionEvents has been requested.
     * When new buttons are added, these listeners will be
     * automatically added to the buttons.
     */
    protected JCVector actionListeners = new JCVector(0);
    
    /**
     * the name prefix for JCHeader objects.
     */
    private static final String NAME_PREFIX = "header";
    
    /**
     * used to keep track of the number of JCHeader objects created.
     */
    private static int headerCount = 0;    
    

    /* ========================================================= * 
     * constructors                                              *
     * ========================================================= */
    
    /**
     * Create a JCHeader.
     */
    public JCHeader() { 
        // The cast selects the String[] constructor; a bare null would match both the String[] and
        // the JCVector overloads.
        this((String[])null, null, null);
    }
    
    /**
     * Create a JCHeader with given labels.
     */
    public JCHeader(String[] labels) { 
        this(labels, null, null);
    }
    
    /**
     * Create a JCHeader with a given vector of label values.
     */
    public JCHeader(JCVector labels) { 
        // Labels are not passed up the chain; the vector is applied after construction through
        // replaceLabels.
        this(null, null, null);
        if (labels != null) {
            replaceLabels(labels);
        }
    }
    
    /**
     * Creates a JCHeader with the given labels, or an empty header
     * if <code>labels</code> is null.
     *
     * @param labels	The labels to display. If null, header
     *			will be empty.
     * @param parent	The applet that this component belongs to.
     * @param name	The name of the component. Pass null to 
     *			get an automatic component name.
     */
    public JCHeader(String[] labels, Applet parent, String name) 
    {
	super(parent,name);
        // create a name
        if (name == null) {
            // Automatic names are "header0", "header1", and so on, from one counter shared by all
            // headers.
            setName(NAME_PREFIX+(headerCount++));
        }
        
        // don't want to use the base layout here.
        setLayout(null);

	// Parameters load only for an exact JCHeader, so a subclass does not load them before its own
	// constructor has run.
	if (getClass().getName().equals("jclass.bwt.JCHeader")) {
	    loadParameters(parent);
	}

	if(labels != null) {
	    replaceLabels(new JCVector(labels));
	}
    }

    /**
     * Applies the header converter after the base conversion.
     */
    protected void convertParameters() {
        super.convertParameters();
        HeaderConverter.convertHeader(this);
    }

    /* ========================================================= *
     * appearance                                                *
     * ========================================================= */
    
    /**
     * Set the font to be used by the header.
     * @param font	The font to use.
     */
    public void setFont(Font font) {
	super.setFont(font);
        // Without a peer the children cannot be measured, so only the font is stored and the
        // relayout is skipped.
        if (getPeer() == null) {
            return;
        }
        // Every child is cast to JCLabel, so the header must hold only labels or buttons added
        // through addLabel and addButton.
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            ((JCLabel)children[i]).updateFont(font);
        }
        // Column widths are recalculated before the resize so that the preferred width reflects
        // the new font.
        columnData.updateWidths();
        resize(JCComponent.preferredSizeOf(this).width, size().height);
        layout();
        repaint();
    }


    /* ========================================================= * 
     * columnSource and columnData sharing                       *
     * ========================================================= */
    
    /**
     * Get the column data source.
     *
     * @return The column data source associated with this component. 
     */
    public JCMultiColumnInterface getColumnSource() {
        return columnSource;
    }
    
    /**
     * Set the column source. Most of the column data is transferred
     * from the column source into this object's column data object.
     *
     * @param src	The column data source.
     */
    public void setColumnSource(JCMultiColumnInterface src) {
        // Setting the same source again does nothing, which avoids copying the column data and
        // laying out a second time.
        if (columnSource == src) {
            return;
        }
        columnSource = src;
        if (columnSource instanceof JCComponent) {
            // Only the source's left and right margins are copied into the label insets; top and
            // bottom stay 0.
            labelInsets = 
                new Insets(0, ((JCComponent)src).getMarginInsets().left, 0, ((JCComponent)src).getMarginInsets().right);
        }
        int [] widths    = src.getColumnWidths();
        int [] minwidths = src.getColumnMinWidths();
        // The loop runs to the source's column count; where the width arrays are shorter, the
        // remaining columns keep their current widths.
        for (int i = 0; i < src.getColumnCount(); i++) {
            // The source's alignment, margins and widths are copied column by column.
            columnData.setAlignment(i, src.getAlignment(i));
            columnData.setRightMargin(i, src.getRightMargin(i));
            columnData.setLeftMargin(i, src.getLeftMargin(i));
            if (i < widths.length) {
                columnData.setColumnWidth(i, widths[i]);
            }
            if (i < minwidths.length) {
                columnData.setUserWidth(i, minwidths[i]);
            }
        }
        layout();
        repaint();
    }

    

    /* ========================================================= * 
     * labels                                                    *
     * ========================================================= */
    
    /**
     * Gets an array of the labels.
     *
     * @return The labels.
     */
    public JCComponent[] getLabels() {
        Component[] buf = getComponents();
        JCComponent[] tbuf = new JCComponent[buf.length];
        for (int i = 0; i < buf.length; i++) {
            tbuf[i] = (JCComponent)buf[i];
        }
        return tbuf;
    }
    
    /**
     * Get specific label.
     *
     * @param index	Index of the label to get.
     * @return The label
     */
    public JCComponent getLabel(int index) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException.
        return (JCComponent)getComponents()[index];
    }
    
    /**
     * Replace all labels. Same as replaceLabels().
     */
    public void setItems(JCVector items) {
        replaceLabels(items);
    }
    
    /**
     * Replace all labels.
     *
     * @param items	The items to replace the current ones.
     */
    public void replaceLabels(JCVector items) {
        removeAll();
        
        // With autoColumns set, the column count is fixed and survives the replacement. Otherwise
        // it restarts at 0 and grows by one for each item added.
        if (!autoColumns) {
            columnData.setColumnCount(0);
        }
        
        // set layoutEnabled false so addLabel doesn't 
        // revalidate the parent every time.
        // Instead, set it true and do it once at the end.
        
        layoutEnabled = false;
        
        // A null vector leaves the header empty.
        for (int i = 0; items != null && i < items.size(); i++) {
            addLabel(items.elementAt(i));
        }
        
        layoutEnabled = true;
        // The layout and parent revalidation happen once here, because layoutEnabled was false
        // while the items were added.
        refreshLayout();
        revalidateParent();
    }
    
    /**
     * Replace all buttons. Same as replaceButtons().
     */
    public void setButtons(JCVector items) {
        replaceButtons(items);
    }
    
    /**
     * Replace all buttons.
     */
    public void replaceButtons(JCVector items) {
        removeAll();
        
        // Same column-count rule as in replaceLabels.
        if (!autoColumns) {
            columnData.setColumnCount(0);
        }
        
        layoutEnabled = false;
        
        for (int i = 0; items != null && i < items.size(); i++) {
            addButton(items.elementAt(i));
        }
        
        layoutEnabled = true;
        refreshLayout();
        revalidateParent();
    }

    /**
     * Add a label.
     *
     * @return The added label. 
     */
    public JCLabel addLabel(Object value) {
        HeaderLabel lab = new HeaderLabel(this, value);
        if (!autoColumns) {
            // Each label adds a column unless the column count is fixed.
            columnData.setColumnCount(getColumnCount()+1);
        }
        add(lab);
        revalidateParent();
        return lab;
    }

    /**
     * Add a button.
     *
     * @return The added button.
     */
    public JCButton addButton(Object value) {
        HeaderButton button = new HeaderButton(this, value);
        // The new button gets every listener registered so far, so listeners added before the
        // button still receive its events.
        for (int i = 0; i < actionListeners.size(); i++) {
            button.addActionListener((JCActionListener)actionListeners.elementAt(i));
        }
        if (!autoColumns) {
            columnData.setColumnCount(getColumnCount()+1);
        }
        add(button);
        revalidateParent();
        return button;
    }

    /**
     * Revalidate parent.
     * This is called by routines which add labels.
     */
    public void revalidateParent() {
        // Nothing happens during a bulk replace (layoutEnabled false) or before the header has a
        // peer.
        if (layoutEnabled && getPeer() != null) {
            columnData.updateWidths();
            invalidate();
            Container p = getParent();
            // Inside a Viewport, the viewport's parent is revalidated so that the scrolling
            // container picks up the new size.
            if (p instanceof Viewport) {
                // header is contained in a viewport
                p = p.getParent();
            }
            p.invalidate();
            p.validate();
        }
    }

    
    /* ========================================================= * 
     * layout methods                                            *
     * ========================================================= */
    
    public void addNotify() {
        super.addNotify();
        columnData.updateWidths();
    }    
    
    /**
     * Lay out the labels along the columns.
     */
    public void layout() {
        int column;
        int cur_x;
        
        // if no column count is set, take it from the column source
        
        synchronized (this) {
            column = getColumnCount();
            // With no column count and no fixed count, the count is taken from the column source.
            // setColumnCount sets autoColumns itself, so the flag is saved and restored to keep it
            // false; later adds still grow the count.
            if (column == 0 && columnSource != null && !autoColumns) {
                boolean savedAutoColumns = autoColumns;
                autoColumns = true;
                setColumnCount(column = columnSource.getColumnCount());
                autoColumns = savedAutoColumns;
            }
        }
        Component[] children = getComponents();
        cur_x = 0;
        int lead = getLeadingOffset();
        
        // there may be more labels (children) than columns;
        // labels beyond the column count are hidden.
        
        for (int i = 0; i < children.length; i++) {
            int width;
            JCLabel lab = (JCLabel)children[i];
            // Labels beyond the column count are hidden but stay as children.
            if (i >= column) {
                lab.hide();
                continue;
            }
            
            // set the label insets from the column insets
            
            Insets inset = lab.getMarginInsets();
            // The border thickness is subtracted so that the label's border plus its margin equals
            // the column inset.
            inset.left = getColumnLeftInset(i) - lab.getBorderThickness();
            inset.right = getColumnRightInset(i) - lab.getBorderThickness();
            lab.setMarginInsets(inset);
            
            width = getColumnTotalWidth(i);
            
            // the first label is shifted by the leading offset
            if (i == 0) {
                // Only the first label is shifted by the leading offset. Its width from
                // getColumnTotalWidth already includes the source border and the header's left
                // inset.
                Insets leadInset = lab.getMarginInsets();
                leadInset.left += lead;
                lab.setMarginInsets(leadInset);
            }

            
            lab.alignment = getColumnSpan(i);
            // Each label is one border thickness wider than its column while cur_x advances by the
            // column width only, so neighbouring borders overlap.
            JCComponent.reshapeComponent(lab, cur_x, 0, width + lab.getBorderThickness(), size().height);            
            lab.show();
            cur_x += width;
        }
    }

    
    /**
     * Refresh header layout.
     */    
    public void refreshLayout() {
        // obtain fresh column widths
        columnData.updateWidths();
        resize(JCComponent.preferredSizeOf(this).width, size().height);
        layout();
        repaint();
    
    }
    
    /**
     * Get preferred height.
     *
     * @return The preferred height.
     */
    protected int getPreferredHeight() {
        int size = 0;       
        Component[] children = getComponents();
        
        for (int i = 0; i < children.length; i++) {
            size = Math.max(size, JCComponent.preferredSizeOf(children[i]).height);
        }
        // This is the tallest child plus the top and bottom insets; with no children only the
        // insets remain.
        return size + JCComponent.insetsOf(this).top + JCComponent.insetsOf(this).bottom;
    }

    /**
     * Get the leading offset: the x position of the first column
     * of the column source plus its horizontal origin, if scrollable.
     *
     * @return The leading offset.
     */
    private int getLeadingOffset() {
        // For example, if the source's first column is at x 3, lead is 3 plus the source's
        // horizontal origin when the source scrolls.
        int lead = columnSource != null ?
            columnSource.getColumnX(0) : 0;
        if (columnSource instanceof JCScrollableInterface) {
            lead += ((JCScrollableInterface)columnSource).getHorizontalOrigin();
        }
        return lead;
    }
    
    /* ========================================================= * 
     * sizing methods                                            *
     * ========================================================= */
    
    /**
     * Compute the preferred width from the column data.
     *
     * @return The preferred width.
     */
    protected int computePreferredWidth() {
        JCComponent obj;
        // A non-null source that is not a JCComponent throws ClassCastException here.
        if ((obj = (JCComponent)columnSource) == null) {
            return columnData.getTotalWidth();
        } else {
            // Example: total column width 300, border 2, highlight 1 and no insets gives 300 + 4 +
            // 2 = 306.
            return columnData.getTotalWidth() + 
                   2 * obj.getBorderThickness() + 2 * obj.getHighlightThickness() +
                   JCComponent.insetsOf(this).left + JCComponent.insetsOf(this).right;
        }
    }
    
    /**
     * Get preferred size of header.
     * The width is computed from the column data.
     *
     * @return The preferred size.
     */
    public Dimension preferredSize() {
        // The height comes from the superclass; only the width is replaced.
        Dimension size = super.preferredSize();
        size.width = computePreferredWidth();
        return size;
    }
    
    /* ========================================================= *
     * button callback methods                                   *
     * ========================================================= */
    /**
     * Add an action listener.
     * The listener is added to all contained buttons, and also
     * to any buttons created after this method is called.
     *
     * @param listener	The listener to add.
     */
    public void addActionListener(JCActionListener listener) {
        // addUnique keeps the stored list free of duplicates for buttons created later.
        actionListeners.addUnique(listener);
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JCButton) {
                ((JCButton)children[i]).addActionListener(listener);
            }
        }
    }
    
    /**
     * Remove an action listener.
     *
     * @param listener	The listener to remove.
     */
    public void removeActionListener(JCActionListener listener) {
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JCButton) {
                ((JCButton)children[i]).removeActionListener(listener);
            }
        }
        actionListeners.removeElement(listener);
    }

    /* ========================================================= * 
     * event handlers                                            *
     * ========================================================= */
    
    /**
     * Handle mouse moves: on a column edge the resize cursor is shown and
     * the column to drag is recorded, elsewhere this delegates to
     * handleMouseExit.
     *
     * @param evt	The MOUSE_MOVE event to handle.
     * @return Always true.
     */
    protected boolean handleMouseMove(Event evt) {
        if (dragging) {
            return true;
        }
        // The target is assumed to be one of the child labels.
        JCComponent obj = (JCComponent)evt.target;
        dragIndex = getComponentIndex(obj);
        
        // check if the pointer is on the border of the component
        
        if (getDragMode() != 1) {
            // A press within 5 pixels of a label's right edge starts a resize of that label's own
            // column.
            if (evt.x > obj.size().width - 5) {
                obj.setCursorStyle(Frame.W_RESIZE_CURSOR);
                return true;
            }
            // A press within 5 pixels of the left edge resizes the previous column, passing over
            // columns whose minimum width is 0.
            if (evt.x < 5) {
                // skip preceding columns of zero width
                
                dragIndex--;
                while (columnData.getColumnMinWidth(dragIndex) == 0 && dragIndex >= 0) {
                    dragIndex--;
                }
                
                // In drag mode 2, the left edge of the first column selects column 0 when that
                // column has zero width.
                if (getDragMode() == 2 &&
                    dragIndex < 0 && columnData.getColumnMinWidth(0) == 0) {
                    dragIndex = Math.max(0, dragIndex);
                }
                
                if (dragIndex >= 0) {
                    obj.setCursorStyle(Frame.W_RESIZE_CURSOR);
                    return true;
                }
            }
            
        }
        // A move that is not on an edge clears the drag state, as leaving the label does.
        return handleMouseExit(evt);
    }
    
    /**
     * Handle the mouse leaving a label: unless a drag is in progress, no
     * column is left to drag and the cursor is reset.
     *
     * @param evt	The MOUSE_EXIT event to handle.
     * @return Always true.
     */
    protected boolean handleMouseExit(Event evt) {
        if (dragging) {
            return true;
        }
        // -999 marks that no column is selected for dragging.
        dragIndex = BWTEnum.NOVALUE;
        setCursorType(Frame.DEFAULT_CURSOR);
        return true;
    }
    
    /**
     * Start a column drag.
     *
     * @param evt	The DRAG event to handle.
     * @return Whether a drag was started.
     */
    protected boolean startDrag(Event evt) {
        // only start drag if mouse down was on a column edge
        if (dragIndex != BWTEnum.NOVALUE && getDragMode() != 1) {
            dragging = true;
            JCComponent obj = (JCComponent)evt.target;
            // Adding the child's location converts the event x into header coordinates.
            dragStartX = evt.x + obj.location().x;
            drawDragLine(false, dragStartX);
            return true;
        }
        return false;
    }
    
    /**
     * Continue a column drag.
     */
    protected boolean continueDrag(Event evt) {
        if (dragging && getDragMode() != 1) {
            Component obj = (Component)evt.target;
            int cur_x = evt.x + obj.location().x;
            
            // ignore drags that would make the column narrower than 20
            if (getDragMode() == 0 && 
                cur_x - getColumnX(dragIndex) - 
                getColumnLeftInset(dragIndex) < 20) {
                return false;
            }
            
            // redraw drag line
            drawDragLine(true,0);
            drawDragLine(false, cur_x);
            return true;
        }
        return false;
    }
    
    /**
     * End a column drag.
     */
    protected boolean endDrag(Event evt) {
        if (!dragging) {
            return false;
        }
        Component obj = (Component)evt.target;
        
        // remove old drag line
        drawDragLine(true, 0);
        
        
        // calculate new width
        int width;
        // The leading offset is removed here and added back in the mode 0 formula, so mode 0 uses
        // plain header coordinates.
        int cur_x = evt.x + obj.location().x - getLeadingOffset();
        int dragMode = getDragMode();
        
        if (dragMode == 0) {
            // Example: max width 100, next column starting at 150 and release at 170 gives 100 +
            // 170 - 150 = 120. The result never goes below 10.
            width = Math.max(10, getColumnMaxWidth(dragIndex) + cur_x - 
                             getColumnX(dragIndex + 1) + getLeadingOffset());
        } else if (dragMode == 2) {
            // The width is the distance from the drag start, both in header coordinates; a negative
            // value means shrink and a positive one means grow.
            width = cur_x + getLeadingOffset() - dragStartX;
        } else {
            width = 0;
        }
        
        // do appropriate 'drag' (ie resize)
        
        JCMultiColumnInterface src = columnSource != null ?
            columnSource : this;
        
        if (dragMode == 0) {
            // Mode 0 sets the width and the minimum width to the same value.
            src.setColumnWidth(dragIndex, width);
            src.setColumnMinWidth(dragIndex, width);
        } else if (dragMode == 2) {
            int addeddelta = Math.abs(width);
            boolean add = width > 0;
            int col = dragIndex;
            
            // In mode 2 the change is spread over several columns: growing moves right from
            // dragIndex and shrinking moves left. Each column takes what it can until the change
            // is used up or the index drops below 0. Example: shrinking by 30 with the dragged
            // column at 20 and the one before it at 50 sets them to 0 and 40.
            while (addeddelta > 0 && col >= 0) {
                int delta = 0;
                int cur_width = getColumnTotalWidth(col);
                int max_width = getColumnMaxWidth(col);
                if (add) {
                    // Growth stops at a column that is already at its maximum, unless the next
                    // column has zero total width.
                    if (cur_width >= max_width && getColumnTotalWidth(col+1) != 0) {
                        break;
                    }
                    if (cur_width + addeddelta > max_width) {
                        // The column is capped at its maximum width, and only the remainder moves
                        // on to the next column.
                        delta = Math.max(0, max_width - cur_width);
                        cur_width = max_width;
                    } else {
                        delta = addeddelta;
                        cur_width += delta;
                    }
                } else {
                    // A column never shrinks below 0.
                    delta = Math.min(getColumnTotalWidth(col), addeddelta);
                    cur_width = getColumnTotalWidth(col) - delta;
                }
                
                src.setColumnMinWidth(col, cur_width);
                addeddelta -= delta;
                
                if (add) {
                    col++;
                } else {
                    col--;
                }
            }
        }
        
        dragIndex = BWTEnum.NOVALUE;
        dragging = false;
        setCursorType(Frame.DEFAULT_CURSOR);
        return true;
    }
    
    /**
     * Resets the drag state and the cursor when the mouse leaves,
     * unless a drag is in progress.
     */
    public boolean mouseExit(Event evt, int x, int y) {
        if (dragging) {
            // While a drag is in progress, leaving the header keeps the drag state so that the
            // drag can still finish.
            return false;
        }
        dragIndex = BWTEnum.NOVALUE;
        dragging = false;
        setCursorType(Frame.DEFAULT_CURSOR);
        return true;
    }
        
    /* ========================================================= * 
     * drawing helper methods                                    *
     * ========================================================= */

    /**
     * Drag line position.
     */
    private static int dragLineX = BWTEnum.NOVALUE;
    
    /**
     * Position of drag line when startDrag went through.
     */
    private int dragStartX       = BWTEnum.NOVALUE;
    
    /**
     * Draws drag line for column dragging.
     */
    protected void drawDragLine(boolean remove, int x) {
        // draw new line
        if (!remove) {
            // dragLineX is static, so one line position is shared by all headers.
            dragLineX = x;
        } else if (dragLineX == BWTEnum.NOVALUE) {
            // Nothing has been drawn, so there is nothing to remove.
            return;
        }
        x = dragLineX;
        
        // the line is drawn in XOR mode, so drawing it again removes it
        Component obj = locate(x, 0);
        // An x that is not over any child draws nothing.
        if (obj == null) {
            return;
        }
        Graphics g = obj.getGraphics();
        
        // The translation lets the line be drawn in header coordinates on the child's graphics.
        g.translate(-obj.location().x, 0);
        g.setXORMode(getBackground());
        g.drawLine(x, 0, x, size().height);
        g.dispose();
    }
    

    /* ========================================================= * 
     * column data methods                                       *
     * ========================================================= */

    /**
     * @param col	Column index.
     * @return The column width.
     */
    public int computeColumnWidth(int col) {
        Component[] children  = getComponents();
        // A column with no label has width 0.
        if (col >= children.length) {
            return 0;
        }
        JCLabel lab = (JCLabel)children[col];
        int fixed_width = 0;
        int[] fixedwidths = columnSource != null
            ? columnSource.getColumnWidths() : new int[0];
        int left_right = 0;
        
        // check whether user set the fixed width
        
        if (columnSource != null) {
            left_right = getColumnLeftInset(col) + 
                getColumnRightInset(col);
            fixed_width = columnSource.getColumnMaxWidth(col);
            // In the source's width array, -998 marks an automatic column. Any other value makes
            // the source's max width a fixed width, used if it exceeds the column's insets.
            if (col < fixedwidths.length && fixedwidths[col] != BWTEnum.VARIABLE) {
                if (fixed_width - left_right > 0) {
                    return fixed_width;
                } else {
                    fixed_width = 0;
                }
            }
        }
        
        Insets inset = lab.getMarginInsets();
        inset.left  = getColumnLeftInset(col);
        inset.right = getColumnRightInset(col);
        lab.setMarginInsets(inset);
        int width = JCComponent.preferredSizeOf(lab).width - lab.getBorderThickness();
        
        // if automatic columns, then make the source column bigger
        if (width > fixed_width &&
            col < fixedwidths.length &&
            fixedwidths[col] == BWTEnum.VARIABLE && 
            columnSource.getColumnData() != null) {
            columnSource.getColumnData().setColumnWidth(col, width); 
        }
        // The result is never narrower than the label's preferred width.
        return Math.max(fixed_width, width);
    }
    
    
    /**
     * Get an array of all the column widths.
     * @return An array of all the column widths.
     */
    public int[] getColumnWidths() { 
        return columnData.getBaseWidths();
    }
    
    /**
     * Set an array of column widths.
     */
    public void setColumnWidths(int[] l) { 
        columnData.setBaseWidths(l);
        layout();
        resize(JCComponent.preferredSizeOf(this).width, size().height);
        repaint();
    }
    
    /**
     * Get the total column width.
     * The first column also includes the border thickness of the column
     * source and the left inset of the header; in drag mode 2 the last
     * non-empty column includes the right-hand borders.
     *
     * @param i	column index.
     * @return The total width.
     */
    public int getColumnTotalWidth(int i) {
        int    width = columnData.getColumnMinWidth(i);
        if ((i == 0 || i == columnData.getColumnCount() - 1) &&
            columnSource != null && columnSource instanceof JCComponent) {
            JCComponent list = (JCComponent)columnSource;
            if (i == 0) {
                // Example: minimum width 80, source border 2 and header left inset 0 gives 82 for
                // the first column.
                width += list.getBorderThickness() + JCComponent.insetsOf(this).left;
            } else if (width > 0 && getDragMode() == 2) {
                width += list.getBorderThickness() + JCComponent.insetsOf(this).right + 
                    list.getHighlightThickness();
            }
        }
        return width;
    }
    
    /**
     * Set the width of a given column.
     */
    public void setColumnWidth(int column, int size) {
        // The change is measured against the max width. Inside a Viewport the header grows by that
        // amount but never below the viewport width; elsewhere it takes its preferred width.
        int delta = size - columnData.getColumnWidth(column);
        columnData.setColumnWidth(column, size);
        if (getParent() == null) { 
            return;
        }
        
        int full_width = getParent() instanceof Viewport ?
            Math.max(size().width + delta, getParent().size().width) : JCComponent.preferredSizeOf(this).width;
            
        resize(full_width, size().height);
        revalidateParent();
        repaint();
    }
    
    /**
     * Get current count of columns.
     */
    public int getColumnCount() {
        return columnData.getColumnCount();
    }
    
    /**
     * Set column count. A count of -998 uses the number of labels.
     */
    public void setColumnCount(int count) {
        // -998 takes the count from the number of labels and clears autoColumns. Any other count
        // fixes the column count so that adding labels does not change it.
        columnData.setColumnCount(count != BWTEnum.VARIABLE ? count : countComponents());
        autoColumns = count != BWTEnum.VARIABLE; 
        columnData.updateWidths();
        // skipResize stores the count without resizing the header or revalidating its parent.
        if (!skipResize) {
            resize(JCComponent.preferredSizeOf(this).width, size().height);
            revalidateParent();
        }
    }
    
    /**
     * Get the int array of column spans.
     */
    public int[] getColumnSpans() { 
        return columnData.getAlignments();
    }
    
    /**
     * Get a specific column span.
     */
    public int getColumnSpan(int index) {
        return columnData.getAlignment(index);
    }

    /**
     * Change the alignment of a specific column.
     * This also changes the alignment of the header label.
     *
     * @param index		Column index to change.
     * @param alignment		Alignment to set for this column.
     */
    public void setColumnAlignment(int index, int alignment) {
        columnData.setAlignment(index, alignment);
        // Only a column that has a label updates that label's alignment.
        if (index < countComponents()) {
            ((JCLabel)getComponent(index)).setAlignment(alignment);
        }
        repaint();
    }
    
    /**
     * Set the int array of column minimum widths.
     */
    public void setColumnMinWidths(int[] l) { 
        columnData.setUserWidths(l);
        layout();
        repaint();
    }
    
    /**
     * Gets the x position of a given column, offset by the
     * left inset of the header.
     *
     * @param col	Column index.
     * @return The x coordinate for that column.
     */
    public int getColumnX(int col) {
        return columnData.getWidthUpTo(col) + JCComponent.insetsOf(this).left;
    }
    
    /**
     * Get the left inset of a column.
     */
    public int getColumnLeftInset(int col) {
        return columnData.getLeftMargin(col);
    }
    
    /**
     * Set the left inset of a column.
     */
    public void setColumnLeftInset(int column, int ins) { 
        int old = getColumnLeftInset(column);
        columnData.setLeftMargin(column, ins);
        // With no parent, or for a column beyond the count, the inset is stored only.
        if (getParent() == null || column >= getColumnCount()) {
            return;
        }
        // The header width changes by the inset difference; for example 5 to 8 widens it by 3
        // pixels.
        resize(size().width + ins - old, size().height);
        revalidateParent();
    }
    
    /**
     * Get the right inset of a column.
     */
    public int getColumnRightInset(int col) {
        return columnData.getRightMargin(col);
    }
    
    /**
     * Set the right inset of a column.
     */
    public void setColumnRightInset(int column, int ins) { 
        int old = getColumnRightInset(column);
        columnData.setRightMargin(column, ins);
        if (getParent() == null || column >= getColumnCount()) {
            return;
        }
        resize(size().width + ins - old, size().height);
        revalidateParent();
    }
    
    /* The column vocabulary of JCMultiColumnInterface, in this header's terms. */

    public int getLeftMargin(int col) {
        return getColumnLeftInset(col);
    }

    public int getRightMargin(int col) {
        return getColumnRightInset(col);
    }

    public int getAlignment(int col) {
        return getColumnSpan(col);
    }

    /**
     * The width of a column's label, as computeColumnWidth gives it.
     */
    public int getDefaultWidth(int col) {
        return computeColumnWidth(col);
    }

    public int getColumnWidth(int col) {
        return columnData.getColumnMinWidth(col);
    }

    public int getMinWidth(int col) {
        return getColumnWidth(col);
    }

    /**
     * Get the column data.
     */
    public JCMultiColumnData getColumnData() {
        return columnData;
    }
    
    /**
     * Get the column minimum widths.
     */
    public int[] getColumnMinWidths() { 
        return columnData.getUserWidths();
    }
    
    /**
     * Set the int array of column maximum widths.
     */
    public void setColumnMaxWidths(int[] l) { 
        columnData.setBaseWidths(l);
        layout();
        resize(JCComponent.preferredSizeOf(this).width, size().height);
        repaint();
    }
    
    /**
     * Get a specific column's max width.
     */
    public int getColumnMaxWidth(int index) {
        return columnData.getColumnWidth(index);
    }

    /**
     * Set the minimum width of a column.
     */
    public void setColumnMinWidth(int index, int size) {
        // The change is measured against the minimum width, with the same Viewport rule as
        // setColumnWidth.
        int delta = size - columnData.getColumnMinWidth(index);
        columnData.setUserWidth(index, size);
        if (getParent() == null) { 
            return;
        }
        int full_width = getParent() instanceof Viewport ?
            Math.max(size().width + delta, getParent().size().width) : JCComponent.preferredSizeOf(this).width;
        resize(full_width, size().height);
        revalidateParent();
        repaint();
    }
    /**
     * Get the way that columns in this container can be dragged.
     * A mode of 1 disables dragging.
     *
     * @return Returns the current drag mode.
     */
    public int  getDragMode() { 
        return columnData.dragMode;
    }
    
    /**
     * Set the way that columns in this container can be dragged.
     *
     * @param mode	Drag mode to be set on the columns.
     */
    public void setDragMode(int mode) { 
        columnData.dragMode = mode;
    }
    
    /* ========================================================= * 
     * the illegal methods                                       *
     * ========================================================= */
    
    /**
     * Does nothing: the header lays out its labels itself
     * and does not use a layout manager.
     */
    public final void setLayout(LayoutManager l) { }
}
