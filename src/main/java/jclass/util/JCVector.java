package jclass.util;

import java.util.Vector;

/**
 * JCVector extends Vector, with some useful additional methods.  The 
 * most powerful addition is the <code>sort</code> method, which links
 * up to the HeapSort algorithm.
 */

public class JCVector extends Vector
{
    JCSortAlgorithm        	sortAlgorithm;
    
    /**
    * Constructs a vector with an initial capacity of one and capacityIncrement of ten
    */
    public JCVector()
    {
	// With a fixed increment of ten the capacity grows by ten each time instead of doubling.
	super(1, 10);
    }
    
    /**
    * Constructs a vector with the specified initial capacity and capacityIncrement of ten
    */
    public JCVector(int initialCapacity)
    {
	super(initialCapacity, 10);
    }
    
    /**
    * Constructs a vector with the specified initial capacity and capacityIncrement
    */
    public JCVector(int initialCapacity, int capacityIncrement)
    {
	super(initialCapacity, capacityIncrement);
    }
    
    /**
    * Copy and return a deep copy of the specified vector.
    * This constructor is very handy for copying nested vectors contained in other vectors.
    */
    public JCVector(Vector v)
    {
	Object obj;
	
	// A null source leaves this vector empty.
	if (v == null)
	  return;

	for (int i=0; i < v.size(); i++)
	{
	  obj = v.elementAt(i);
	  // Nested Vectors are copied recursively into new JCVectors. JCString is matched by class
	  // name and kept by reference like any other element, so only the Vector nesting is
	  // duplicated.
	  if (obj == null || !(obj instanceof Vector) || obj.getClass().getName().equals("jclass.util.JCString"))
	      addElement(v.elementAt(i));
	  else
	      addElement(new JCVector((Vector) obj));
	}
    }
    
    /**
    * Constructs a vector with the specified elements
    */
    public JCVector(Object[] a)
    {
	setElements(a);
    }
    
    /**
    * Sets the increment by which size grows when the current capacity is exceeded.
    * @param capacityIncrement  new capacity increment
    */
    public void setCapacityIncrement(int capacityIncrement)
    {
	this.capacityIncrement = capacityIncrement;
    }
    
    /**
    * Add an item to the vector only if doesn't already exist.
    */    
    public final void addUnique(Object newElement)
    {
	if (!contains(newElement))
	    addElement(newElement);
    }
        
    /**
    * Get the element at the specified index.
    * @param index    element index
    */    
    public final Object getElement(int index) 
    {
	return elementAt(index);
    }
    
    /**
    * Indicate whether another vector has the same number of elements with the same values.
    * @param v     a Vector object
    */
    private boolean sameElements(JCVector v)
    {
	if (v == null || elementCount != v.size())
	    return false;
	for (int i = 0; i < elementCount; i++) 
        {
	    if (elementData[i] == null) 
            {
		if (v.elementData[i] != null)
		    return false;
	    } 
            else if (!elementData[i].equals(v.elementData[i]))
	        return false;
	}
	return true;			
    }
        
    /**
    * Remove a number of consecutive items starting at the specified
    * index.
    */
    public final synchronized void removeElementsFrom(int start, int number)
    {
	// Always removes at start, because each removal shifts the later elements down. It stops early
	// at the end: start 2 and number 3 on a 4-element vector removes only 2 elements.
	for (int next = start; next < start+number && start < elementCount; next++)
	    removeElementAt(start);
    }
    
    /**
    * Put an element at a particular index.  Stretches the vector and
    * inserts null elements if index is bigger than element count.
    * @param i    element index
    * @param o    object
    */
    public synchronized void putElement(int i, Object o)
    {
	// A non-null value stretches the vector with nulls up to index i. A null value past the end
	// changes nothing, so storing null never grows the vector.
	if (o != null) {
	    if (elementCount < i+1)
		setSize(i+1);
	    elementData[i] = o;
	} 
	else
	{
	    if (i < elementCount)
	        elementData[i] = null;
	}
    }
    
