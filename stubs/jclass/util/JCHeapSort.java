// Replacement written for this program: the toolkit's JCHeapSort is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.util;

/** Heap sort, the JCVector default. */
public class JCHeapSort implements JCSortAlgorithm
{
    public void sort(Object[] data, int left, int right, int count, JCSortable s, int[] index)
    {
	right = Math.min(right, count - 1);
	if (index != null)
	    for (int i = left; i <= right; i++)
		index[i] = i;
	int n = right - left + 1;
	for (int i = n / 2 - 1; i >= 0; i--)
	    siftDown(data, left, i, n, s, index);
	for (int end = n - 1; end > 0; end--) {
	    swap(data, index, left, left + end);
	    siftDown(data, left, 0, end, s, index);
	}
    }

    /** Moves the element at heap place i down a heap of n places starting at data[base]. */
    private static void siftDown(Object[] data, int base, int i, int n, JCSortable s, int[] index)
    {
	for (int child; (child = 2 * i + 1) < n; i = child) {
	    if (child + 1 < n && s.compare(data[base + child + 1], data[base + child]) > 0)
		child++;
	    if (s.compare(data[base + child], data[base + i]) <= 0)
		return;
	    swap(data, index, base + i, base + child);
	}
    }

    private static void swap(Object[] data, int[] index, int a, int b)
    {
	Object o = data[a];
	data[a] = data[b];
	data[b] = o;
	if (index != null) {
	    int t = index[a];
	    index[a] = index[b];
	    index[b] = t;
	}
    }
}
