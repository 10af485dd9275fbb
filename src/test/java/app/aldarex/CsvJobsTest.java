/*
 * Tests CSV import, CSV export and the category catalog export by driving the dialogs the way a
 * user would. Each test calls start, which points user.home at a new temp dir and clears the
 * shared Database before the main window is built. The test then writes its input files there,
 * sets the dialog's private controls through Driver.field and presses ok by calling
 * actionPerformed. A step that shows modal messages goes through reports, which must be given
 * exactly one answer for each message the step shows; otherwise Driver.open gives up after its
 * polling loop, or Driver.finish finds a step still waiting.
 */
package app.aldarex;

import static org.junit.Assert.assertEquals;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import nrs.aldarex.counters.CsvDialog;
import nrs.aldarex.counters.ExportDialog;
import nrs.aldarex.counters.MessageDialog;

public class CsvJobsTest {
    /** A report that no step answers blocks the test in its modal show(). */
    @Rule
    public Timeout timeout = Timeout.seconds(30);
    /**
     * Set by each start call, and write and the tests put their files here, so start must run
     * before either.
     */
    private File dir;

    @Test
    public void importsCsvWithHeaderRowAsFieldsAndCards() throws Exception {
        AldaRex app = start();
        // The header cell "Name" is quoted and "Home town" is not, and "Zoë" checks that the UTF8
        // choice matches the UTF-8 bytes that write produces.
        CsvDialog d = csvDialog(app, CsvDialog.IMPORT_MODE, write("in.csv", "\"Name\";Home town\nZoë;Rome\nAnn;New York\n"));
        ((Choice) Driver.field(d, "fieldDelimiterChoice")).select(";");
        ((Choice) Driver.field(d, "charsetChoice")).select("UTF8");
        ((Checkbox) Driver.field(d, "headerRowBox")).setState(true);
        // Called directly on the test thread rather than through reports, because a successful
        // import shows no message here.
        press(d, "ok");

        // The header row became the field names with its quotes stripped, and the space inside
        // "Home town" was kept.
        assertEquals("Name,Home town", Database.getInstance().joinFieldNames(","));
        // Ann comes first although the file lists Zoë first, so this text follows the card set's
        // order, not the line order of the file.
        assertEquals("Ann|New York|\nZoë|Rome|\n", cards(app));
        assertEquals(2, ((CardTable) Driver.field(app, "cardView")).getItemCount());
    }

    @Test
    public void exportsCardsAndOverwritesAFileOnlyAfterConfirming() throws Exception {
        // One string, one memo and one integer field, which the expected output below writes
        // differently.
        AldaRex app = start(new FieldDef(FieldDef.TYPE_STRING, "Name"), new FieldDef(FieldDef.TYPE_MEMO, "Note"),
                new FieldDef(FieldDef.TYPE_INTEGER, "Age"));
        Hashtable<String, Object> values = new Hashtable<String, Object>();
        values.put("Name", "Ann");
        values.put("Note", "one\ntwo");
        // Age holds an Integer, not text.
        values.put("Age", 7);
        app.addCard(new CardRecord(values));
        // The file already exists, so the export must ask before writing over it.
        File f = write("out.csv", "old");
        CsvDialog d = csvDialog(app, CsvDialog.EXPORT_MODE, f);
        ((Choice) Driver.field(d, "fieldDelimiterChoice")).select(";");
        ((Checkbox) Driver.field(d, "headerRowBox")).setState(true);
        ((Checkbox) Driver.field(d, "removeNewlinesBox")).setState(true);

        // Answering No ends the step after that one question, and the next assertion shows the
        // file still holds "old".
        assertEquals(List.of("The file exists. Overwrite it?\n"), reports(() -> press(d, "ok"), "DIALOG_NO"));
        assertEquals("old", Files.readString(f.toPath()));
        // The first Yes allows the overwrite and the second closes the report, whose text is
        // element 1.
        assertEquals("Exported to out.csv\n", reports(() -> press(d, "ok"), "DIALOG_YES", "DIALOG_YES").get(1));
        // The header is unquoted, the two text values are quoted and the integer is not, and with
        // removeNewlinesBox set the memo's "one\ntwo" became "one two".
        assertEquals("Name;Note;Age\n\"Ann\";\"one two\";7\n", Files.readString(f.toPath()));
    }

