package app.aldarex;

import xml.XmlElement;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a single record in the database. It is basically a Hashtable with the keys being the field
 * names and the values being the value of that field.
 *
 */
public class CardRecord implements Cloneable, Transferable {

  /**
   * A Hashtable where the values are the values of the field in the card and the keys are the names of the
   * fields.
   */
  private Hashtable values = new Hashtable();


  /**
   * Constructs a CardRecord with no initial values.
   */
  public CardRecord() { }          
  

  /**
   * Constructs a CardRecord using the values in the Hashtable.
   *
   * @param values Hashtable with the keys set to the field names and the values the values of those fields.
   */
  public CardRecord(Hashtable values) {
    // The table passed in is kept as given, not copied, so later changes made through either
    // reference affect both.
    this.values = values;
  }


  /**
   * Sets the values using a Hashtable. The keys should be the field names and the values should be of the
   * same type as the field in the deck definition.
   *
   * @param values The hashtable of values.
   */
  public void setValues(Hashtable values) {
    this.values = values;
  }


  /**
   * Sets a given field in the deck to a specified value.
   *
   * @param field The name of the field.
   * @param value The value to set it to.
   */
  public void putValue(String field, Object value) {             
    // Null is never stored, because Hashtable rejects null values. Passing null leaves any old
    // value in place.
    if (value != null) {
      values.put(field, value);
    }
  }


  /**
   * Gets the value in the card under the given key name.
   *
   * @param key The field we want.
   *
   * @return The value, or null if it doesn't exist.
   */
  public Object getValue(String key) {
    return values.get(key);
  }

  /**
   * Joins the values of two keys together.
   * @param key1 The first key to join
   * @param key2 The second key to join
   * @return the joined String
   */
  public Object joinValues(String key1, String key2){
    // This returns null only when both values are missing, and the second key is ignored when key2
    // is null. For example, "ab" and "12" give "ab12".
    String result = null;
    Object value1 = getValue(key1);
    if(value1 != null){
      result = value1.toString();            
    }
    if (key2 != null){
      Object value2 = getValue(key2);
      if(value2 != null){
        if(result == null){
          result = value2.toString();          
        } else {
          result += value2;          
        }
      }
    }
    return result;
  }

  /**
   * Gets a string representing the field. If firstLineOnly is true then only the first line of
   * a multiline textfield is returned. This allows the list to remain uncluttered.
   *
   * @param key The parameter key
   * @param firstLineOnly If true, then only the first line of a textfield is displayed
   * @return The text as a string
   */
  public String getText(String key, boolean firstLineOnly) {
    Object value = values.get(key);

    if (value == null) {
      return null;
    }

    Database model = Database.getInstance();
    // The key must name a field of the current deck. An unknown key with a stored value makes
    // field null here.
    FieldDef field = model.findField(key);

    switch (field.getType()) {
      case FieldDef.TYPE_MEMO: // text
        String text = value.toString();
        if (text == null) {
          text = null;
        } else if (firstLineOnly) {
          // Only the text before the first newline is returned, which keeps list rows to a single
          // line.
          int index = text.indexOf("\n");
          if (index > -1) {
            text = text.substring(0, index);
          }
        }
        return text;

      case FieldDef.TYPE_BOOLEAN:
        return ((Boolean) value).booleanValue() ? FieldDef.yesLabel : FieldDef.noLabel;

      case FieldDef.TYPE_DATE:
        Date date = (Date) value;
        return model.formatDate(date);

      default:
        return value.toString();
    }
  }


  /**
   * Gets the field-value mappings as a Hashtable.
   *
   * @return The hashtable containing the values.
   */
  public Hashtable getValues() {
    return values;
  }


  /**
   * Gives the number of fields for this record.
   *
   * @return The number of fields.
   */
  public int size() {
    // values is null only when null was passed in through the constructor or setValues.
    if (values == null) {
      return 0;
    } else {
      return values.size();
    }
  }


  /**
   * Removes the value corresponding to the key if present.
   *
   * @param key The key to remove.
   */
  public void removeValue(String key) {
    values.remove(key);
  }


