// Replacement written for this program: the toolkit's JCSerializable is missing.
package jclass.bwt;

/** Marks the toolkit's serializable classes. */
public interface JCSerializable extends java.io.Serializable
{
}
