package app.aldarex;

import xml.XmlElement;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Definition of a card field: its name, type, default value and options.
 */
public class FieldDef {
    /**
     * Type codes double as indices into TYPE_NAMES, so they must stay contiguous from 0, and
     * MAX_TYPE must remain the highest one.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_STRING = 0;
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_DOUBLE = 2;
    public static final int TYPE_DATE = 3;
    public static final int TYPE_BOOLEAN = 4;
    public static final int TYPE_MEMO = 5;
    public static final int TYPE_CATEGORY = 6;
    public static final int TYPE_COUNTER = 7;
    public static final int TYPE_CALCULATED = 8;
    public static final int MAX_TYPE = TYPE_CALCULATED;
    
    public static final String TYPE_NAME_STRING = "String";
    public static final String TYPE_NAME_INTEGER = "Integer";
    public static final String TYPE_NAME_DOUBLE = "Double";
    public static final String TYPE_NAME_DATE = "Date";
    public static final String TYPE_NAME_BOOLEAN = "Boolean";
    public static final String TYPE_NAME_MEMO = "Memo";
    public static final String TYPE_NAME_CATEGORY = "Category";
    public static final String TYPE_NAME_COUNTER = "Counter";
    public static final String TYPE_NAME_CALCULATED = "Calculated";
    
    /**
     * The size 9 must equal MAX_TYPE + 1. Every slot must be filled, because setType and
     * getTypeIndex call equals on each entry.
     */
    public static final String[] TYPE_NAMES = new String[9];
    
    static {
        TYPE_NAMES[TYPE_STRING] = TYPE_NAME_STRING;
        TYPE_NAMES[TYPE_INTEGER] = TYPE_NAME_INTEGER;
        TYPE_NAMES[TYPE_DOUBLE] = TYPE_NAME_DOUBLE;
        TYPE_NAMES[TYPE_DATE] = TYPE_NAME_DATE;
        TYPE_NAMES[TYPE_BOOLEAN] = TYPE_NAME_BOOLEAN;
        TYPE_NAMES[TYPE_MEMO] = TYPE_NAME_MEMO;
        TYPE_NAMES[TYPE_CATEGORY] = TYPE_NAME_CATEGORY;
        TYPE_NAMES[TYPE_COUNTER] = TYPE_NAME_COUNTER;
        TYPE_NAMES[TYPE_CALCULATED] = TYPE_NAME_CALCULATED;
    }
    
    // Field properties
    private int type 				= TYPE_UNKNOWN;
    private String name 			= null;
    private String category 		= null;
    private String counter			= null;
    /**
     * Defaults to the empty string rather than null. toXmlElement writes no default or calculation
     * attribute while the value is empty.
     */
    private String value			= "";
    private boolean mandatory		= false;
    private int memoLines = 3;
    
    // Localised labels for Yes/No values from the labels bundle.
    public static String yesLabel	= "Y";
    public static String noLabel	= "N";
    
    static {
        // Runs once, when the class is initialised, and replaces the "Y"/"N" fallbacks.
        // ResourceBundle.getString throws MissingResourceException if either key is absent, which
        // fails class initialisation.
        ResourceBundle rb = AldaRex.getLabelsBundle();
        yesLabel = rb.getString("initial.yes");
        noLabel = rb.getString("initial.no");
    }
    
    /**
     * Constructor.
     */
    public FieldDef() {
    	// do nothing
    }
    
    /**
     * Constructor.
     * @param type
     * @param name
     */
    public FieldDef(int type, String name) {
    	this.type = type;
    	this.name = name;
    }
    
    /**
     * Constructor. Creates a FieldDef by parsing an XmlElement
     * containing the definition.
     * 
     * @param element The XmlElement containing field definiton
     * @throws CardException If there was a problem parsing the XmlElement.
     */
    public FieldDef(XmlElement element) throws CardException {
		// Attribute names are matched ignoring case, and unrecognised attributes are ignored. Both
		// "default" and "calculation" write to value, so if both are present the one enumerated
		// last wins.
		Enumeration e = element.getAttributeNames();
		
		while( e.hasMoreElements() ) {
		    String key = (String)e.nextElement();
		    
		    if( key.equalsIgnoreCase("name") ) {
		        name = element.getAttribute("name");
		    }
		    else if( key.equalsIgnoreCase("type") ) {
		        // Type names are matched case-sensitively. An unknown name throws CardException
		        // out of the constructor.
		        setType(element.getAttribute("type"));
		    }
		    else if( key.equalsIgnoreCase("mandatory") ) {
				// new Boolean(String) is true only for "true" in any case. Any other text, such as
				// "yes" or "1", gives false.
				mandatory = (new Boolean(element.getAttribute("mandatory"))).booleanValue();
		    }
		    else if( key.equalsIgnoreCase("category") ) {
		        category = element.getAttribute("category");
		    }
		    else if( key.equalsIgnoreCase("counter") ) {
		        counter = element.getAttribute("counter");
		    }
		    else if( key.equalsIgnoreCase("memoLines") ) {
		        // A non-numeric memoLines throws NumberFormatException, which is unchecked and not
		        // wrapped in CardException.
		        memoLines = Integer.parseInt(element.getAttribute("memoLines"));
		    }
		    else if( key.equalsIgnoreCase("default") ) {
		        value = element.getAttribute("default");
		    }
		    else if( key.equalsIgnoreCase("calculation") ) {
		        value =  element.getAttribute("calculation");
		    }
		}
    }
    
