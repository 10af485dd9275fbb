package jclass.util;

import java.util.Date;
import java.util.Vector;

/**
* QuickSort
*/
public class JCqsort
{
    private Vector          items;
    private int 			order;
    private JCSortInterface comparator;
    
    public static final int ASCENDING = 0, DESCENDING = 1;
    
    public JCqsort(Vector v, JCSortInterface comparator)
    {
	items = v;
	this.comparator = comparator;
    }
    
    /**
    * Returns <code>true</code> if thisItem is greater than itemToMatch, otherwise <code>false</code>
    * @param thisItem  Item to compare
    * @param itemToMatch   Item to match
    */
    public static boolean isGreater(Object thisItem, Object itemToMatch, JCSortInterface comparator)
    {
	// Null is never greater than anything, and any non-null value is greater than null.
	if (thisItem == null && itemToMatch == null)
	  return false;
	else if (thisItem == null && itemToMatch != null)
	  return false;
	else if (thisItem != null && itemToMatch == null)
	  return true;	//thisItem is greater when itemToMatch is null

	// A comparator's boolean is taken as "thisItem is greater"; isLess swaps the arguments to
	// reuse it.
	if (comparator != null)
		return comparator.compare(thisItem, itemToMatch);
	else if (thisItem instanceof String && itemToMatch instanceof String) {
	    if (((String)thisItem).compareTo(((String)itemToMatch)) <= 0)
		return false;
	    else
		return true;
	} else if (thisItem instanceof Number && itemToMatch instanceof Number) {
	    // Mixed Number types compare as doubles, so Integer 2 is less than Double 2.5.
	    if (((Number)thisItem).doubleValue() > 
		((Number)itemToMatch).doubleValue())
		return true;
	    else
		return false;
	} else if (thisItem instanceof Date && itemToMatch instanceof Date) {
	    if (((Date)thisItem).getTime() > 
		((Date)itemToMatch).getTime())
		return true;
	    else
		return false;
	} else if (thisItem instanceof JCString && itemToMatch instanceof JCString) {
	    if (((JCString)thisItem).getString().compareTo(((JCString)itemToMatch).getString()) <= 0)
		return false;
	    else
		return true;
	}
	else {
	    try {
		// Unmatched or mixed types fall back to comparing their toString() text.
		if (thisItem.toString().compareTo(itemToMatch.toString()) <= 0)
		    return false;
		else
		    return true;
	    } catch (Exception ex) {
		//Just ignore for compare - this should never really happen		
		return true;
	    }
	}
    }
    
    /**
    * Returns <code>true</code> if thisItem is less than itemToMatch, otherwise <code>false</code>
    * @param thisItem  Item to compare
    * @param itemToMatch   Item to match
    */
    public static boolean isLess(Object thisItem, Object itemToMatch, JCSortInterface comparator)
    {
	// A non-null value also counts as less than null. Together with isGreater, this puts nulls
	// first in both ascending and descending order.
	if (thisItem == null && itemToMatch == null)
	  return false;
	else if (thisItem == null && itemToMatch != null)
	  return false;
	else if (thisItem != null && itemToMatch == null)
	  return true;	//thisItem is less when itemToMatch is null

	if (comparator != null)
		return comparator.compare(itemToMatch, thisItem);
	else if (thisItem instanceof String && itemToMatch instanceof String) {
	    if (((String)thisItem).compareTo(((String)itemToMatch)) >= 0)
		return false;
	    else
		return true;
	} else if (thisItem instanceof Number && itemToMatch instanceof Number) {
	    if (((Number)thisItem).doubleValue() < 
		((Number)itemToMatch).doubleValue())
		return true;
	    else
		return false;
	} else if (thisItem instanceof Date && itemToMatch instanceof Date) {
	    if (((Date)thisItem).getTime() < 
		((Date)itemToMatch).getTime())
		return true;
	    else
		return false;
	} else if (thisItem instanceof JCString && itemToMatch instanceof JCString) {
	    if (((JCString)thisItem).getString().compareTo(((JCString)itemToMatch).getString()) >= 0)
		return false;
	    else
		return true;
	}
	else {
	    try {
		if (thisItem.toString().compareTo(itemToMatch.toString()) >= 0)
		    return false;
		else
		    return true;
	    } catch (Exception ex) {
		//Just ignore for compare - this should never really happen		
		return true;
	    }
	}
    }

