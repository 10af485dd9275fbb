// Replacement written for this program: the toolkit's JCSortAlgorithm is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.util;

/** A sort that JCVector can use. */
public interface JCSortAlgorithm
{
    /**
     * Sorts data[left..right] (no further than count elements) by s. A non-null index gets, for
     * each sorted place, the place the element came from.
     */
    void sort(Object[] data, int left, int right, int count, JCSortable s, int[] index);
}
