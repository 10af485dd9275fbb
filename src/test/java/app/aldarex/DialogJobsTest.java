/*
 * Tests how the dialogs handle the window's close control, a blank category, a three-button
 * message, releasing the database observer and a failed catalog write. Before each test, user.home
 * is moved to a new temp dir and the main window is started, and the shared Database is cleared
 * only after that. After each test, every window is disposed and Driver.finish joins the step
 * threads, so a step still blocked or a step that failed is reported at teardown. The helpers send
 * the same events the window system or a click would send: close dispatches WINDOW_CLOSING on the
 * event thread, choose selects an entry and calls itemStateChanged, and menu and press call
 * actionPerformed.
 */
package app.aldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import nrs.aldarex.counters.CardEditDialog;
import nrs.aldarex.counters.CategoryDialog;
import nrs.aldarex.counters.ExportDialog;
import nrs.aldarex.counters.FieldEditDialog;
import nrs.aldarex.counters.InputDialog;
import nrs.aldarex.counters.MessageDialog;

/** The dialogs' own handling: closing a window, the blank category, the message buttons, a failed export. */
public class DialogJobsTest {

    private AldaRex app;
    /**
     * The process-wide singleton, which the window under test shares with these tests.
     */
    private final Database db = Database.getInstance();

    @Before
    public void start() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        app = Driver.start();
        // Cleared after Driver.start, so each test begins with an empty database whatever starting
        // the window put in it.
        db.clear();
    }

    @After
    public void stop() throws Exception {
        // Disposing a dialog that is still modal ends its show, which lets Driver.finish join the
        // step that opened it.
        for (Window w : Window.getWindows())
            w.dispose();
        Driver.finish();
    }

    @Test
    public void closingTheWindowActsAsCancel() throws Exception {
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "Name"));
        FieldDef no = new FieldDef(FieldDef.TYPE_COUNTER, "No");
        no.setCounter("Invoice");
        db.addField(no);
        // The new card's counter field below takes the next value, 7 after 6.
        db.addCounter(new Counter("Invoice", 6, 1));
        CardEditDialog card = Driver.open(CardEditDialog.class, () -> menu("card.new"));
        // Opening the card already took the counter from 6 to 7.
        assertEquals(7.0, db.getCounter("Invoice").getValue(), 0);
        close(card);
        Driver.finish();
        // Closing the card dialog put the counter back to 6 and added no card, just as Cancel
        // would.
        assertEquals(6.0, db.getCounter("Invoice").getValue(), 0);
        assertEquals(0, app.getCardSet().getCount());

        CategoryDialog cats = Driver.open(CategoryDialog.class, () -> menu("categories"));
        InputDialog prompt = Driver.open(InputDialog.class, () -> press(cats, "new"));
        ((TextField) Driver.field(prompt, "inputField")).setText("Veg");
        // The name was typed, but closing the prompt has to discard it, so pressing ok in the
        // category dialog adds nothing.
        close(prompt);
        press(cats, "ok");
        Driver.finish();
        assertTrue(db.getCategories().isEmpty());
    }

    @Test
    public void blankCategoryShowsNoItems() throws Exception {
        db.putCategory("Fruit", new Vector<String>(List.of("apple", "pear")));
        CategoryDialog cats = Driver.open(CategoryDialog.class, () -> menu("categories"));
        java.awt.List items = Driver.field(cats, "itemList");
        // Index 1 is Fruit and index 0 is the blank entry at the top of the choice.
        choose(cats, 1);
        assertEquals(List.of("apple", "pear"), List.of(items.getItems()));
        choose(cats, 0);
        // Going back to the blank entry must empty the list, not leave Fruit's items showing.
        assertEquals(0, items.getItemCount());
        press(cats, "ok");
    }

    @Test
    public void yesNoCancelMessageHasThreeButtons() throws Exception {
        // An array, so the lambda running on the step thread can store the result that the test
        // reads after finish.
        int[] result = {-1};
        MessageDialog msg = Driver.open(MessageDialog.class, () -> result[0] = MessageDialog.showMessage(
                app, "Find", MessageDialog.TYPE_YES_NO_CANCEL, "No cards found.*Search again?"));
        List<String> buttons = new ArrayList<String>();
        // Button labels are collected in component order, so the assertion also checks their
        // order.
        for (Component c : msg.getComponents())
            if (c instanceof Button)
                buttons.add(((Button) c).getLabel());
        assertEquals(List.of("Yes", "No", "Cancel"), buttons);
        Driver.answer(msg, "DIALOG_CANCEL");
        Driver.finish();
        // The value is read only after finish, which guarantees the step thread has stored it.
        assertEquals(MessageDialog.RESULT_CANCEL, result[0]);
    }

    @Test
    public void fieldDialogStopsObservingTheDatabaseOnOkAndOnClose() throws Exception {
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "Name"));
        // The baseline is taken before any field dialog opens, so the final count shows that both
        // dialogs removed what they added.
        int observers = db.countObservers();
        FieldEditDialog fields = Driver.open(FieldEditDialog.class, () -> menu("fields"));
        // OK is pressed on the event thread through invokeAndWait, which returns only after the
        // handler has run.
        EventQueue.invokeAndWait(() -> fields.actionPerformed(
                new JCActionEvent(fields, ActionEvent.ACTION_PERFORMED, "Field_OK")));
        close(Driver.open(FieldEditDialog.class, () -> menu("fields")));
        Driver.finish();
        // An empty task, which returns only after every event queued before it has been
        // dispatched, so any deregistration posted to the event thread has happened before the
        // count.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(observers, db.countObservers());
    }

    @Test
    public void catalogExportReportsAFailedWrite() throws Exception {
        db.putCategory("Fruit", new Vector<String>(List.of("apple", "pear")));
        ExportDialog d = new ExportDialog(app);
        ((TextField) Driver.field(d, "fileField")).setText("/dev/full");
        MessageDialog msg = Driver.open(MessageDialog.class, () -> press(d, "ok"));
        // The error message names the file it could not write.
        assertEquals("Cannot export the categories.\n/dev/full\n", Driver.text(msg));
        Driver.answer(msg, "DIALOG_YES");
        Driver.finish();
    }

    /** The window's close control, as the window system sends it. */
    private static void close(Window w) throws Exception {
        // Dispatched on the event thread, where the window system delivers its own events.
        EventQueue.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /** Picks the category at the index, with the event the Choice sends. */
    private static void choose(CategoryDialog cats, int index) throws Exception {
        Choice c = Driver.field(cats, "categoryChoice");
        // Choice.select does not fire an ItemEvent, so the event is built and sent by hand on the
        // next line.
        c.select(index);
        cats.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getSelectedItem(), ItemEvent.SELECTED));
    }

    private void menu(String command) {
        // Runs on the calling thread, so a command that opens a modal dialog must go through
        // Driver.open.
        app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, command));
    }

    private static void press(JCActionListener d, String command) {
        d.actionPerformed(new JCActionEvent(d, ActionEvent.ACTION_PERFORMED, command));
    }
}
