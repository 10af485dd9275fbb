// Replacement written for this program: the toolkit's KeyModifier is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.cell;

/** A key with its modifier mask, such as a key a cell editor keeps for itself. */
public class KeyModifier
{
    public final int keyCode, modifiers;
    /** The third argument of the longer constructor, kept as given; nothing here reads it. */
    public final boolean flag;

    public KeyModifier(int keyCode, int modifiers)
    {
	this(keyCode, modifiers, false);
    }

    public KeyModifier(int keyCode, int modifiers, boolean flag)
    {
	this.keyCode = keyCode;
	this.modifiers = modifiers;
	this.flag = flag;
    }
}
