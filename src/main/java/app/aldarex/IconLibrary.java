package app.aldarex;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Provides handling for action icons.
 */
public class IconLibrary {
    /**
     * Patterns use SimpleDateFormat letters: MM is month, mm is minute, HH is 24-hour. Both dd/MM
     * and MM/dd forms are listed, so input such as 03/04/2020 fits more than one entry.
     */
    public static final String[] DATE_FORMATS = new String[] {
        "dd/MM/yyyy",
        "dd/MM/yyyy HH:mm",
        "dd/MM/yy",
        "dd/MM/yy HH:mm",
        "MM/dd/yyyy",
        "MM/dd/yyyy HH:mm",
        "MM/dd/yy",
        "MM/dd/yy HH:mm",
        "dd.MM.yyyy",
        "dd.MM.yyyy HH:mm",
        "MM.yyyy",
        "yyyy",
        "dd MMM yyyy",
        "dd MMM yyyy HH:mm",
        "HH:mm",	// short time format
        "yyyy-MM-dd",
        "yyyy-MM-dd HH:mm",
        "MM/dd",	// short date
        "MM/yy",
        "MM/yyyy"
    };
    
	// action icons
    public static final String ADD_ICON			= "/pics/add.gif";
    public static final String CALCULATION_ICON	= "/pics/calculation.gif";
    public static final String CANCEL_ICON		= "/pics/cancel.gif";
    public static final String CATEGORIES_ICON	= "/pics/categories.gif";
    public static final String CLIPBOARD_ICON	= "/pics/clipboard.gif";
    public static final String COPY_ICON		= "/pics/copy.gif";
    public static final String COUNTER_ICON		= "/pics/counter.gif";
    public static final String REMOVE_ICON		= "/pics/remove.gif";
    public static final String DOWN_ICON    	= "/pics/down.gif";
    public static final String EDIT_ICON		= "/pics/edit.gif";
    public static final String EXIT_ICON		= "/pics/exit.gif";
    public static final String FIELDS_ICON		= "/pics/fields.gif";
    public static final String FIND_ICON		= "/pics/find.gif";
    public static final String FULLSCREEN_ICON	= "/pics/fullscreen.gif";
    public static final String NEW_ICON			= "/pics/new.gif";
    public static final String NEXT_ICON		= "/pics/next.gif";
    public static final String OK_ICON			= "/pics/ok.gif";
    public static final String OPEN_ICON		= "/pics/open.gif";
    public static final String PASSWORD_ICON	= "/pics/password.gif";
    public static final String CONFIGURE_ICON	= "/pics/configure.gif";
    public static final String PREVIOUS_ICON	= "/pics/previous.gif";
    public static final String RELOAD_ICON		= "/pics/reload.gif";
    public static final String SAVE_ICON		= "/pics/save.gif";
    public static final String SAVEAS_ICON		= "/pics/saveas.gif";
    public static final String UNDELETE_ICON	= "/pics/undelete.gif";
    public static final String UP_ICON      	= "/pics/up.gif";
    
    // indicates if library is read only
    public boolean readOnly = false;
    
    // start index of icons to use
    public int startIndex = 0;
    
    // end index of icons to use
    public int endIndex = 0;
    
    // indicates the selected index which is highlighted
    private int selectedIndex = -1;
    
    // indicates the last selected index
    private int previousIndex = -1;
    
    // actions to include in page
    private Vector actions = null;
    
    // main window: small screen (PDA) flag, size (0 = unset) and location (-1 = unset)
    private boolean pda = false;
    private int width = 0;
    private int height = 0;
    private int x = -1;
    private int y = -1;
    
    
    
    /**
     * Constructor initialises the default actions.
     *
     */
    public IconLibrary() {
        // readOnly is still false here, so a new library starts with the full action set.
        initActions();
    }
    
    /**
     * Intialises actions.
     */
    public void initActions() {
        // create actions
        if( readOnly ) {
			// The read-only set leaves out open, find and prefs.
			setActionsByKey(new String[] { 
	            "save",
	            "card.new", "card.edit", "card.del", 
	            "fields", "categories" });
        }
        else {
			setActionsByKey(new String[] { 
	            "open", "save", 
	            "card.new", "card.edit", "card.del", 
	            "find", 
	            "fields", "categories",
	            "prefs" });
        }
    }
    
