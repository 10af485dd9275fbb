// Replacement written for this program: the toolkit's JCSortable is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.util;

/** The comparison JCVector.sort hands to its sort algorithm. */
public interface JCSortable
{
    /** Negative, zero or positive as a is less than, equal to or greater than b. */
    int compare(Object a, Object b);
}
