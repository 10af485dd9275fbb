// Replacement written for this program: the toolkit's JCConverter is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.util.regex.Pattern;

/**
 * Converts applet parameter strings to property values. Each method returns its default when
 * the string is null or cannot be read.
 */
public class JCConverter
{
    /** A colour as a number, such as "#c0c0c0". */
    public Color toColor(String s, Color def)
    {
	try {
	    return s == null ? def : Color.decode(s.trim());
	} catch (NumberFormatException e) {
	    return def;
	}
    }

    /** A font as Font.decode reads it, such as "Dialog-BOLD-12". */
    public Font toFont(String s, Font def)
    {
	return s == null ? def : Font.decode(s.trim());
    }

    /** Insets as "top,left,bottom,right". */
    public Insets toInsets(String s, Insets def)
    {
	String[] v = s == null ? null : s.split(",");
	if (v == null || v.length != 4)
	    return def;
	return new Insets(toInt(v[0], def.top), toInt(v[1], def.left),
			  toInt(v[2], def.bottom), toInt(v[3], def.right));
    }

    public int toInt(String s, int def)
    {
	try {
	    return s == null ? def : Integer.parseInt(s.trim());
	} catch (NumberFormatException e) {
	    return def;
	}
    }

    /** The value at the index of the name s (any case) in names. */
    public int toEnum(String s, String name, String[] names, int[] values, int def)
    {
	for (int i = 0; s != null && i < names.length; i++)
	    if (names[i].equalsIgnoreCase(s.trim()))
		return values[i];
	return def;
    }

    /** A list of items separated by the given character, each trimmed when trim is set. */
    public JCVector toVector(Component comp, String s, char separator, boolean trim, JCVector def)
    {
	if (s == null)
	    return def;
	JCVector v = new JCVector();
	for (String item : s.split(Pattern.quote(String.valueOf(separator)), -1))
	    v.addElement(trim ? item.trim() : item);
	return v;
    }

    /** A label value: the string itself. */
    public Object toLabel(Component comp, String s, Object def)
    {
	return s == null ? def : s;
    }
}
