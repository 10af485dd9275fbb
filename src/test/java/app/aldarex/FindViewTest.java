/*
 * Runs the program's Find, View menu, header sorting and statistics through the same action
 * commands its menus, buttons and dialogs send, always on the event thread, and checks the rows
 * the card table then shows. Each test starts from startWithCards, which gives the program a fresh
 * home directory, clears the observers of the shared Database instance, starts it, creates a new
 * database and adds five cards kept in Name order. closeAll disposes every window afterwards.
 * Dialogs are reached through Driver.open, which runs a step and returns the dialog of the given
 * class that it opens; private fields are read with Driver.field.
 */
package app.aldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCTabManager;
import jclass.util.JCVector;
import nrs.aldarex.counters.FieldSelectDialog;
import nrs.aldarex.counters.FindDialog;
import nrs.aldarex.counters.MessageDialog;
import nrs.aldarex.counters.PreferencesDialog;

/** Find, the View menu, sorting on the table's headers and the statistics, as a user runs them. */
public class FindViewTest {

    /**
     * A new program for each test, set in start and passed to every helper that takes app.
     */
    private AldaRex app;

    @Before
    public void start() throws Exception {
        app = startWithCards();
    }

    @After
    public void close() throws Exception {
        closeAll();
    }

    /** Closes the windows a test leaves open, and ends its steps. */
    static void closeAll() throws Exception {
        // Disposing all windows, dialogs included, keeps a dialog left open by a failing test from
        // lingering into the next one.
        for (Window w : Window.getWindows())
            w.dispose();
        Driver.finish();
    }

    /** A new database of five cards (Name, Fruit from a category, Amount, Day) in a started program. */
    static AldaRex startWithCards() throws Exception {
        // A new, empty temporary home directory for each start, so nothing the program keeps under
        // user.home carries over between tests.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        Database db = Database.getInstance();
        // Database is one shared instance, so observers registered by an earlier test's program
        // are dropped before the new one starts.
        db.deleteObservers();
        // settings is static, so its actions are set up anew before each start rather than kept
        // from an earlier test.
        AldaRex.settings.initActions();
        AldaRex app = Driver.start();
        // The database must exist before fill adds fields and cards to it.
        run(app, "new");
        // fill runs on the event thread because addCard updates the table the program shows.
        edt(() -> fill(app, db));
        return app;
    }