    /**
    * Make the vector grow to the specified size if it is smaller.
    * Normally used to force a minimum size.
    * @param size  new vector size
    */
    public final synchronized void growTo(int size)	
    {
	if (size > elementCount) 
        {
	    ensureCapacity(size);
	    // The count is raised directly rather than through setSize, and the vector never shrinks
	    // here.
	    elementCount = size;
	}
    }
    
    /**
    * Truncate the end of the array after all null elements.
    */    
    public final synchronized void trimNulls()  
    {
	int i;
	// Scans back from the end over nulls; an all-null vector ends up empty.
	for (i = elementCount - 1; i >= 0 && elementData[i] == null; --i)
	    ;
	elementCount = i + 1;
	trimToSize();
    }
    
    /**
    * Represent the Vector as an array of Objects.
    */    
    public final synchronized Object[] toObjectArray() 
    {
	Object[] a = new Object[elementCount];
	System.arraycopy(elementData, 0, a, 0, elementCount);
	return a;
    }    
        
    /**
    * Replace the contents of the vector with the elements of the array.
    */    
    public final synchronized void setElements(Object[] a) 
    {
	if (a == null) 
        {
	    removeAllElements();    
	} 
	else 
        {
	    // The array's element references are copied, and its length becomes the new size. An empty
	    // array leaves the vector empty.
	    ensureCapacity(a.length);
	    elementCount = a.length;
	    System.arraycopy(a, 0, elementData, 0, a.length);
	}
    }    
    
    /**
    * Get the element at the start of the vector
    */
    public final synchronized Object getHead()
    {
	if (elementCount > 0)
	    return elementData[0];
	else
	    return null;
    }
    
    /**
    * Get the element at the end of the vector
    */
    public final synchronized Object getTail()
    {
	if (elementCount > 0)
	    return elementData[elementCount-1];
	else
	    return null;
    }
    
    /**
    * Sort from the element range specified by the left and right indices.
    * Performs the sort using the sort interface class provided and constructs an index based on the sorted elements.
    * If an index array is provided, the sort will fill it, the assumption being that you are sorting on another column
    * of data rather then the elements of the Vector.
    * @param left     index of left bound - lowest array limit
    * @param right    index of right bound - highest array limit
    * @param s        compare interface for sort
    * @param index    index used to record sorted order
    */
    public synchronized void sort(int left, int right, JCSortable s, int[] index)
    {
	// HeapSort is created lazily and only when no algorithm was set.
	if (sortAlgorithm == null)
	    sortAlgorithm = new JCHeapSort();
	
	// The live element count is passed because the backing array can be longer than the vector. A
	// non-null index array is filled by the algorithm.
	sortAlgorithm.sort(elementData, left, right, elementCount, s, index);
    }    
	    
    /**
    * Sort from the element range specified by the left and right indices.
    * Performs the sort using the sort interface class provided.
    * @param left     index of left bound - lowest array limit
    * @param right    index of right bound - highest array limit
    * @param s        compare interface for sort
    */
    public synchronized void sort(int left, int right, JCSortable s)
    {
	sort(left, right, s, null);
    }

     
    /**
    * Sort handling the simple case where a sort interface is supplied.  The sort will handle virtual arrays, using the 
    * sort interface information provided.
    * @param s        compare interface for sort
    */
    public synchronized void sort(JCSortable s)
    {
	// An empty vector passes right = -1.
	sort(0, size()-1, s);
    }
    
    /**
    * Set the sort algorithm to use for sorting
    */
    public void setSortAlgorithm(JCSortAlgorithm sortAlgorithm)
    {
	this.sortAlgorithm = sortAlgorithm;
    }
    
    /**
    * Get the algorithm used for sorting
    */
    public JCSortAlgorithm getSortAlgorithm()
    {
	return sortAlgorithm;	
    }
}
