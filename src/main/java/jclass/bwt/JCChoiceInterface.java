/*
 * Choice control contract: string items, selection by value or index, item listeners.
 */
package jclass.bwt;

public interface JCChoiceInterface {

    public void addItemListener(JCItemListener listener);

    public void setItems(String[] list);

    public void selectItem(String value);

    public int getSelectedIndex();
}
