// Replacement written for this program: the toolkit's JCSortInterface is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.util;

/** The comparison JCqsort uses. */
public interface JCSortInterface
{
    /** True when a is greater than b. */
    boolean compare(Object a, Object b);
}
