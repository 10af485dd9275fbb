package jclass.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class JCUtilTest {

    @Test
    public void countFieldsSkipsEscapedDelimiterWhenNotUnescaping() {
        JCStringTokenizer tok = new JCStringTokenizer("a\\,b,c");
        // With unescape off, the backslash stays in the field text.
        tok.unescape = false;
        // The Java string is a\,b,c. The escaped comma does not split, so there are two fields,
        // not three.
        assertEquals(2, tok.countFields(','));
        assertEquals("a\\,b", tok.nextField(','));
        assertEquals("c", tok.nextField(','));
    }

    @Test
    public void sortIndicesByColumn() {
        // A null row sorts first, wherever it stands
        Vector items = new Vector(List.of(new Vector(List.of("B")), new Vector(), new Vector(List.of("A"))));
        // List.of rejects null, so an empty row holds the place and is then replaced with null.
        items.setElementAt(null, 1);
        assertArrayEquals(new int[] {2, 0, 1}, new JCqsort(items, null).sortIndices(0));
        assertEquals(new Vector(List.of("A")), items.elementAt(1));

        // Items that are not all rows give no indices and leave the rows as they were
        Vector mixed = new Vector(List.of(new Vector(List.of("b")), "a"));
        assertNull(new JCqsort(mixed, null).sortIndices(0));
        assertEquals(List.of(new Vector(List.of("b"))), mixed.subList(1, 2));
    }
}
