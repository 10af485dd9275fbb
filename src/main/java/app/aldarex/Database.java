package app.aldarex;

import xml.XmlElement;
import calc.postfix.Calculator;
import nrs.aldarex.csv.DbDefSerializer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 *  Singleton instance class which stores all database information.
 *  Maintains and contains Vector of FieldDefs and provides lookup methods
 *  to find them by name.
 *  Also contains categories which can be referenced by fields.
 *  Notifies observers of all FieldDef and Category changes.
 */
public class Database extends Observable {
    /**
     * Created on the first getInstance call and shared after that; the constructor is private, so
     * getInstance is the only way to get one.
     */
    private static Database instance  = null;
    
    /**
     * FieldDef objects in display order; index 0 is the mandatory field.
     */
    private Vector fields       = new Vector();
    /**
     * Holds field names as Strings, not FieldDefs, so renaming or removing a field must also
     * update this list.
     */
    private Vector visibleFields = new Vector();
    /**
     * Maps a category name to a Vector of item strings.
     */
    private Hashtable categories = new Hashtable();
    /**
     * Maps a counter name to its Counter.
     */
    private Hashtable counters = new Hashtable();
    private String dateFormatPattern = IconLibrary.DATE_FORMATS[0];
    /**
     * A single formatter is reused; setDateFormat reapplies a pattern to it instead of replacing
     * it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern); 
    private boolean modified   = false;
    
    // sorting
    private boolean sortAscending = true;
    private String sortField   = null;
    private String sortFieldSecondary = null;
    private int sortOrder     = CardSet.SORT_ASCENDING;
    
    // card display
    private boolean prepopulateDate = false;
    private boolean displayFieldNames = true;
    
    // calculated fields
    private static Calculator calculator;
    
    /**
     * The field taken out by the last removeField or replaceField, kept so observers can read it
     * after the event.
     */
    FieldDef previousField;
    /**
     * The field added or put in place by the last addField or replaceField.
     */
    FieldDef currentField;
    
    // events
    public static final String CATEGORY_ITEM_ADDED   = "CategoryItemAdded";
    public static final String CATEGORY_ITEM_REMOVED = "CategoryItemRemoved";
    public static final String CATEGORY_ITEM_MOVED   = "CategoryItemMoved";
    public static final String CATEGORY_ITEM_RENAMED = "CategoryItemRenamed";
    public static final String CATEGORY_RENAMED      = "CategoryRenamed";
    public static final String CATEGORY_REMOVED      = "CategoryRemoved";
    public static final String CATEGORY_UPDATED      = "CategoryUpdated";
    
    public static final String COUNTER_UPDATED = "CounterUpdated";
    public static final String COUNTER_ADDED   = "CounterAdded";
    public static final String COUNTER_DELETED = "CounterDeleted";
    
    /**
     * Field events carry "Field" in their names because FieldList rebuilds itself only for event
     * names containing that word.
     */
    public static final String FIELD_DELETE_VISIBLE = "FieldDeleteVisible";
    public static final String VISIBLE_FIELDS       = "VisibleFields";
    public static final String FIELD_MOVE_FINISHED  = "FieldMoveFinished";
    public static final String FIELD_SORT    = "FieldSort";
    
    public static final String FIELD_ADD    = "FieldAdd";
    public static final String FIELD_DELETE = "FieldDelete";
    public static final String FIELD_CHANGE = "FieldChange";
    
    public static final String FIELD_MOVE   = "FieldMove";
    public static final String RELOAD       = "Reload";
    
    private Database() {
    }
    
    /**
     *  Gets instance of Database class.
     */
    public static Database getInstance() {
		if(instance==null)
		    instance = new Database();
		return instance;
    }
    
    /**
     *  Get the calculator for calculated fields
     */
    public static Calculator getCalculator() {
        // One calculator is shared by all callers and created on first use.
        if(calculator==null) {
            calculator = new Calculator();
        }
        return calculator;
    }
    