    /**
     * Sets the category if this is a category type field.
     */
    public void setCategory(String category) {
    	this.category = category;
    }
    
    /**
     * Returns the category.
     */
    public String getCategory() {
    	return category;
    }
    
    /**
     * Sets the counter if this is a counter type field
     * @param counter The name of the counter to use for this field.
     */
    public void setCounter(String counter) {
    	this.counter = counter;
    }
    
    /**
     * Returns the counter.
     */
    public String getCounter() {
    	return counter;
    }
    
    /**
     * Sets the value of the field. The value specified must be the
     * appropriate type for this field.
     * 
     * @param value
     */
    public boolean trySetValue(String value) {
    	// A null value clears the field to "" and counts as accepted.
    	if( value == null ) {
    		this.value = "";
    		return true;
    	}
    	
    	try {
	    	switch(type) {
		    	case FieldDef.TYPE_STRING:
		    	case FieldDef.TYPE_MEMO:
		    	case FieldDef.TYPE_CALCULATED:
		    	    this.value = value;
		    	    return true;
		    	case FieldDef.TYPE_INTEGER:
		    	    // The parse only validates. The caller's text is stored as given, so "007"
		    	    // stays "007".
		    	    Integer.parseInt(value);
		    	    this.value = value;
		    	    return true;
		    	case FieldDef.TYPE_DOUBLE:
		    	    Double.valueOf(value);
		    	    this.value = value;
		    	    return true;
		    	case FieldDef.TYPE_DATE:
		    	    Database.getInstance().parseDate(value);
		    	    this.value = value;
		    	    return true;
		    	case FieldDef.TYPE_BOOLEAN:
		    	    // The comparison is made in upper case, so yesLabel and noLabel match here
		    	    // only if the bundle gives them in upper case. Accepted input is normalised to
		    	    // the label, e.g. "true" becomes yesLabel.
		    	    String cleanValue = value.toUpperCase();
		    	    if( cleanValue.equals(FieldDef.yesLabel) ||
		    	        cleanValue.equals("Y") ||
		    	        cleanValue.equals("1") ||
		    	        cleanValue.equals("TRUE") ) {
		    	        this.value = FieldDef.yesLabel;
		    	        
		    	        return true;
		    	    }
		    	    else
		    	        if( cleanValue.equals(FieldDef.noLabel) ||
		    	            cleanValue.equals("N") ||
		    	            cleanValue.equals("0") ||
		    	            cleanValue.equals("FALSE") ) {
		    	            this.value = FieldDef.noLabel;
		    	        
		    	            return true;
		    		}
		    	    return false;
		    	case FieldDef.TYPE_CATEGORY:
		    	    if( category == null ) {
		    	        return false;
		    	    }
		    	    
		    	    // When the value is not in the category, execution falls through to default
		    	    // and returns false.
		    	    if( Database.getInstance().getCategory(category).contains(value) ) {
		    	        this.value = value;
		    	        return true;
		    	    }
		    	// TYPE_COUNTER and any unknown type end here, so this method never accepts a value
		    	// for them.
		    	default:
		    	    return false;
	    	}
    	}
    	// Catch parsing type errors
    	catch(Exception e) {
    		// Any exception, including one from the Database lookups, reports rejection and leaves
    		// the previous value unchanged.
    		return false;
    	}
    }

    /**
     * Gets the value of this field.
     * 
     * @return The value of the field.
     */
    public String getValue() {
    	return value;
    }
    
    /**
     * Gets the value of this field for display purposes.
     * 
     * @return The value of the field.
     */
    public String getDisplayValue() {
		return getValue();
    }

    /**
     * Gets the type of the field.
     *
     * @return The type of field.
     */
    public int getType() {
    	return type;
    }
    
    /**
     * Gets the type names.
     * @return String array of type names.
     */
    public static String[] getTypeNames() {
        return TYPE_NAMES;
    }
    
    /**
     *  Sets the type from a type name.
     * @param typeName The type name to set.
     * @throws CardException If the value specified is not a valid FieldDef type.
     */
    public void setType(String typeName) throws CardException {
        // look up type index
        for( int idx = 0; idx < TYPE_NAMES.length; idx++ ) {
            if( TYPE_NAMES[idx].equals(typeName) ) {
                type = idx;
                break;
            }
        }
        
        // When the name is unknown, the loop above never assigns, so type keeps its previous value
        // before the exception is thrown.
        if( getTypeIndex(typeName) == TYPE_UNKNOWN ) {
            throw new CardException("Field type " + typeName + " is not defined");
        }
    }
    