	/**
	 * Sort the vector and return an array of sorted indices
	 * @param column col to sort by
	 */
	public int[] sortIndices(int column)
	{
		return sortIndices(column, ASCENDING);
	}

	public int getOrder()
	{ return order; }

	/**
	 * Sort the vector in ascending or descending order and return an array of sorted indices
	 * @param column col to sort by
	 * @param order ASCENDING or DESCENDING
	 */
	public int[] sortIndices(int column, int order)
	{
		int[] sortedItems;
		
		this.order = order;

		boolean useSortedItems = true;
		//Prefix each row with its original index so the sorted order can be mapped back
		for (int i = 0; i < items.size(); i++)
		{
			Object obj = items.elementAt(i);
			if (obj != null && !(obj instanceof Vector)) {
				useSortedItems = false;
			}
			else {
				Vector element = (Vector)obj;
				if (element == null)
				{
				  	// A null row is replaced in items by an empty Vector so it can carry its
				  	// index.
				  	items.setElementAt(element = new Vector(), i);
				}

				element.insertElementAt(new Integer(i), 0);
			}
		}

		// Column + 1, because slot 0 of every row now holds its original index.
		quickSort(items, column + 1);

		if (useSortedItems == false) {
			// Take the indices out of the rows again
			for (int i = 0; i < items.size(); i++)
				if (items.elementAt(i) instanceof Vector)
					((Vector)items.elementAt(i)).removeElementAt(0);
			return null;
		}
		else {
			sortedItems = new int[items.size()];
			for (int i = 0; i < items.size(); i++)
			{
				Vector vect = (Vector)items.elementAt(i);
				// Maps original row to new position. Rows [c,a,b] sort to [a,b,c], giving [2,0,1].
				sortedItems[((Integer)vect.elementAt(0)).intValue()] = i;
				vect.removeElementAt(0);
			}
		}
		return sortedItems;
	}

	/**
	 * The middle item is moved first and is the pivot, so input that is already ordered splits
	 * in halves. Items equal to the pivot go left, so ties are not kept in input order, and many
	 * equal keys still recurse once per item.
	 */
	private void quickSort(Vector items, int column)
	{
		if (items.size() < 2)
			return;	//Nothing to sort

		//Partition the items
		Vector lhs = new Vector(), rhs = new Vector();
		Object partition = items.elementAt(items.size() / 2);
		items.setElementAt(items.elementAt(0), items.size() / 2);
		items.setElementAt(partition, 0);

		if (partition instanceof Vector) {
			Vector element = (Vector)partition;
			if (column < element.size())
				partition = element.elementAt(column);
			else
				partition = null;
		}

		for (int i = 1; i < items.size(); i++)
		{
			Object item = items.elementAt(i);
			Object key = item;

			if (item instanceof Vector) {
				Vector element = (Vector)item;
				if (column < element.size())
					key = element.elementAt(column);
				else
					key = null;
			} 
			
			if (order == ASCENDING) {
				if (isGreater(key, partition, comparator))
					rhs.addElement(item);
				else
					lhs.addElement(item);
			}
			else {
				if (isLess(key, partition, comparator))
					rhs.addElement(item);
				else
					lhs.addElement(item);
			}
		}

		//qsort both sides
		quickSort(lhs, column);
		quickSort(rhs, column);

		//Copy partition from lhs to rhs
		lhs.addElement(items.elementAt(0));

		copyPartitions(items, lhs, rhs);
	}
    
    private void copyPartitions(Vector result, Vector lhs, Vector rhs)
    {
	// The result is the vector that was passed in, so items is reordered in place.
	result.removeAllElements();
	for (int i = 0; i < lhs.size(); i++)
	    result.addElement(lhs.elementAt(i));
	for (int i = 0; i < rhs.size(); i++)
	    result.addElement(rhs.elementAt(i));
    }
}
