// Replacement written for this program: the toolkit's JCEventListener is missing.
package jclass.bwt;

/** The root of the toolkit's listener interfaces. */
public interface JCEventListener extends java.util.EventListener
{
}