    private static void fill(AldaRex app, Database db) {
        // With Name ascending the table lists Anna, Bert, Carl, Dana, Hans, and a card added later
        // is placed by its name, as Eve lands between Dana and Hans.
        db.setSort("Name", null, CardSet.SORT_ASCENDING);    // New keeps the order
        // The values keep this order in the View menu's Fruit submenu: Apple, Pear, Banana.
        db.putCategory("Fruits", new Vector<Object>(List.of("Apple", "Pear", "Banana")));
        FieldDef fruit = new FieldDef(FieldDef.TYPE_CATEGORY, "Fruit");
        fruit.setCategory("Fruits");
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "Name"));
        db.addField(fruit);
        db.addField(new FieldDef(FieldDef.TYPE_INTEGER, "Amount"));
        db.addField(new FieldDef(FieldDef.TYPE_DATE, "Day"));
        // This order fixes the indexes that column() reads: 0 Name, 1 Fruit, 2 Amount, 3 Day.
        db.setVisibleFields(new String[] {"Name", "Fruit", "Amount", "Day"});
        // The amounts 3, 5, 7, 1, 2 give the statistics test its minimum 1, maximum 7, total 18
        // and average 18 / 5 = 3.6.
        String[][] cards = {{"Anna", "Apple", "3"}, {"Bert", "Pear", "5"}, {"Carl", "Apple", "7"},
                {"Dana", "Banana", "1"}, {"Hans", "Pear", "2"}};
        // Card i falls on January 10 + 5 * i, so the days are 10, 15, 20, 25 and 30, with 20 in
        // the middle.
        for (int i = 0; i < cards.length; i++)
            app.addCard(card(cards[i][0], cards[i][1], Integer.parseInt(cards[i][2]), 10 + 5 * i));
    }

    static CardRecord card(String name, String fruit, int amount, int dayOfJanuary) {
        Hashtable<String, Object> values = new Hashtable<String, Object>();
        values.put("Name", name);
        values.put("Fruit", fruit);
        values.put("Amount", amount);
        // Month 0 is January in GregorianCalendar; every card is at 13:45:07, which shows as 13:45
        // once a date pattern with hours is chosen.
        values.put("Day", new GregorianCalendar(2024, 0, dayOfJanuary, 13, 45, 7).getTime());
        return new CardRecord(values);
    }

    /** A menu item or toolbar button. */
    static void run(AldaRex app, String command) {
        // The command goes straight to the program's actionPerformed, as a menu item or toolbar
        // button with that action command would send it.
        edt(() -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Runs the step on the event thread, where the program's menus and buttons run theirs. */
    static void edt(Runnable step) {
        try {
            // invokeAndWait returns only after the step has run, so the assertions that follow see
            // its effects.
            EventQueue.invokeAndWait(step);
        } catch (Exception e) {
            // An exception thrown by the step, or an interruption while waiting, fails the test
            // instead of being lost on the event thread.
            throw new AssertionError(e);
        }
    }

    /** Lets the X server's answers to a resize reach the window before the next step. */
    static void settle() throws InterruptedException {
        // sync flushes the toolkit's buffered requests, the sleep gives the window time to get its
        // new bounds, and the empty step waits until the events queued by then are handled.
        Toolkit.getDefaultToolkit().sync();
        Thread.sleep(500);
        edt(() -> { });
    }

    /** Presses the button of the dialog that sends the command. */
    static void press(ActionListener dialog, String command) {
        edt(() -> dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** The texts the card table shows in its column. */
    static List<String> column(AldaRex app, int column) throws Exception {
        // Each row is a JCVector with one display string per visible column, in the order set by
        // setVisibleFields.
        CardTable table = Driver.field(app, "cardView");
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < table.getItemCount(); i++)
            out.add((String) ((JCVector) table.getItem(i)).elementAt(column));
        return out;
    }

    /** Edit > Find..., filled in and searched. */
    private void find(String text, String field, boolean matchCase, boolean inResults) throws Exception {
        // Driver.open runs the "find" command and returns the FindDialog it opens.
        FindDialog find = Driver.open(FindDialog.class, () -> run(app, "find"));
        ((TextField) Driver.field(find, "searchField")).setText(text);
        ((Choice) Driver.field(find, "fieldChoice")).select(field);
        ((Checkbox) Driver.field(find, "matchCase")).setState(matchCase);
        ((Checkbox) Driver.field(find, "findInResults")).setState(inResults);
        press(find, "search");
        // A search that finds cards closes the dialog.
        assertFalse(find.isShowing());
        Driver.finish();
    }

    @Test
    public void findShowsMatchingCardsAndCardJobsTakeTheRightOne() throws Exception {
        // "pe" with case ignored matches only Pear, the Fruit of Bert and Hans; no name, Apple or
        // Banana contains it.
        find("pe", "All", false, false);
        assertEquals(List.of("Bert", "Hans"), column(app, 0));
        // Searching within the previous results, only Hans has an "a" in its name.
        find("a", "Name", false, true);
        assertEquals(List.of("Hans"), column(app, 0));
        // With case kept and over all cards again, only Anna has a capital A; Dana's a is lower
        // case.
        find("A", "Name", true, false);
        assertEquals(List.of("Anna"), column(app, 0));
        run(app, "find.reset");
        assertEquals(5, column(app, 0).size());

        CardTable table = Driver.field(app, "cardView");
        CardSet cards = app.getCardSet();
        find("pe", "All", false, false);
        // With the results Bert and Hans shown, table row 1 is Hans, which card.del removes from
        // both the table and the card set, leaving 4 cards.
        edt(() -> table.setSelectedIndex(1));
        run(app, "card.del");
        assertEquals(List.of("Bert"), column(app, 0));
        assertEquals(4, cards.getCount());
        // Undeleting brings Hans back, and the table shows all five cards again, not the earlier
        // results.
        run(app, "card.undel");
        assertEquals(List.of("Anna", "Bert", "Carl", "Dana", "Hans"), column(app, 0));

        find("pe", "All", false, false);
        // Adding a card while results are shown returns the table to all cards, with Eve placed by
        // name at row 4 and selected there.
        edt(() -> app.addCard(card("Eve", "Pear", 4, 1)));
        assertEquals(List.of("Anna", "Bert", "Carl", "Dana", "Eve", "Hans"), column(app, 0));
        assertEquals(4, table.getSelectedIndex());

        find("pe", "All", false, false);
        // The results are now Bert, Eve and Hans, so table row 2 is Hans, which is card 5 of the
        // full set Anna, Bert, Carl, Dana, Eve, Hans.
        edt(() -> table.setSelectedIndex(2));
        // The table row is turned into the card set's index: the change lands on card 5, and the
        // full table shows it afterwards.
        edt(() -> app.updateCard(table.getSelectedIndex(), card("Hans", "Apple", 9, 1)));
        assertEquals("Apple", cards.getCard(5).getValue("Fruit"));
        assertEquals(List.of("Apple", "Pear", "Apple", "Banana", "Pear", "Apple"), column(app, 1));
    }

    @Test
    public void findWithNoMatchSaysSoAndShowsAllCards() throws Exception {
        find("pe", "All", false, false);
        FindDialog find = Driver.open(FindDialog.class, () -> run(app, "find"));
        ((TextField) Driver.field(find, "searchField")).setText("");
        // An empty search text leaves the dialog open and the two result rows in place.
        press(find, "search");
        assertTrue(find.isShowing());
        assertEquals(2, column(app, 0).size());

        ((TextField) Driver.field(find, "searchField")).setText("h");
        ((Choice) Driver.field(find, "fieldChoice")).select("Name");
        ((Checkbox) Driver.field(find, "matchCase")).setState(true);
        // No name holds a lower-case h, so the case-kept search finds nothing and the program asks
        // whether to search again.
        MessageDialog msg = Driver.open(MessageDialog.class, () -> press(find, "search"));
        assertEquals("Search again?\n", Driver.text(msg));
        // Yes keeps the Find dialog open, and the table goes back to all five cards.
        press(msg, "DIALOG_YES");
        assertTrue(find.isShowing());
        assertEquals(List.of("Anna", "Bert", "Carl", "Dana", "Hans"), column(app, 0));
        press(find, "cancel");
        Driver.finish();
    }

    @Test
    public void viewMenuShowsCategoryItemsFullScreenAndToolbar() throws Exception {
        // Menu 3 is View; its last item is a submenu named after the category field, with one item
        // for each category value.
        Menu view = app.getMenuBar().getMenu(3);
        Menu fruits = (Menu) view.getItem(view.getItemCount() - 1);
        assertEquals("Fruit", fruits.getLabel());
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < fruits.getItemCount(); i++)
            items.add(fruits.getItem(i).getLabel());
        assertEquals(List.of("Apple", "Pear", "Banana"), items);
        // Item 1 is Pear, which leaves only Bert and Hans.
        run(app, fruits.getItem(1).getActionCommand());
        assertEquals(List.of("Bert", "Hans"), column(app, 0));
        MenuItem all = view.getItem(3);
        run(app, all.getActionCommand());
        assertEquals(5, column(app, 0).size());

        // Kept so the check after the second full.screen can show that the size is restored.
        Dimension size = app.getSize();
        run(app, "full.screen");
        settle();
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), app.getSize());
        run(app, "full.screen");
        settle();
        assertEquals(size, app.getSize());

        Component toolbar = Driver.field(app, "toolbar");
        // View item 1 is the check box that shows the toolbar; CheckboxMenuItem.setState sends no
        // ItemEvent, so the event is given to each of its listeners directly.
        CheckboxMenuItem shown = (CheckboxMenuItem) view.getItem(1);
        for (ItemListener l : shown.getItemListeners())
            edt(() -> l.itemStateChanged(new ItemEvent(shown, ItemEvent.ITEM_STATE_CHANGED, shown, ItemEvent.DESELECTED)));
        assertFalse(toolbar.isShowing());
        for (ItemListener l : shown.getItemListeners())
            edt(() -> l.itemStateChanged(new ItemEvent(shown, ItemEvent.ITEM_STATE_CHANGED, shown, ItemEvent.SELECTED)));
        // The field is read again so the check looks at whatever component it holds once the
        // toolbar is shown again.
        toolbar = Driver.field(app, "toolbar");
        assertTrue(toolbar.isShowing());
    }

    @Test
    public void headerClickSortsAndCtrlClickOpensVisibleFields() throws Exception {
        CardTable table = Driver.field(app, "cardView");
        // Header component 1 belongs to the Fruit column, as Fruit is the second visible field.
        Component fruit = table.getHeader().getComponent(1);
        edt(() -> click(fruit, 0));
        // One click sorts by Fruit ascending; a second click sorts descending.
        assertEquals(List.of("Apple", "Apple", "Banana", "Pear", "Pear"), column(app, 1));
        edt(() -> click(fruit, 0));
        assertEquals(List.of("Pear", "Pear", "Banana", "Apple", "Apple"), column(app, 1));

        // A click with Ctrl opens Preferences at tab index 2 instead of sorting.
        PreferencesDialog prefs = Driver.open(PreferencesDialog.class,
                () -> edt(() -> click(fruit, InputEvent.CTRL_DOWN_MASK)));
        assertEquals(2, Driver.find(prefs, JCTabManager.class, 0).getSelectedIndex());
        edt(() -> prefs.actionPerformed(new JCActionEvent(prefs, ActionEvent.ACTION_PERFORMED, "cancel")));
        Driver.finish();
    }

    private static void click(Component c, int modifiers) {
        // The press carries the button-down mask plus the modifiers, the release only the
        // modifiers, and both land at the centre of the component.
        int x = c.getWidth() / 2, y = c.getHeight() / 2;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK | modifiers, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                modifiers, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void statisticsOfDatabaseAndOfNumberAndDateFields() throws Exception {
        MessageDialog msg = Driver.open(MessageDialog.class, () -> run(app, "db.stats"));
        // Only the start is compared, since the created time differs from run to run.
        assertTrue(Driver.text(msg).startsWith("Cards: 5\nFields: 4\nCreated: "));
        press(msg, "DIALOG_YES");

        // The statistics below cover all five cards even though Find left only Bert and Hans in
        // the table.
        find("pe", "All", false, false);
        assertEquals("Minimum: 1\nMaximum: 7\nTotal: 18\nAverage: 3.6\n", fieldStats("Amount"));
        // Days 10 to 30 January in steps of five, shown in the default pattern dd/MM/yyyy, with 20
        // as the median.
        assertEquals("Earliest: 10/01/2024\nLatest: 30/01/2024\nMedian: 20/01/2024\n", fieldStats("Day"));
        Driver.finish();
    }

    /** Database > Field statistics... for the field. */
    private String fieldStats(String field) throws Exception {
        FieldSelectDialog select = Driver.open(FieldSelectDialog.class, () -> run(app, "field.stats"));
        ((Choice) Driver.field(select, "fieldChoice")).select(field);
        MessageDialog msg = Driver.open(MessageDialog.class,
                () -> edt(() -> select.actionPerformed(new JCActionEvent(select, ActionEvent.ACTION_PERFORMED, "OK"))));
        String title = msg.getTitle(), text = Driver.text(msg);
        // The message is closed before the title is checked, so a failed check leaves no dialog
        // open.
        press(msg, "DIALOG_YES");
        Driver.finish();
        assertEquals("Statistics for " + field, title);
        return text;
    }
}