    @Test
    public void exportsCatalogOneLinePerCategory() throws Exception {
        AldaRex app = start();
        // With no categories the menu command shows only this message, which is answered Yes.
        assertEquals(List.of("There are no categories to export.\n"), reports(() -> app.actionPerformed(
                new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "cat.export")), "DIALOG_YES"));

        Database db = Database.getInstance();
        db.putCategory("Fruit", new Vector<String>());
        db.addCategoryItem("Fruit", "apple");
        db.addCategoryItem("Fruit", "pear");
        db.putCategory("Empty", new Vector<String>());
        File f = new File(dir, "cats.txt");
        // Built directly instead of through the menu, so the test can fill its fields before
        // pressing ok.
        ExportDialog d = new ExportDialog(app);
        ((TextField) Driver.field(d, "fileField")).setText(f.getPath());
        ((Choice) Driver.field(d, "delimiterChoice")).select("<space>");
        assertEquals(List.of("Export finished\n"), reports(() -> press(d, "ok"), "DIALOG_YES"));
        // Compared as a set because the test does not fix the order of the categories; the space
        // delimiter joins Fruit's items, and a category with no items ends at '='.
        assertEquals(Set.of("Fruit=apple pear", "Empty="), new HashSet<String>(Files.readAllLines(f.toPath())));
    }

    @Test
    public void importsQuotedDelimiterAndEmptyLastFieldIntoDefinedFields() throws Exception {
        AldaRex app = start(new FieldDef(FieldDef.TYPE_STRING, "Name"), new FieldDef(FieldDef.TYPE_STRING, "Town"));
        // No delimiter is chosen here, so the dialog's default is used; the quotes keep the comma
        // inside "Smith, John", and the trailing comma leaves an empty last value.
        press(csvDialog(app, CsvDialog.IMPORT_MODE, write("in.csv", "\"Smith, John\",\nAnn,Oslo\n")), "ok");

        // The empty last value appears as null, which cards prints as "null", and the cards again
        // come in the card set's order.
        assertEquals("Ann|Oslo|\nSmith, John|null|\n", cards(app));
    }

    @Test
    public void importsAShortLineWithItsMissingFieldsEmpty() throws Exception {
        AldaRex app = start(new FieldDef(FieldDef.TYPE_STRING, "Name"), new FieldDef(FieldDef.TYPE_MEMO, "Note"));
        // Ann and Cy have one value each, while Bob's quoted memo runs across two physical lines.
        press(csvDialog(app, CsvDialog.IMPORT_MODE, write("in.csv", "Ann\nBob,\"one\ntwo\"\nCy\n")), "ok");

        // A field that a short line does not reach stays null, and the newline inside the quotes
        // is kept in the memo.
        assertEquals("Ann|null|\nBob|one\ntwo|\nCy|null|\n", cards(app));
    }

    @Test
    public void reportsWhatStopsAnImport() throws Exception {
        AldaRex app = start(new FieldDef(FieldDef.TYPE_STRING, "Name"), new FieldDef(FieldDef.TYPE_STRING, "Town"));
        // The first line has four values for two fields.
        CsvDialog d = csvDialog(app, CsvDialog.IMPORT_MODE, write("in.csv", "Ann,Oslo,x,y\nBob,Rome\n"));
        ((Choice) Driver.field(d, "fieldDelimiterChoice")).select("|");
        ((Choice) Driver.field(d, "textDelimiterChoice")).select("|");
        // Choosing the same character for both delimiters is rejected before the file is read.
        assertEquals(List.of("The field and text delimiters must differ.\n"),
                reports(() -> press(d, "ok"), "DIALOG_YES"));

        ((Choice) Driver.field(d, "fieldDelimiterChoice")).select(",");
        // Once the delimiters differ, reading stops at Ann's third value and a second message
        // reports the failed read.
        assertEquals(List.of("A line has more values than there are fields (value 3).\n",
                "Reading the CSV file failed.\n"), reports(() -> press(d, "ok"), "DIALOG_YES", "DIALOG_YES"));

        Database.getInstance().clear();
        // Replaces the fields with a single date field, so a text value cannot be parsed.
        Database.getInstance().addField(new FieldDef(FieldDef.TYPE_DATE, "When"));
        CsvDialog date = csvDialog(app, CsvDialog.IMPORT_MODE, write("in.csv", "someday\n"));
        // The count taken before the failed import is compared after it, so a value that fails to
        // parse must leave the card set as it was.
        int count = app.getCardSet().getCount();
        // The second line of the message is the date parser's own text.
        assertEquals(List.of("A value in the CSV file does not match its field type.\nUnparseable date: \"someday\"\n",
                "Reading the CSV file failed.\n"), reports(() -> press(date, "ok"), "DIALOG_YES", "DIALOG_YES"));
        assertEquals(count, app.getCardSet().getCount());

        CsvDialog missing = csvDialog(app, CsvDialog.IMPORT_MODE, new File(dir, "missing.csv"));
        assertEquals(List.of("No file selected or the file does not exist.\n"),
                reports(() -> press(missing, "ok"), "DIALOG_YES"));
    }

    /** A fresh main window over a database of the given fields, with its settings in a temp dir. */
    private AldaRex start(FieldDef... fields) throws Exception {
        dir = Files.createTempDirectory("csv").toFile();
        // Set before Driver.start, so the window's properties are loaded from this empty dir and
        // not from the real home.
        System.setProperty("user.home", dir.getPath());
        // Database is a process-wide singleton, so data left by an earlier test has to be cleared.
        Database.getInstance().clear();
        for (FieldDef field : fields) {
            Database.getInstance().addField(field);
        }
        return Driver.start();
    }

    private File write(String name, String text) throws Exception {
        // Written as UTF-8, which the first test's UTF8 charset choice relies on.
        return Files.writeString(new File(dir, name).toPath(), text, StandardCharsets.UTF_8).toFile();
    }

    /** The CSV dialog as File > CSV import or export builds it, with the file typed in. */
    private static CsvDialog csvDialog(AldaRex app, int mode, File f) throws Exception {
        CsvDialog d = new CsvDialog(app, mode);
        ((TextField) Driver.field(d, "fileField")).setText(f.getPath());
        return d;
    }

    /** A click on the dialog's button with the command. */
    private static void press(Dialog d, String command) {
        ((JCActionListener) d).actionPerformed(new JCActionEvent(d, ActionEvent.ACTION_PERFORMED, command));
    }

    /** Runs the step and answers the messages it shows in turn; returns their texts. */
    private static List<String> reports(Runnable step, String... answers) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (String answer : answers) {
            // Each Driver.open runs the current step on a thread of its own and returns once the
            // message shows.
            MessageDialog msg = Driver.open(MessageDialog.class, step);
            texts.add(Driver.text(msg));
            step = () -> Driver.answer(msg, answer);
        }
        // Only the last answer runs on the test thread, since no further message is expected after
        // it.
        step.run();
        // Joins every step thread and rethrows the first error any of them threw.
        Driver.finish();
        return texts;
    }

    /** The cards' values, field by field, one card a line. */
    private static String cards(AldaRex app) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < app.getCardSet().getCount(); i++) {
            for (String field : Database.getInstance().getFieldNameArray()) {
                // StringBuilder.append(Object) writes "null" for a missing value, and every value,
                // the last included, is followed by '|'.
                out.append(app.getCardSet().getCard(i).getValue(field)).append('|');
            }
            out.append('\n');
        }
        return out.toString();
    }
}