    /**
     * Returns the highest type index.
     * @return The highest type index.
     */
    public static int getMaxType() {
        return MAX_TYPE;
    }
    
    /**
     * Returns the type name.
     * @param typeIndex
     * @return The type name for the specified type.
     */
    public static String getTypeName(int typeIndex) {
        // Out-of-range indices, including TYPE_UNKNOWN, give null, so an untyped field prints and
        // serialises its type as null.
        if( typeIndex < 0 || typeIndex > MAX_TYPE ) return null;
        
        return TYPE_NAMES[typeIndex];
    }
    
    /**
     * Returns the type index.
     * @param typeName
     * @return The type index for the specified type name.
     */
    public static int getTypeIndex(String typeName) {
        for( int idx = 0; idx < TYPE_NAMES.length; idx++ ) {
            // The match is case-sensitive. A null name matches nothing and yields TYPE_UNKNOWN.
            if( TYPE_NAMES[idx].equals(typeName) ) return idx;
        }
        
        return TYPE_UNKNOWN;
    }
    
    /**
     * Returns the name of the field.
     * @return The name of the field.
     */
    public String getName() {
    	return name;
    }

    /**
     * Sets the name of the field.
     * @param name
     */
    public void setName(String name) {
    	this.name = name;
    }
    
    /**
     * Sets that the field is mandatory
     * @param mandatory True if the field is mandatory, false otherwise.
     */
    public void setMandatory(boolean mandatory) {
    	this.mandatory = mandatory;
    }
    
    /**
     * Determines if the field is mandatory.
     * @return True if the field is mandatory, false otherwise.
     */
    public boolean isMandatory() {
    	return mandatory;
    }
    
    public void setMemoLines(int memoLines) {
        this.memoLines = memoLines;
    }
    
    public int getMemoLines() {
        return memoLines;
    }
    
    /**
     * Parses the specified String as he type specified.
     * @param type
     * @param value
     * @return An Object representing that String value interpreted as the specified type.
     */
    public static Object parseValue(int type, String value) throws NumberFormatException, ParseException {
        // Null or empty text yields null for every type, before the type is looked at.
        if( value == null || value.length() == 0 ) return null;
        
        switch(type) {
	        case FieldDef.TYPE_CALCULATED:
	        case FieldDef.TYPE_STRING:
	        case FieldDef.TYPE_MEMO:
	        case FieldDef.TYPE_CATEGORY:
	            return value;
	        case FieldDef.TYPE_INTEGER:
	            return new Integer(value);
	        case FieldDef.TYPE_DATE:
	            return Database.getInstance().parseDate(value);
	        case FieldDef.TYPE_DOUBLE:
	        // Counter values are parsed as Double, e.g. "12" becomes 12.0.
	        case FieldDef.TYPE_COUNTER:
	            return new Double(value);
	        case FieldDef.TYPE_BOOLEAN:
	            // the yes label as trySetValue stores it (compared in upper case), or "true"
	            return new Boolean(value.toUpperCase().equals(FieldDef.yesLabel) || new Boolean(value).booleanValue());
        }
        
        // Reached only for type codes outside the switch, e.g. TYPE_UNKNOWN.
        return null;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer(name);
        
        // Parts are comma-joined in the fixed order name, type, mandatory, category, counter.
        // Omitted parts shift the positions of later ones.
        sb.append(",");
        sb.append(getTypeName(type));
        
        // If boolean do not include mandatory flag
        if( type != TYPE_BOOLEAN ) {
            sb.append(",");
            sb.append(mandatory);
        }
        
        if( category != null ) {
            sb.append(",");
            sb.append(category);
        }
        
        if( counter != null ) {
            sb.append(",");
            sb.append(counter);
        }
        
        return sb.toString();
    }
    
    /**
     * Returns an XmlElement representing this FieldDef.
     * @return XmlElement containing FieldDef information.
     */
    public XmlElement toXmlElement() {
        XmlElement element = new XmlElement();
        
        element.setName("field");
        element.setAttribute("name", name);
        element.setAttribute("type", getTypeName(type));
        // Written as a Boolean so that the constructor's new Boolean(String) reads it back
        // unchanged.
        element.setAttribute("mandatory", new Boolean(mandatory));
        
        if( category != null ) {
            element.setAttribute("category", category);
        }
        if( counter != null ) {
            element.setAttribute("counter", counter);
        }
        
        if( type == TYPE_MEMO ) {
            // Only memo fields keep memoLines. Other types reload with the default of 3.
            element.setIntAttribute("memoLines", memoLines);
        }
        
        if( value != null && value.length() > 0 ) {
            // The constructor maps both "calculation" and "default" back to value, so which
            // attribute is used depends only on the type.
            if( type == TYPE_CALCULATED ) {
                element.setAttribute("calculation", value);
            }
            else {
                element.setAttribute("default", value);
            }
        }
        
        return element;
    }
}
