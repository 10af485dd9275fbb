/*
 * Keeps per-column layout settings for a multi-column owner: widths, alignments, margins and a
 * drag mode, and paints one value across those columns. Its owner supplies column positions,
 * margins, alignments and default widths, while the arrays here hold what was set. Base widths are
 * resolved into the widths array by updateWidths or setBaseWidth, and user widths then override
 * those in getEffectiveWidth. Setters grow arrays on demand with a per-array default, so unset
 * columns read as left alignment, a margin of 5 or the variable-width marker.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class JCMultiColumnData implements JCSerializable
{
    /**
     * Set only when the owner is itself a JCComponent; painting uses it for the drawing area, the
     * disabled color and the update clip, and without it only Vector data is painted.
     */
    protected JCComponent component;
    protected JCMultiColumnInterface owner;
    public int columnCount;
    // widths that override the effective column widths
    public int [] userWidths = new int[]{};
    public int offset = 0;
    // widths in use, with defaults filled in
    public int [] widths = new int[]{};
    // widths as set; -998 means the default width is used
    public int [] baseWidths = new int[]{};
    public int [] alignments = new int[]{};
    // left margins for each cell
    public int [] leftMargins = new int[]{};
    // right margins for each cell
    public int [] rightMargins = new int[]{};
    // how JCHeader lets its columns be dragged: 0 resizes one column, 1 not at all, 2 spreads
    public int dragMode = 0;
    /**
     * Scratch rectangle reused for each painted cell, which is why paintColumns is synchronized.
     */
    Rectangle bounds = new Rectangle();

    public JCMultiColumnData(JCMultiColumnInterface interfaceObj) {
        this.owner = interfaceObj;
        this.columnCount = 1;

        if ( interfaceObj instanceof JCComponent )
            component = (JCComponent)interfaceObj;
    }

    /**
     * Leaves owner and component null.
     */
    public JCMultiColumnData() {
        this.columnCount = 1;
    }

    /**
     * Shifts the cell right by the left margin and narrows it by both margins, e.g. column X 40,
     * width 100 and margins 5 and 5 give x 45 and width 90.
     */
    protected void layoutColumn( int i, Rectangle totalBounds,
                                 Rectangle box ) {
        int left = owner.getLeftMargin(i);
        box.x = owner.getColumnX(i)+left;
        box.width -= left +
                 owner.getRightMargin(i);
    }

    public synchronized void paintColumns(Graphics g, Object obj,
                                          Rectangle bounds) {
        // With no bounds given, the area comes from the component's drawing area, else the owner's
        // own bounds, and painting stops if neither exists.
        if (bounds == null)
            if ( component != null )
                this.bounds = component.getDrawingArea();
            else if ( owner instanceof Component )
                this.bounds = ((Component)owner).bounds();
            else
                return;
        else
            JCComponent.setRect( this.bounds, bounds.x, bounds.y,
                                  bounds.width, bounds.height );

        Color saveColor = null;

        // Disabled components draw in a dark gray; the caller's color is saved here and put back
        // after the loop.
        if ( component != null && !component.isEnabled() ) {
            saveColor = g.getColor();
            g.setColor( Color.lightGray.darker().darker() );
        }

        int i;
        int count = 0;
        Vector v = null;
        boolean vectorData = false;


        // A multi-item Vector is drawn one element per column; any other object is drawn whole in
        // the first column only.
        if (obj instanceof Vector && !BWTUtil.isSingleItem(obj)) {
            count = columnCount;
            v = (Vector)obj;
            vectorData = true;
        } else {
            if ( component == null )
                return;
            count = 1;
        }

        Rectangle newClipRect = null;

        if ( component instanceof JCComponent ) {
            newClipRect = component.getUpdateClip();
        }

        // Falls back to the Graphics clip when the component has no pending update clip.
        if ( newClipRect == null )
            newClipRect = g.getClipRect();

        // Paints at most columnCount cells, and for Vector data no more than its size, e.g. 3
        // columns with 5 elements draw 3 cells, with 2 elements draw 2.
        for (i = 0;
             ((!vectorData && i < count) || (v != null && i < v.size())) &&
             i < columnCount;
             i++) {
            this.bounds.width = owner.getColumnWidth(i);
            // A negative column width ends painting, so later columns are not drawn.
            if ( this.bounds.width < 0 )
                break;

            layoutColumn( i, bounds, this.bounds );

        // Check to make sure we should really paint this
            if ( newClipRect.intersects( this.bounds ) ) {
                // Each cell gets its own copy of the Graphics, so its clip does not narrow the
                // next cell's drawing; the copy is disposed afterwards.
                Graphics gn = g.create();

                gn.clipRect( this.bounds.x, this.bounds.y, this.bounds.width,
                             this.bounds.height );

                BWTUtil.drawObject( (Component)owner, gn,
                            (vectorData) ? v.elementAt(i) : obj,
                            owner.getAlignment(i), this.bounds );
                gn.dispose();
            }
        }

        if ( saveColor != null && !component.isEnabled() ) {
            g.setColor( saveColor );
        }
    }

    public int getTotalWidth() {
        return( getWidthUpTo(getColumnCount()) );
    }

    public void updateWidths() {
        // Returns before sizing anything while the owner is not displayable, so widths may stay
        // shorter than columnCount until then.
        if ( !((Component)owner).isDisplayable() )
            return;

        widths = BWTUtil.expandIntArray(widths, columnCount,
                                        BWTEnum.VARIABLE);
        baseWidths = BWTUtil.expandIntArray(baseWidths, columnCount,
                                            BWTEnum.VARIABLE);

        // Copies base widths into widths and swaps each variable entry for the owner's default,
        // e.g. base {50, -998} with default 80 gives {50, 80}.
        System.arraycopy( baseWidths, 0, widths, 0, columnCount );

        for ( int i = 0; i < columnCount; i++ ) {
            if (baseWidths[i] == BWTEnum.VARIABLE) {
                widths[i] = owner.getDefaultWidth( i );
            }
        }
    }

    /**
     * Returns the live array, so changes to it act on this object.
     */
    public int [] getBaseWidths() {
        return this.baseWidths;
    }

    public void setBaseWidths( int [] baseWidths ) {
        this.baseWidths = ( baseWidths != null ) ? baseWidths : new int[]{};
        updateWidths();
    }

    /**
     * get the width for a column, if it is built-in
     * or user-specified
     */
    public int getColumnWidth( int column ) {
        int width;

        if (column < 0 || column >= widths.length)
            width = 0;
        else
            width = widths[column];

        return( width );
    }

    /**
     * set the width to the specified size
     */
    public void setBaseWidth( int column, int width ) {
        widths = BWTUtil.expandIntArray( widths, column+1,
                                         BWTEnum.VARIABLE );
        baseWidths = BWTUtil.expandIntArray( baseWidths, column+1,
                                             BWTEnum.VARIABLE );
        // Unlike updateWidths this resolves the default at once, whether or not the owner is
        // displayable.
        baseWidths[column] = widths[column] = width;

        if (width == BWTEnum.VARIABLE) {
            widths[column] = owner.getDefaultWidth( column );
        }
    }

    void setColumnWidth( int column, int width ) {
        widths = BWTUtil.expandIntArray( widths, column+1,
                                         BWTEnum.VARIABLE );
        baseWidths = BWTUtil.expandIntArray( baseWidths, column+1,
                                             BWTEnum.VARIABLE );
        // Only the resolved width changes; the base width stays, so the next updateWidths puts the
        // base value back.
        widths[column] = width;
        if (width == BWTEnum.VARIABLE) {
            widths[column] = owner.getDefaultWidth( column );
        }
    }

    public int getColumnCount() {
        return( columnCount );
    }

    public void setColumnCount( int columnCount ) {
        // The arrays are not resized here; updateWidths and getAlignments pad them to the new
        // count later.
        this.columnCount = columnCount;
    }

    /**
     * returns the alignment of the specified column.
     * If the alignment is not set, the default alignment is returned.
     * @see #setAlignment
     * @see #setAlignments
     */
     public int getAlignment(int col) {
        // Unset columns get POS_LEFT. A negative col throws.
        return ( col < alignments.length )
            ? alignments[col]
            : BWTEnum.POS_LEFT;
    }

    /**
     * a convenience method to return the alignments of all columns.
     * Missing values are filled-in with the default alignment
     * @see #getAlignment
     * @see #setAlignments
     */
    public int[] getAlignments() {
        // Pads to columnCount with left alignment and returns the live array, e.g. one entry and 3
        // columns give 3 entries.
        alignments = BWTUtil.expandIntArray(alignments, columnCount,
                                            BWTEnum.POS_LEFT);
        return alignments;
    }

    /**
     * set the alignment of the specified column
     * @see #setAlignments
     * @see #getAlignment
     * @see #getAlignments
     */
    public void setAlignment(int col, int align) {
        alignments = BWTUtil.expandIntArray(alignments, col+1,
                                            BWTEnum.POS_LEFT);
        alignments[col] = align;
    }

    /**
     * a convenience method to set the alignment of the specified columns
     * @see #setAlignment
     * @see #getAlignment
     * @see #getAlignments
     */
    public void setAlignments(int[] list) {
        // Keeps the given array itself, not a copy.
        alignments = ( list != null ) ? list : new int[]{};
    }

    public int getWidthUpTo(int columnNumber) {
        int i = 0;
        int width = 0;

        // Sums effective widths of the columns before columnNumber, skipping columns without a
        // width, e.g. {50, -999, 30} up to 3 gives 80.
        for ( i = 0; i < getColumnCount() && i < columnNumber; i++ ) {
            // -999 marks a column without a width
            if (getEffectiveWidth(i) != BWTEnum.NOVALUE) {
                width += getEffectiveWidth(i);
            }
        }
        return width;
    }

    public int getLeftMargin( int column ) {
        // Columns without a set margin use 5; a negative column throws.
        return column < leftMargins.length ? leftMargins[column]
                                           : 5;
    }

    public void setLeftMargin( int column, int margin ) {
        leftMargins = BWTUtil.expandIntArray( leftMargins, column+1,
                                          5 );
        leftMargins[column] = margin;
    }

    public int getRightMargin( int column ) {
        return column < rightMargins.length ? rightMargins[column]
                                         : 5;
    }

    public void setRightMargin( int column, int margin ) {
        rightMargins = BWTUtil.expandIntArray( rightMargins, column+1,
                                          5 );
        rightMargins[column] = margin;
    }

    public int[] getUserWidths() {
        return userWidths;
    }

    public void setUserWidths( int[] userWidths ) {
        this.userWidths = ( userWidths != null ) ? userWidths : new int[]{};
    }

    public int getEffectiveWidth( int column ) {
        // Starts from the resolved width, or the no-value marker when out of range, then a set
        // user width wins, e.g. widths {60} and user widths {-999, 40} give 60 for column 0 and 40
        // for column 1.
        int width = ( column < 0 || column >= widths.length )
            ? BWTEnum.NOVALUE
            : getColumnWidth(column);
        if (column >= 0 && column < userWidths.length) {
            if (userWidths[column] != BWTEnum.NOVALUE)
                width = userWidths[column];
        }

        return width;
    }

    /**
     * The effective width, or 0 for a column without one; JCHeader lays its columns out in it.
     */
    public int getColumnMinWidth(int column) {
        return Math.max(0, getEffectiveWidth(column));
    }

    public void setUserWidth(int column, int width) {
        userWidths = BWTUtil.expandIntArray( userWidths, column+1,
                                             BWTEnum.NOVALUE );
        // Passing the no-value marker stores the column's current width instead, fixing it as the
        // user width, e.g. a current width of 72 stores 72.
        userWidths[column] = (width != BWTEnum.NOVALUE) ? width : getColumnWidth(column);
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Only stored and returned here; no code shown reads it.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
