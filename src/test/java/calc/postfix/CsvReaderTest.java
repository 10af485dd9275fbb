/*
 * Feeds CSV text to CsvReader with a comma as the field delimiter and a double quote as the text
 * delimiter, collects each value and its line number from the listener, and checks that onEnd is
 * called.
 */
package calc.postfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CsvReaderTest {

    @Test
    public void quotesEmbeddedDelimiterAndTrailingEmptyField() throws Exception {
        final List<String> values = new ArrayList<String>();
        final List<Integer> lines = new ArrayList<Integer>();
        final boolean[] ended = {false};
        CsvListener listener = new CsvListener() {
            public void onValue(String value, int lineNumber) {
                values.add(value);
                lines.add(lineNumber);
            }
            public void onEnd() {
                ended[0] = true;
            }
        };
        // A header row, then a row with a quoted comma, a quoted line break and an empty last
        // field, then a row with an empty middle field.
        String csv = "name,note,n\n\"Smith, J\",\"two\nlines\",\n\"x\",,3\n";
        CsvReader reader = new CsvReader(new BufferedReader(new StringReader(csv)), ",", "\"", listener);
        reader.parse();
        assertEquals(List.of("name", "note", "n", "Smith, J", "two\nlines", "", "x", "", "3"), values);
        // The sixth value, the empty field after the two-line value, is reported with line number
        // 2.
        assertEquals(Integer.valueOf(2), lines.get(5));
        assertTrue(ended[0] && reader.isFinished());
    }

    @Test
    public void doubledTextDelimiterIsOneQuote() throws Exception {
        final List<String> values = new ArrayList<String>();
        CsvListener listener = new CsvListener() {
            public void onValue(String value, int lineNumber) {
                values.add(value);
            }
            public void onEnd() {
            }
        };
        // Inside quotes a doubled quote is one quote character, and two quotes alone make an empty
        // value.
        String csv = "\"say \"\"hi\"\"\",\"\"\n";
        new CsvReader(new BufferedReader(new StringReader(csv)), ",", "\"", listener).parse();
        assertEquals(List.of("say \"hi\"", ""), values);
    }
}
