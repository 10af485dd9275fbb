package jclass.bwt;

/**
 * Implemented by components whose items can be selected; listeners receive changes through
 * itemChanged.
 */
public interface JCItemSelectable
{
    
    /**
     * Get the items.
     */
    public Object[] getItems();
    
    /**
     * Add an item selection listener.
     * 
     * @param listener The listener to add.
     */
    public void addItemListener(JCItemListener listener);
    
    /**
     * Remove an item selection listener.
     * 
     * @param listener The listener to remove.
     */
    public void removeItemListener(JCItemListener listener);

}
