/*
 * Tests the File menu end to end: saving, starting a new database, reopening from the recent menu,
 * asking before unsaved changes are lost, password encryption and exit. Each test calls start,
 * which gives it a fresh temp home and a cleared shared Database before the main window is built.
 * Menu commands reach the window through command, which runs on the calling thread, so any command
 * that shows a modal dialog goes through Driver.open and is answered with Driver.answer or
 * actionPerformed, followed by Driver.finish. File choices go through choose, which fills in the
 * AWT FileDialog and hides it. Some tests read the saved zip entries "Header" and "Card Data"
 * directly.
 */
package app.aldarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import jclass.bwt.JCActionEvent;
import nrs.aldarex.counters.CommentDialog;
import nrs.aldarex.counters.MessageDialog;
import nrs.aldarex.counters.PasswordDialog;
import nrs.crypto.CryptStream;

/** The jobs of the File menu: Save as, Save, New, Open, the password and Exit. */
public class FileJobsTest {
    private final Database db = Database.getInstance();
    /**
     * Set by start, and the tests place their card files here.
     */
    private File home;

    @Test
    public void saveAsThenNewThenOpenRecentGivesTheSameDatabase() throws Exception {
        AldaRex app = start();
        db.putCategory("Colours", new Vector<String>(List.of("red", "green")));
        db.addCounter(new Counter("inv", 3, 2));
        db.setDateFormat("yyyy-MM-dd");
        // One field for every type from 0 to MAX_TYPE, named "F" plus its type number, so the card
        // helper's i-th value lands in the field of type i.
        FieldDef[] fields = new FieldDef[FieldDef.MAX_TYPE + 1];
        for (int type = 0; type < fields.length; type++) {
            fields[type] = new FieldDef(type, "F" + type);
        }
        // Each setting below is specific to one type, so that it too has to survive the save and
        // the reload.
        fields[FieldDef.TYPE_INTEGER].trySetValue("7");
        fields[FieldDef.TYPE_MEMO].setMemoLines(5);
        fields[FieldDef.TYPE_CATEGORY].setCategory("Colours");
        fields[FieldDef.TYPE_COUNTER].setCounter("inv");
        fields[FieldDef.TYPE_CALCULATED].trySetValue("F1 F2 *");
        for (FieldDef field : fields) {
            db.addField(field);
        }
        // Display and sort options that are compared after the reopen through db.save() further
        // down.
        db.setPrepopulateDate(true);
        db.setDisplayFieldNames(false);
        db.setVisibleFields(new String[] {"F0", "F2", "F5"});
        db.setSort("F1", "F0", CardSet.SORT_DESCENDING);
        Date day = db.parseDate("2024-05-01");
        // The memo contains '<', '&' and text shaped like a closing tag, so the reload matches
        // only if saving escapes them in the card data.
        app.addCard(card("one", 1, 2.5, day, true, "a < b & c\n</Card> d", "red", 3.0, "2.5"));
        app.addCard(card("two", 2, 0.25, db.parseDate("1999-12-31"), false, "x", "green", 5.0, "0.5"));
        CommentDialog comments = Driver.open(CommentDialog.class, () -> command(app, "comments"));
        Driver.find(comments, TextArea.class, 0).setText("Kept < here & </info>\n<Card> too");
        // Pressed directly on the test thread, and Driver.finish inside saveAs later joins the
        // step that showed the dialog.
        comments.actionPerformed(new JCActionEvent(comments, ActionEvent.ACTION_PERFORMED, "OK"));
        CardTable table = Driver.field(app, "cardView");
        // Column widths are kept with the file and checked again after it is reopened.
        table.setColumnWidths(new int[] {80, 60, 140});
        // A textual snapshot of the whole definition, taken before saving, to compare with the
        // reopened database.
        String definition = db.save().toString();
        // The records are copied out because "new" clears the card set.
        List<CardRecord> cards = new Vector<CardRecord>();
        for (int i = 0; i < app.getCardSet().getCount(); i++) {
            cards.add(app.getCardSet().getCard(i));
        }

        File file = new File(home, "cards.jca");
        assertEquals("Saved to cards.jca\n", saveAs(app, file));
        assertEquals("AldaRex:cards.jca", app.getTitle());
        Menu recent = Driver.field(app, "recentMenu");
        // Recent entries carry an "LF:" command with the absolute path, and item 0 is the most
        // recent.
        assertEquals("LF:" + file.getAbsolutePath(), recent.getItem(0).getActionCommand());

        // Run on the test thread with no dialog expected, since nothing has changed since the
        // save.
        command(app, "new");
        assertEquals(0, db.getFieldCount());
        assertEquals(0, app.getCardSet().getCount());
        assertEquals(CardSet.SORT_ASCENDING, db.getSortOrder());
        // After "new", date formatting follows the reset format rather than the "yyyy-MM-dd"
        // format set earlier.
        assertEquals(new SimpleDateFormat(db.getDateFormat()).format(day), db.formatDate(day));

        // Sending the recent item's own command reopens the file just as clicking the menu item
        // would.
        command(app, recent.getItem(0).getActionCommand());
        assertEquals(definition, db.save().toString());
        assertEquals(cards.size(), app.getCardSet().getCount());
        for (int i = 0; i < cards.size(); i++) {
            assertEquals(cards.get(i).getValues(), app.getCardSet().getCard(i).getValues());
        }
        assertEquals("Kept < here & </info>\n<Card> too", app.getCardSet().getInfo());
        assertArrayEquals(new int[] {80, 60, 140}, table.getColumnWidths());
        assertEquals("AldaRex:cards.jca", app.getTitle());
    }