    /**
     * Creates a Hashtable of FieldChoice objects. These
     * FieldChoices contains the action label, action name
     * and icon.
     * 
     * @param getByLabel If true the map is keyed by label, otherwise by action key.
     * @return The map of FieldChoice objects.
     */
    public Hashtable buildActionMap(boolean getByLabel) {
        // Action key, image name
        String[][] actionNames = new String[][] {
                new String[] { "new", 		NEW_ICON },
                new String[] { "exit", 		EXIT_ICON },
                new String[] { "card.del", 	REMOVE_ICON },
                new String[] { "card.edit", EDIT_ICON },
                new String[] { "card.new", 	ADD_ICON },
                new String[] { "card.undel", UNDELETE_ICON },
                new String[] { "card.copy", COPY_ICON },
                new String[] { "copy.clip", CLIPBOARD_ICON},
                new String[] { "categories", CATEGORIES_ICON },
                new String[] { "counters", 	COUNTER_ICON },
                new String[] { "fields", 	FIELDS_ICON },
                new String[] { "find", 		FIND_ICON },
                new String[] { "full.screen", FULLSCREEN_ICON },
                new String[] { "open",		OPEN_ICON },
                new String[] { "prefs",		CONFIGURE_ICON },
                new String[] { "save",		SAVE_ICON },
                new String[] { "save.as",	SAVEAS_ICON },
                new String[] { "pass.set",	PASSWORD_ICON }
        };
        
        // Every action key below must exist in the menu bundle. A missing one makes getString
        // throw MissingResourceException, and no map is returned.
        ResourceBundle menuBundle = AldaRex.getMenuBundle();
        Hashtable map = new Hashtable(actionNames.length);
        
        // Build map
        for( int idx = 0; idx < actionNames.length; idx++ ) {
            FieldChoice fc = new FieldChoice();
            fc.setKey(actionNames[idx][0]);
            fc.setLabel(menuBundle.getString(actionNames[idx][0]));
            fc.setTag(actionNames[idx][1]);
			
			if( getByLabel ) {
				// Keyed by localised label, so two actions sharing a label leave only the later
				// one in the map.
				map.put(fc.getLabel(), fc);
			}
			else {
				map.put(fc.getKey(), fc);
			}
        }
        
        // return the map
		return map;
    }
    
    /**
     * Replaces the actions with those whose keys are known, kept in the given order. Unknown keys
     * are skipped silently and duplicates are added twice.
     */
    public void setActionsByKey(String[] actionKeys) {
    	// An empty array keeps the current actions instead of clearing them.
    	if( actionKeys.length == 0 ) {
    		return;
    	}
    	
    	actions = new Vector(actionKeys.length);
    	Hashtable map = buildActionMap(false);
    	
    	// Populate actions
    	for( int idx = 0; idx < actionKeys.length; idx++ ) {
    		FieldChoice fc = (FieldChoice)map.get(actionKeys[idx]);
    		
    		if( fc != null ) {
    			actions.addElement(fc);
    		}
    	}
    }
    
    /**
     * Determines if the library is in read only mode
     * @return true if read only, false otherwise.
     */
    public boolean isReadOnly() {
    	return readOnly;
    }
    
    /**
     * Sets the read only mode of the library
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Changing the mode rebuilds the actions from the defaults, discarding any set by
        // setActionsByKey or setActionsByName. Assigning the public readOnly field directly does
        // not rebuild them.
        initActions();
    }
    
    /**
     * Sets the start index.
     * @param startIndex The index to start displaying icons from.
     */
    public void setStartIndex(int startIndex) {
    	this.startIndex = startIndex;
    }
    
    /**
     * Sets the end index.
     * @param endIndex The index to display icons up to.
     */
    public void setEndIndex(int endIndex) {
    	this.endIndex = endIndex;
    }
    
    /**
     * Gets the selected index.
     * @return The selected index.
     */
    public int getSelectedIndex() {
    	return selectedIndex;
    }
    
    /**
     * Sets the index of the current selected icon so it can
     * be highlighted.
     * @param selectedIndex int The index of the selected icon.
     */
    public void setSelectedIndex(int selectedIndex) {
    	this.selectedIndex = selectedIndex;
    }
    
    /**
     * Returns the previous index.
     * @return The previously selected index.
     */
    public int getPreviousIndex() {
    	return previousIndex;
    }
    
    /**
     * Sets the index of the prevously selected icon so it 
     * can be shown differently to indicate the prevously selected
     * icon.
     * @param previousIndex int The index of the prevously selected icon.
     */
    public void setPreviousIndex(int previousIndex) {
    	this.previousIndex = previousIndex;
    }
    
    /**
     * Returns a Vector with the actions for this page.
     * @return Vector The actions for this page.
     */
    public Vector getActions() {
        return actions;
    }
    
    /**
     * Sets the actions to display by the names that appear in the menus.
     * @param actionNames
     */
    public void setActionsByName(String[] actionNames) {
    	// An empty array keeps the current actions. Names must match labels from the current menu
    	// bundle, and names that do not match are skipped.
    	if( actionNames.length == 0 ) {
    		return;
    	}
    	
    	Hashtable map = buildActionMap(true);
    	actions = new Vector(actionNames.length);
    	
    	for( int idx = 0; idx < actionNames.length; idx++ ) {
    		FieldChoice fc = (FieldChoice)map.get(actionNames[idx]);
    		
    		if(fc != null) {
    			actions.addElement(fc);
    		}
    	}
    }
    
    public boolean isPda() { return pda; }
    public void setPda(boolean pda) { this.pda = pda; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    
    public int getStartIndex() {
        return startIndex;
    }
    
    public int getEndIndex() {
        return endIndex;
    }
}
