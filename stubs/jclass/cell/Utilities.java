// Replacement written for this program: the toolkit's Utilities is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.cell;

import java.util.Arrays;

public class Utilities
{
    /** A new array: the keys followed by key. */
    public static KeyModifier[] addKey(KeyModifier[] keys, KeyModifier key)
    {
	KeyModifier[] all = Arrays.copyOf(keys, keys.length + 1);
	all[keys.length] = key;
	return all;
    }
}