    /**
     *  Add field to end of database.
     *  @param field   Field to add
     *  @return true if OK, false if field name already used
     */
    public  boolean addField(FieldDef field) {
        // Names are compared with equals, so the duplicate check is case-sensitive; a duplicate
        // returns false and sends no event.
        AldaRex.log("Adding new field "+field,7);
        String name = field.getName();
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            if(fieldDef.getName().equals(name)) {
                AldaRex.log("Field definition already exists", 3);
                return false;
            }
        }
        // first field is always mandatory
        if(fields.size()==0) {
            field.setMandatory(true);
            AldaRex.log("First field so making mandatory", 5);
        }
        fields.addElement(field);
        currentField = field;
        // add field to default visible set if none set already
        if(visibleFields.size()==0) {
            visibleFields.addElement(field.getName());
            sortField = field.getName();
        }
        // Observable drops notifyObservers unless setChanged was called first, so every event here
        // is preceded by it.
        setChanged();
        notifyObservers(FIELD_ADD);
        return true;
    }
    
    /**
     *  Remove field from Vector
     *  @param index index of field
     */
    public  void removeField(int index) {
        AldaRex.log("Removing field "+index,5);
        // Read before the removal so observers can still see the removed field; an index outside
        // 0..size-1 throws ArrayIndexOutOfBoundsException.
        previousField = (FieldDef)fields.elementAt(index);
        fields.removeElementAt(index);
        // The result of removeElement tells whether the field was visible, which selects the event
        // sent below.
        boolean visibleField = visibleFields.removeElement(previousField.getName());
        // always set first field to mandatory
        FieldDef mandFieldDef = fields.size()>0 ? (FieldDef)fields.elementAt(0) : null;
        if(mandFieldDef!=null) {
            mandFieldDef.setMandatory(true);
            if(visibleFields.size()==0) {
                visibleFields.addElement(mandFieldDef.getName());
            }
        }
        // fire change event
        setChanged();
        if(visibleField) {
            notifyObservers(FIELD_DELETE_VISIBLE);
        } else {
            notifyObservers(FIELD_DELETE);
        }
    }
    
    /**
     *  Gets the number of fields in this Data
     */
    public  int getFieldCount() {
        return fields.size();
    }
    
    /**
     *  Gets the field at the specified position.
     *  @param pos position of field
     *  @return FieldDef at position
     */
    public  FieldDef getField(int pos) {
        return (FieldDef)fields.elementAt(pos);
    }
    
    /**
     *  Gets the field def by name.
     *  @param name The field name
     *  @return FieldDef with that name or null
     */
    public  FieldDef findField(String name) {
        FieldDef result = null;
        if(name==null) return null;
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            if(name.equals(fieldDef.getName())) {
                result = fieldDef;
                break;
            }
        }
        return result;
    }
    
    /**
     *  Get fields
     */
    public  Vector getFields() {
        // Returns the internal Vector itself; changes made through it bypass the duplicate check
        // and send no events.
        return fields;
    }
    
    /**
     *  Set fields
     */
    public  void setFields(Vector fields) {
        // Replaces the Vector without any event and without touching the visible fields.
        this.fields = fields;
    }
    
    /**
     *  Move a field
     *  @param index Position of field
     *  @param move   Moves the field +/- this amount
     */
    public  int moveField(int index, int move) {
        int newIndex=0;
        AldaRex.log("Moving field "+index, 5);
        // check for out of bounds
        if(index==0 && move==-1) return 0;
        // Moving the last field down returns the field count, not an index, and moves nothing.
        if(move==1 && (index+1)==fields.size()) return fields.size();
        // removed field
        FieldDef field = (FieldDef)fields.elementAt(index);
        fields.removeElementAt(index);
        // add new
        if((index+move)>fields.size()) {
            fields.addElement(field);
            newIndex = fields.size()-1;
        } else {
            fields.insertElementAt(field, (index+move));
            // The field now at the top, moved there or moved up by the first one moving down,
            // becomes mandatory, matching the first-field rule.
            if((index+move)==0 || index==0) {
                // first field always mandatory
                ((FieldDef)fields.elementAt(0)).setMandatory(true);
            }
            newIndex = index+move;
        }
        setChanged();
        // Sent for each step; finishFieldMove sends a separate event when a series of moves ends.
        notifyObservers(FIELD_MOVE);
        return newIndex;
    }
    
    /**
     *  Finish field move
     */
    public  void finishFieldMove() {
        setChanged();
        notifyObservers(FIELD_MOVE_FINISHED);
    }
    
    /**
     *  Replaces a field.
     *  @param index Index of field to replace
     *  @param field The new FieldDef
     */
    public  void replaceField(int index, FieldDef field) {
        AldaRex.log("Replacing field "+index, 5);
        previousField = (FieldDef)fields.elementAt(index);
        currentField = field;
        // Remove then insert at the same index keeps the field's position.
        fields.removeElementAt(index);
        fields.insertElementAt(field, index);
        // rename visible field if needed 
        String oldname = previousField.getName();
        // The visible name is swapped at the same position, so column order survives a rename.
        int ifield = visibleFields.indexOf(oldname);
        if(ifield>-1) {
            visibleFields.removeElementAt(ifield);
            visibleFields.insertElementAt(currentField.getName(), ifield);
        }
        // and the sort fields, which name it too
        if(oldname.equals(sortField)) sortField = currentField.getName();
        if(oldname.equals(sortFieldSecondary)) sortFieldSecondary = currentField.getName();
        setChanged();
        notifyObservers(FIELD_CHANGE);
    }
    
    /**
     *  Puts the category items by name.
     *  @param category The category name
     *  @param items Vector items for category
     */
    public  void putCategory(String category, Vector items) {
        // Replaces any existing items stored under this name.
        categories.put(category, items);
        setChanged();
        notifyObservers(CATEGORY_UPDATED);
    }
    
    /**
     *  Gets the category items by name.
     *  @param name The category name
     *  @return Vector items for category. May be null.
     */
    public  Vector getCategory(String name) {
        return (Vector)categories.get(name);
    }
    
    /**
     *  Gets the items of the category that the named field refers to.
     *  @param fieldName The field name
     *  @return Vector items for category. May be null.
     */
    public  Vector getFieldValues(String fieldName) {
        FieldDef field = findField(fieldName);
        return field==null ? null : getCategory(field.getCategory());
    }
    
    public  Hashtable getCategories() {
        return categories;
    }
    
    public  void setCategories(Hashtable categories) {
        this.categories = categories;
        setChanged();
        notifyObservers(CATEGORY_UPDATED);
    }
    
    public  Hashtable getCounters() {
        return counters;
    }
    
    public void addCounter(Counter counter) {
        counters.put(counter.getName(), counter);
        setChanged();
        notifyObservers(COUNTER_ADDED);
    }
    
    public  void setCounters(Hashtable counters) {
        this.counters = counters;
        setChanged();
        // Replacing the whole table is reported as COUNTER_ADDED; no other event is sent.
        notifyObservers(COUNTER_ADDED);
    }
    
    /**
     *  Removes the named counter.
     *  Checks to see if counter is used in a field and if so will return
     *  non null with field name.
     */
    public  String removeCounter(String counterName) {
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            if(fieldDef.getType()==FieldDef.TYPE_COUNTER
                && fieldDef.getCounter().equals(counterName)) {
                // in use
                return fieldDef.getName();
            }
        }
        // no fields use this so OK to remove
        counters.remove(counterName);
        setChanged();
        notifyObservers(COUNTER_DELETED);
        return null;
    }
    
    public  void updateCounter(Counter counter) {
        counters.put(counter.getName(), counter);
        setChanged();
        notifyObservers(COUNTER_UPDATED);
    }
    
    public  Counter getCounter(String name) {
        return (Counter)counters.get(name);
    }
    
    public boolean hasCounters() {
        if(counters.size()>0) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean hasCalculatedField() {
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            if(fieldDef.getType()==FieldDef.TYPE_CALCULATED) {
                return true;
            }
        }
        return false;
    }
    
    /**
     *  Checks for input field types.
     *  @return true if any of these field types found, false otherwise
     */
    public boolean hasInputFields() {
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            if(fieldDef.getType()==FieldDef.TYPE_INTEGER
                || fieldDef.getType()==FieldDef.TYPE_DOUBLE
                || fieldDef.getType()==FieldDef.TYPE_COUNTER) {
                return true;
            }
        }
        return false;
    }
    
    /**
     *  Join all field names with the given separator.
     */
    public  String joinFieldNames(String separator) {
        StringBuffer result = new StringBuffer();
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            result.append(fieldDef.getName());
            result.append(separator);
        }
        // Drops the trailing separator. Example: fields A and B with ", " give "A, B, " and then
        // "A, B". With no fields the result is "".
        if(result.length()>0) result.setLength(result.length()-separator.length());
        return result.toString();
    }
    
    /**
     *  Gets names of all fields in this database
     */
    public  Vector getFieldNameList() {
        Vector result = new Vector(fields.size());
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            result.addElement(fieldDef.getName());
        }
        return result;
    }
    
    /**
     *  Gets all names of all fields as string array
     */
    public  String[] getFieldNameArray() {
        Vector fieldNameList = getFieldNameList();
        String[] result = new String[fieldNameList.size()];
        int i=0;
        Enumeration fieldEnum = fieldNameList.elements();
        while(fieldEnum.hasMoreElements()) {
            result[i++] = (String)(fieldEnum.nextElement());
        }
        return result;
    }
    
    /**
     *  Empty the database
     */
    public  void clear() {
        // Sends no event; load sends RELOAD once it has refilled the data.
        fields.removeAllElements();
        categories.clear();
        counters.clear();
        visibleFields.removeAllElements();
        previousField          = null;
        currentField           = null;
        setDateFormat(IconLibrary.DATE_FORMATS[0]);
        modified    = false;
        sortField = null;
        sortFieldSecondary = null;
        sortAscending = true;
        sortOrder = CardSet.SORT_ASCENDING;
        prepopulateDate = false;
        displayFieldNames = true;
    }
    
    /**
     *  Removes the category with the given name
     *  @param category The category to remove
     *  @return True if category removed, false if category is in use by a field.
     */
    public  boolean removeCategory(String category) {
        // Returns false without removing anything while a list field refers to the category.
        if(category==null) return false;
        AldaRex.log("Removing category "+category,5);
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            // list field
            if(fieldDef.getType()==FieldDef.TYPE_CATEGORY
                && fieldDef.getCategory().equals(category)) {
                // in use
                return false;
            }
        }
        // no fields use this so OK to remove
        categories.remove(category);
        setChanged();
        notifyObservers(CATEGORY_REMOVED);
        return true;
    }
    
    /**
     *  Renames the category with the given name to newname.
     *  Also change any fields that reference it to the new name.
     */
    public  void renameCategory(String category, String newname) {
        if(category==null || newname==null) return;
        AldaRex.log("Renaming category "+category+" to "+newname, 5);
        // change category
        Vector cat = (Vector)categories.get(category);
        // Items are stored under the new name before the old key is removed, and list fields are
        // then pointed at the new name.
        categories.put(newname, cat);
        categories.remove(category);
        // change fields
        Enumeration fieldEnum = fields.elements();
        while(fieldEnum.hasMoreElements()) {
            FieldDef fieldDef = (FieldDef)fieldEnum.nextElement();
            // list field
            if(fieldDef.getType()==FieldDef.TYPE_CATEGORY
                && fieldDef.getCategory().equals(category)) {
                // in use
                fieldDef.setCategory(newname);
            }
        }
        setChanged();
        notifyObservers(CATEGORY_RENAMED);
    }
    
    /**
     *  Add an item to a category
     */
    public  void addCategoryItem(String category, String item) {
        AldaRex.log("Adding "+item+" to category "+category, 5);
        Vector cat = (Vector)categories.get(category);
        // An unknown category is ignored and sends no event; duplicate items are allowed.
        if(cat!=null) {
            cat.addElement(item);
            setChanged();
            notifyObservers(CATEGORY_ITEM_ADDED);
        }
    }
    
    /**
     *  Rename a category item
     */
    public  void renameCategoryItem(String category, String old, String newItem) {
        AldaRex.log("Renaming "+old+" to "+newItem+" in category "+category, 5);
        Vector cat = (Vector)categories.get(category);
        if(cat!=null) {
            // old must be in the category; otherwise indexOf gives -1 and removeElementAt throws.
            int index = cat.indexOf(old);
            cat.removeElementAt(index);
            cat.insertElementAt(newItem, index);
            setChanged();
            notifyObservers(CATEGORY_ITEM_RENAMED);
        }
    }
    
    /**
     *  Remove an item from a category
     */
    public  void removeCategoryItem(String category, String item) {
        AldaRex.log("Removing "+item+" from category "+category, 5);
        Vector cat = (Vector)categories.get(category);
        if(cat!=null) {
            cat.removeElement(item);
            setChanged();
            notifyObservers(CATEGORY_ITEM_REMOVED);
        }
    }
    
    /**
     *  Move a category item
     */
    public  void moveCategoryItem(String category, String item, int move) {
        AldaRex.log("Moving category item "+item+" "+move, 5);
        Vector cat = (Vector)categories.get(category);
        if(cat!=null) {
            // The index is taken before the removal. Example: in [a, b, c], moving b by +1 removes
            // it to give [a, c] and inserts at 2, giving [a, c, b]. The target must lie within
            // 0..size after the removal.
            int index = cat.indexOf(item);
            cat.removeElement(item);
            cat.insertElementAt(item, (index+move));
            setChanged();
            notifyObservers(CATEGORY_ITEM_MOVED);
        }
    }
    
    /**
     *  Checks for database fields or categories
     */
    public boolean hasData() {
        if(fields.size()==0 && categories.size()==0) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     *  Set the visible fields.
     */
    public  void setVisibleFields(String[] fields) {
        AldaRex.log("Setting visible fields",5);
        // An empty selection falls back to the first field, so at least one field must exist.
        if(fields.length==0) {
            visibleFields = new Vector(1);
            visibleFields.addElement(getField(0).getName());
        } else {
            visibleFields = new Vector(fields.length);
            for(int i=0; i<fields.length; i++) {
                visibleFields.addElement(fields[i]);
            }
        }
        setChanged();
        notifyObservers(VISIBLE_FIELDS);
    }
    
    /**
     *  Get the visible fields.
     *  @return array of field names
     */
    public  String[] getVisibleFields() {
        if(visibleFields==null) return null;
        String[] result = new String[visibleFields.size()];
        int i = 0;
        Enumeration vfe = visibleFields.elements();
        while(vfe.hasMoreElements()) {
            result[i++] = (String)vfe.nextElement();
        }
        return result;
    }
    
    /**
     *  Gets the visible fields.
     *  @return Vector containing String field names
     */
    public Vector getVisibleFieldList() {
        // Returns the live Vector, not a copy.
        return visibleFields;
    }
    
    /**
     *  Whether empty date fields of a new card are filled with today's date
     */
    public boolean isPrepopulateDate() { return prepopulateDate; }
    public void setPrepopulateDate(boolean prepopulateDate) { this.prepopulateDate=prepopulateDate; }
    
    /**
     *  Whether field names are shown beside the values on a card
     */
    public boolean isDisplayFieldNames() { return displayFieldNames; }
    public void setDisplayFieldNames(boolean displayFieldNames) { this.displayFieldNames=displayFieldNames; }
    
    public boolean isModified() { return modified; }
    public void setModified(boolean modified) { this.modified=modified; }
    
    /**
     *  Set the short date format
     *  @return true if format valid
     */
    public boolean setDateFormat(String pattern) {
        if(pattern==null || pattern.length()==0) return false;
        try {
            // An invalid pattern throws IllegalArgumentException; false is then returned and the
            // stored pattern string is not changed.
            dateFormat.applyPattern(pattern);
        } catch(IllegalArgumentException e) {
            AldaRex.log("Incorrect date format: "+e.getMessage(), 1);
            return false;
        }
        dateFormatPattern = pattern;
        AldaRex.log("Set date format to "+dateFormatPattern,9);
        return true;
    }
    
    /**
     *  Gets the date format string
     *  @return date format string or null
     */
    public String getDateFormat() {
        return dateFormatPattern;
    }
    
    /**
     *  Format the date.
     *  @return formatted date or null
     */
    public String formatDate(Date date) {
        if(date==null) return null;
        return dateFormat.format(date);
    }
    
    /**
     *  Parse string into date
     *  @return Date or null
     */
    public Date parseDate(String date) throws ParseException {
        if(date==null) return null;
        // SimpleDateFormat throws ParseException when no date can be read from the start of the
        // string.
        return dateFormat.parse(date);
    }
    
    public void setSortField(String field, int order) {
        if(field==null) return;
        int sortOldOrder  = sortOrder;
        String sortOldField = sortField;
        sortOrder = order;
        sortField = field;
        // clear 2ndary as value unchanged
        sortFieldSecondary = null;
        if(sortOldOrder!=sortOrder || sortOldField==null || !sortOldField.equals(sortField)) {
            setChanged();
            notifyObservers(FIELD_SORT);
        }
    }
    
    /**
     * Sets secondary sort field
     */
    public void setSortFieldSecondary(String field) {
        String sortOldField = sortFieldSecondary;
        sortFieldSecondary = field;
        // only change if both fields not null
        if(sortOldField!=null && sortFieldSecondary!=null
            && !sortOldField.equals(sortFieldSecondary)) {
            setChanged();
            notifyObservers(FIELD_SORT);
        }
    }
    
    /**
     *  Convenience method to set all sort values.
     */
    public void setSort(String field, String secField, int order) {
        if(field==null) return;
        int sortOldOrder  = sortOrder;
        String sortOldField = sortField;
        String sortOldFieldSecondary = sortFieldSecondary;
        sortOrder = order;
        sortField = field;
        sortFieldSecondary = secField;
        // Sends FIELD_SORT under the same rules as setSortField and setSortFieldSecondary
        // combined.
        if(sortOldOrder!=sortOrder || sortOldField==null || !sortOldField.equals(sortField)
            || (sortOldFieldSecondary!=null && sortFieldSecondary!=null
            && !sortOldFieldSecondary.equals(sortFieldSecondary))) {
            setChanged();
            notifyObservers(FIELD_SORT);
        }
    }
    
    /**
     *  Get field for sorting
     */
    public String getSortField() { return sortField; }
    
    /**
     * Gets secondary sort field
     */
    public String getSortFieldSecondary() { return sortFieldSecondary; }
    
    /**
     *  Get order for sorting
     */
    public int getSortOrder() { return sortOrder; }
    
    /**
     *  Set sort to ascending (default) or descending
     */
    public void setSortAscending(boolean ascending) { sortAscending = ascending; }
    
    /**
     *  Checks if this is an ascending (true) or descending sort
     */
    public boolean isSortAscending() { return sortAscending; }
    
    /**
     * Gets this DataBase in serialized format.
     * @return XmlElement.
     */
    public XmlElement save() {
        return DbDefSerializer.toXml(this);
    }
    
    /**
     * Populates data from xml data.
     * @param element XML element representing data.
     * @throws CardException if problem reading data.
     * @throws CardFormatException if problem reading data.
     */
    public void load(XmlElement element) throws CardException, CardFormatException {
        clear();
        // A fresh Vector is used so that a Vector returned earlier by getFields is not refilled by
        // the load.
        fields = new Vector();
        previousField = null;
        currentField  = null;
        DbDefSerializer.fromXml(this, element);
        setChanged();
        // Sent once, after the serializer has filled the fields, categories and counters.
        notifyObservers(RELOAD);
    }
}