  /**
   * Renames the value under the given key. If the field exists.
   *
   * @param oldKey The old key name.
   * @param newKey The new key name.
   */
  public void renameValue(String oldKey, String newKey) {
    // Removing first and then putting means a missing old key adds nothing under the new name.
    Object value = values.remove(oldKey);
    if (value != null) {
      values.put(newKey, value);
    }
  }


  /**
   * Stores the value of a field as text when its type changes. Newlines of a former text
   * field become spaces.
   *
   * @param key The name of the field.
   * @param oldType The old type.
   * @param newType The new type.
   */
  public void normalizeValue(String key, int oldType, int newType) {
    if (oldType == newType) {
      return;
    }

    // The deck already holds the new type, so the value is written as the old type shows it: a
    // date in the deck's format, a flag as its yes/no label. It is then stored as a String.
    Object old = values.get(key);
    if (old == null) {
      return;
    }
    String value = oldType == FieldDef.TYPE_DATE ? Database.getInstance().formatDate((Date) old)
        : oldType == FieldDef.TYPE_BOOLEAN ? (((Boolean) old).booleanValue() ? FieldDef.yesLabel : FieldDef.noLabel)
        : old.toString();
    if (oldType == FieldDef.TYPE_MEMO) {
      value = value.replace('\n', ' ');
    }

    values.put(key, value);
  }


  /**
   * Converts the record to a string of the form name=value on newlines. This is mainly for debugging but the
   * string can be parsed by a Properties object.
   *
   * @return The record in string form.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    // The order of the lines follows Hashtable iteration and is not the deck's field order.
    Enumeration keys = values.keys();
    while (keys.hasMoreElements()) {
      String key = keys.nextElement().toString();
      buffer.append(key).append("=").append(values.get(key)).append("\n");
    }

    return buffer.toString();
  }


  /**
   * Converts the CardRecord into XML. It should be of the form:
   *
   * &lt;Card&gt; &lt;field name="fieldName"&gt;value&lt;/field&gt; &lt;/Card&gt;
   *
   * @return The XML element
   */
  public XmlElement toXml() {

    Database model = Database.getInstance();

    Enumeration keys = values.keys();
    XmlElement record = new XmlElement();
    record.setName("Card");

    while (keys.hasMoreElements()) {
      String key = keys.nextElement().toString();

      XmlElement field = new XmlElement();
      field.setName("field");
      field.setAttribute("name", key);

      Object value = values.get(key);
      String content = null;

      // Dates use the deck's date format so they read back the same way. Other values are trimmed,
      // which drops leading and trailing whitespace from text fields.
      if (value instanceof Date) {
        Date date = (Date) value;
        content = model.formatDate(date);
      } else {
        content = value.toString().trim();
      }
      field.setContent(content);
      record.addChild(field);
    }

    return record;

  }


  /**
   * Used by drag and drop system to transfer details of a card.
   * @param flavor The requested flavor
   * @return The object containing the data
   * @throws UnsupportedFlavorException if flavor not supported
   * @throws IOException If the data transfer fails
   */
  public Object getTransferData(DataFlavor flavor)
          throws UnsupportedFlavorException, IOException {
    // The plain text flavor gets the name=value text from toString as a stream in its charset
    // (unicode); any other request gets the text itself.
    if (flavor.equals(DataFlavor.plainTextFlavor)) {
      return new ByteArrayInputStream(this.toString().getBytes("unicode"));
    }
    return this.toString();
  }


  /**
   * Gets the flavors the card can be transferred in.
   * @return The plain text flavor only
   */
  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor f[] = new DataFlavor[1];
    f[0] = DataFlavor.plainTextFlavor;
    return f;
  }


  /**
   * Tells whether the given flavor is supported.
   * @param flavor The flavor to check
   * @return true for the plain text flavor
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (flavor.equals(DataFlavor.plainTextFlavor)) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Clones a card
   * @return The clone
   * @throws CloneNotSupportedException if methods fails
   */
  protected Object clone() throws CloneNotSupportedException {
    // The clone gets a copy of the values Hashtable, so changing its values leaves the original.
    CardRecord copy = (CardRecord) super.clone();
    copy.values = (Hashtable) values.clone();
    return copy;
  }
}