    @Test
    public void newAndExitAskFirstWhenThereAreUnsavedChanges() throws Exception {
        AldaRex app = start();
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "F0"));
        app.addCard(card("one"));
        saveAs(app, new File(home, "cards.jca"));
        String openRecent = Driver.<Menu>field(app, "recentMenu").getItem(0).getActionCommand();
        // Turns off the confirmation after saving, so a Yes that saves shows no second message to
        // answer.
        app.setConfirmSave(false);

        app.addCard(card("two"));
        MessageDialog question = Driver.open(MessageDialog.class, () -> command(app, "new"));
        assertEquals("The data has changed. Save it now?\n", Driver.text(question));
        // Cancel keeps both cards, including the unsaved second one.
        Driver.answer(question, "DIALOG_CANCEL");
        Driver.finish();
        assertEquals(2, app.getCardSet().getCount());

        // Yes saves the second card and then clears the database, and reopening the file shows
        // both cards were written.
        Driver.answer(Driver.open(MessageDialog.class, () -> command(app, "new")), "DIALOG_YES");
        Driver.finish();
        assertEquals(0, app.getCardSet().getCount());
        command(app, openRecent);
        assertEquals(2, app.getCardSet().getCount());

        app.addCard(card("three"));
        // No discards the third card without saving, and reopening the file still gives two cards.
        Driver.answer(Driver.open(MessageDialog.class, () -> command(app, "new")), "DIALOG_NO");
        Driver.finish();
        assertEquals(0, db.getFieldCount());
        command(app, openRecent);
        assertEquals(2, app.getCardSet().getCount());

        app.addCard(card("three"));
        boolean[] exited = new boolean[1];
        // The exit runs on the step thread, where Driver.exit's security manager turns the JVM's
        // exit into a return value.
        question = Driver.open(MessageDialog.class, () -> exited[0] = Driver.exit(app));
        assertEquals("The data has changed. Save it now?\n", Driver.text(question));
        Driver.answer(question, "DIALOG_CANCEL");
        Driver.finish();
        // Cancel neither exits nor closes the window.
        assertTrue(!exited[0] && app.isShowing());
        // No exits without saving, which Driver.exit reports as true.
        Driver.answer(Driver.open(MessageDialog.class, () -> exited[0] = Driver.exit(app)), "DIALOG_NO");
        Driver.finish();
        assertTrue(exited[0]);
    }

    @Test
    public void aPasswordEncryptsTheNextSaveAndIsAskedForOnOpen() throws Exception {
        AldaRex app = start();
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "F0"));
        app.addCard(card("secret"));
        File file = new File(home, "cards.jca");
        saveAs(app, file);
        String openRecent = Driver.<Menu>field(app, "recentMenu").getItem(0).getActionCommand();

        // The password takes effect only at the next save, which here is the save triggered by the
        // question that "new" asks.
        PasswordDialog set = Driver.open(PasswordDialog.class, () -> command(app, "pass.set"));
        Driver.<TextField>field(set, "passwordField").setText("Sesame42");
        Driver.<TextField>field(set, "confirmField").setText("Sesame42");
        set.actionPerformed(new JCActionEvent(set, ActionEvent.ACTION_PERFORMED, "ok"));
        Driver.finish();
        MessageDialog question = Driver.open(MessageDialog.class, () -> command(app, "new"));
        // The saved message shows while Yes is still being handled, so the answer runs as a step
        // of its own.
        MessageDialog saved = Driver.open(MessageDialog.class, () -> Driver.answer(question, "DIALOG_YES"));
        // The second line confirms that the password was used for this save.
        assertEquals("Saved to cards.jca\nThe file is encrypted.\n", Driver.text(saved));
        Driver.answer(saved, "DIALOG_YES");
        Driver.finish();

        // Opening the encrypted file asks for its password before loading anything.
        PasswordDialog asked = Driver.open(PasswordDialog.class, () -> command(app, openRecent));
        Driver.<TextField>field(asked, "passwordField").setText("Sesame24");
        MessageDialog refused = Driver.open(MessageDialog.class,
                () -> asked.actionPerformed(new JCActionEvent(asked, ActionEvent.ACTION_PERFORMED, "ok")));
        assertEquals("Incorrect password\n", Driver.text(refused));
        // Answering the refusal brings up one more message, which is answered in the same way and
        // whose text is not checked.
        Driver.answer(Driver.open(MessageDialog.class, () -> Driver.answer(refused, "DIALOG_YES")), "DIALOG_YES");
        Driver.finish();
        assertEquals(0, db.getFieldCount());
        assertNull(app.getFile());
        // A refused open leaves an empty database with no file and an empty password.
        assertEquals("", app.getPassword());

        PasswordDialog again = Driver.open(PasswordDialog.class, () -> command(app, openRecent));
        Driver.<TextField>field(again, "passwordField").setText("Sesame42");
        again.actionPerformed(new JCActionEvent(again, ActionEvent.ACTION_PERFORMED, "ok"));
        Driver.finish();
        assertEquals("secret", app.getCardSet().getCard(0).getValue("F0"));

        // Clearing the password asks a question, which is answered Yes.
        Driver.answer(Driver.open(MessageDialog.class, () -> command(app, "pass.clear")), "DIALOG_YES");
        app.setConfirmSave(false);
        // With the confirmation off, this save shows no message, so it can run on the test thread.
        command(app, "save");
        Driver.finish();
        try (ZipFile zip = new ZipFile(file)) {
            String header = new String(zip.getInputStream(zip.getEntry("Header")).readAllBytes());
            // The Header entry records whether the card data in the file is encrypted.
            assertTrue(header.contains("Encrypted: false"));
        }
    }

    @Test
    public void anEncryptedVersion3FileOpensWithItsPassword() throws Exception {
        AldaRex app = start();
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "F0"));
        app.addCard(card("old"));
        File file = new File(home, "cards.jca");
        saveAs(app, file);
        byte[] xml;
        try (ZipFile zip = new ZipFile(file)) {
            // The card data of a normal save, reused as the content of a hand-built older file.
            xml = zip.getInputStream(zip.getEntry("Card Data")).readAllBytes();
        }
        File old = new File(home, "old.jca");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(old))) {
            out.putNextEntry(new ZipEntry("Header"));
            // A header claiming version 3.2 and encryption, followed by that card data encrypted
            // by CryptStream under the password.
            out.write("Version: 3.2\nEncrypted: true\n".getBytes("ASCII"));
            out.putNextEntry(new ZipEntry("Card Data"));
            out.write(new CryptStream("Sesame42", true).transform(xml));
        }
        // Cleared first, so the card checked below can only have come from the old file.
        command(app, "new");

        PasswordDialog asked = Driver.open(PasswordDialog.class, () -> command(app, "LF:" + old));
        Driver.<TextField>field(asked, "passwordField").setText("Sesame42");
        asked.actionPerformed(new JCActionEvent(asked, ActionEvent.ACTION_PERFORMED, "ok"));
        Driver.finish();
        assertEquals("old", app.getCardSet().getCard(0).getValue("F0"));
        assertEquals(old, app.getFile());
    }

    @Test
    public void refusalsLeaveTheDataAndTheFileAsTheyWere() throws Exception {
        AldaRex app = start();
        // With no fields or cards, save only reports that there is nothing to save.
        MessageDialog nothing = Driver.open(MessageDialog.class, () -> command(app, "save"));
        assertEquals("There is no data to save.\n", Driver.text(nothing));
        Driver.answer(nothing, "DIALOG_YES");
        Driver.finish();

        db.addField(new FieldDef(FieldDef.TYPE_STRING, "F0"));
        app.addCard(card("kept"));
        File kept = new File(home, "kept.jca");
        saveAs(app, kept);
        File missing = new File(home, "missing.jca");
        // Opening a path that does not exist shows a message and loads nothing.
        MessageDialog absent = Driver.open(MessageDialog.class, () -> command(app, "LF:" + missing));
        assertEquals("No file selected or the file does not exist.\n", Driver.text(absent));
        Driver.answer(absent, "DIALOG_YES");
        Driver.finish();

        File text = new File(home, "notes.txt");
        Files.writeString(text.toPath(), "not a card file");
        FileDialog files = Driver.open(FileDialog.class, () -> command(app, "open"));
        // Picking a file that is not a card file shows an error, and the three assertions below
        // find the data and the current file unchanged.
        Driver.answer(Driver.open(MessageDialog.class, () -> choose(files, text)), "DIALOG_YES");
        Driver.finish();
        assertEquals("kept", app.getCardSet().getCard(0).getValue("F0"));
        assertEquals(1, db.getFieldCount());
        assertEquals(kept, app.getFile());

        byte[] before = Files.readAllBytes(kept.toPath());
        // The dialog accepts the two-character password, and the failure only shows up when
        // saving.
        PasswordDialog set = Driver.open(PasswordDialog.class, () -> command(app, "pass.set"));
        Driver.<TextField>field(set, "passwordField").setText("ab");
        Driver.<TextField>field(set, "confirmField").setText("ab");
        set.actionPerformed(new JCActionEvent(set, ActionEvent.ACTION_PERFORMED, "ok"));
        Driver.finish();
        MessageDialog tooShort = Driver.open(MessageDialog.class, () -> command(app, "save"));
        assertTrue(Driver.text(tooShort).startsWith("Cannot save kept.jca\n"));
        Driver.answer(tooShort, "DIALOG_YES");
        Driver.finish();
        // The failed save left the file on disk byte for byte as it was.
        assertArrayEquals(before, Files.readAllBytes(kept.toPath()));
    }

    /** A main window over an empty database, with a home of its own. */
    private AldaRex start() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        // Set before Driver.start, so the recent-files list and other properties come from this
        // empty home.
        System.setProperty("user.home", home.getPath());
        db.clear();
        return Driver.start();
    }

    /** File > Save as..., choosing the file in the file dialog and closing the confirmation. */
    private static String saveAs(AldaRex app, File file) throws Exception {
        FileDialog files = Driver.open(FileDialog.class, () -> command(app, "save.as"));
        // Choosing the file makes the dialog's show return and the save go ahead; the save then
        // shows its confirmation, which is also modal.
        MessageDialog saved = Driver.open(MessageDialog.class, () -> choose(files, file));
        String text = Driver.text(saved);
        Driver.answer(saved, "DIALOG_YES");
        Driver.finish();
        return text;
    }

    private static void choose(FileDialog files, File file) {
        files.setDirectory(file.getParent());
        files.setFile(file.getName());
        // Hiding the file dialog ends its modal show with the directory and file set above.
        files.setVisible(false);
    }

    private static CardRecord card(Object... values) {
        CardRecord card = new CardRecord();
        for (int i = 0; i < values.length; i++) {
            // The i-th value goes to field "F" + i, which matches the fields that the tests add.
            card.putValue("F" + i, values[i]);
        }
        return card;
    }

    private static void command(AldaRex app, String key) {
        // Runs on the calling thread, so a command that opens a modal dialog blocks until that
        // dialog is answered.
        app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, key));
    }
}
