/*
 * AWT list showing each database field name, with an asterisk after mandatory ones; it clears and
 * rebuilds from the Database singleton when the event is null or its name contains "Field".
 */
package app.aldarex;

import java.awt.List;
import java.util.Observable;
import java.util.Observer;

public class FieldList extends List implements Observer {
  private AldaRex owner = null;

  public FieldList(AldaRex owner) {
    this.owner = owner;
    // A null event counts as a field change, so this fills the list at construction.
    update(null, null);
  }
  
  public void update(Observable obs, Object obj) {
    String update = (String)obj;
    // fields must be updated
    if(update==null || update.indexOf("Field")>-1) {
      removeAll();
      Database db = Database.getInstance();
      for(int i=0; i<db.getFieldCount(); i++) {
        FieldDef fd = db.getField(i);
        if(fd.isMandatory()) {
          add((fd.getName()+"*"));
        } else {
          add(fd.getName());
        }
      }
    }
  }
}
