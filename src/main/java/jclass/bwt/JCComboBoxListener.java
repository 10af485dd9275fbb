/*
 * Listener notified before and after a combo box selection change.
 */
package jclass.bwt;

public interface JCComboBoxListener extends JCEventListener {

    public void selectionWillChange(JCComboBoxEvent evt);

    public void selectionChanged(JCComboBoxEvent evt);
}
