/*
 * Holds the int and char codes the widget classes use as enumerated values, so callers store and
 * compare names instead of literal numbers. ArrowButtonConverter maps its orientation names onto
 * the DIRECTION_ values here. Several groups reuse the same numbers, so an int means something
 * only together with the property it is stored in.
 */
package jclass.bwt;

/**
 * Constants shared by the BWT components. Instances of this class are
 * not meant to be created -- rather, its static constants are
 * referenced directly.
 */
public class BWTEnum{

    /**
     * Control characters given by their ASCII codes: bell 7, backspace 8, tab 9, line feed 10,
     * escape 27 and delete 127.
     */
    public static final char      BEL = 7;
    public static final char      BACKSPACE = 8;
    public static final char      TAB = 9;
    public static final char      NEWLINE = 10;
    public static final char      DELETE = 127;
    public static final char      ESCAPE = 27;

    /**
     * OFF, ON and INDETERMINATE form a three-state value numbered 0, 1 and 2.
     */
    public final static int OFF = 0;
    public final static int ON = 1;
    public final static int INDETERMINATE = 2;
    public final static int MAXINT = Integer.MAX_VALUE;
    /**
     * NOVALUE, NOTSET and DEFAULT all equal -999, so a test against one of them also matches the
     * other two. These markers and VARIABLE and CALCULATED are the only negative constants here.
     */
    public final static int NOVALUE = -999;
    public final static int NOTSET = -999;
    public final static int DEFAULT = -999;
    public final static int VARIABLE = -998;
    public final static int CALCULATED = -997;
    public final static int HORIZONTAL = 0;
    public final static int VERTICAL = 1;
    public final static int LEFT = 0;
    public final static int CENTER = 1;
    public final static int RIGHT = 2;
    public final static int SHADOW_NONE = 0;
    public final static int SHADOW_IN = 1;
    public final static int SHADOW_OUT = 2;
    public final static int SHADOW_ETCHED_IN = 3;
    public final static int SHADOW_ETCHED_OUT = 4;
    public final static int SHADOW_FRAME = 5;
    public final static int SELECT_SINGLE = 1;
    public final static int SELECT_MULTIPLE = 2;
    public final static int SELECT_EXTENDED = 3;
    public final static int SELECT_BROWSE = 4;
    public final static int SELECT_RANGE = 5;
    public final static int SORT_ASCENDING = 0;
    public final static int SORT_DESCENDING = 1;
    public final static int UPDATE_AUTO = 0;
    public final static int UPDATE_MANUAL = 1;
    public final static int SCROLLBAR_AS_NEEDED = 0;
    public final static int SCROLLBAR_ALWAYS = 1;
    public final static int SCROLLBAR_NEVER = 2;
    public final static int SCROLLBAR_WIDTH = 16;
    /**
     * The POS_ values number a three-by-three grid row by row from 0 at top-left to 8 at
     * bottom-right. The compass names are aliases, e.g. POS_NORTH and POS_TOP are both 1.
     */
    public final static int POS_TOPLEFT = 0;
    public final static int POS_NORTHWEST = 0;
    public final static int POS_TOP = 1;
    public final static int POS_NORTH = 1;
    public final static int POS_TOPRIGHT = 2;
    public final static int POS_NORTHEAST = 2;
    public final static int POS_LEFT = 3;
    public final static int POS_CENTER = 4;
    public final static int POS_MIDDLE = 4;
    public final static int POS_RIGHT = 5;
    public final static int POS_BOTTOMLEFT = 6;
    public final static int POS_BOTTOM = 7;
    public final static int POS_BOTTOMRIGHT = 8;
    /**
     * Direction codes are not contiguous: LEFT 0, RIGHT 2, DOWN 9 and UP 10, with HORIZONTAL,
     * VERTICAL and ANY at 1, 3 and 4. The arrow-button orientation list holds only the four arrow
     * directions.
     */
    public final static int DIRECTION_LEFT = 0;
    public final static int DIRECTION_HORIZONTAL = 1;
    public final static int DIRECTION_RIGHT = 2;
    public final static int DIRECTION_VERTICAL = 3;
    public final static int DIRECTION_ANY = 4;
    public final static int DIRECTION_DOWN = 9;
    public final static int DIRECTION_UP = 10;
    /**
     * Declared out of numeric order: medium at 3 lies between small at 1 and large at 5.
     */
    public final static int SPACING_SMALL = 1;
    public final static int SPACING_LARGE = 5;
    public final static int SPACING_MEDIUM = 3;
    /**
     * Data type codes run 0 to 9 in declaration order.
     */
    public final static int TYPE_STRING = 0;
    public final static int TYPE_INTEGER = 1;
    public final static int TYPE_LONG = 2;
    public final static int TYPE_FLOAT = 3;
    public final static int TYPE_DOUBLE = 4;
    public final static int TYPE_DATE = 5;
    public final static int TYPE_BOOLEAN = 6;
    public final static int TYPE_IMAGE = 7;
    public final static int TYPE_COLOR = 8;
    public final static int TYPE_OBJECT = 9;
    public final static int EDIT_NONE = 0;
    public final static int EDIT_TEXT = 1;
    public final static int EDIT_CHOICE = 2;
    public final static int EDIT_CHECK = 3;
    public final static int EDIT_CUSTOM = 4;
    public final static int EVENT_CHANGE = 1;
    public final static int EVENT_ACTIVATE = 2;
    public final static int EVENT_SELECT = 3;
    public final static int EVENT_EXPAND = 4;
    public final static int EVENT_COLLAPSE = 5;
    public final static int NODE_LEAF = 0;
    public final static int NODE_FOLDER = 1;
    public final static int NODE_ROOT = 2;
}
