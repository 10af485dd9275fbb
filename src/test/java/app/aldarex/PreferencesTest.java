/*
 * Opens Database > Preferences... through the "prefs" command on a program started by
 * FindViewTest.startWithCards. Each test edits the controls of one tab through the dialog's
 * private fields and presses ok or cancel as JCActionEvents. The checks then read what the program
 * applied: its getters, the shared Database, the card table's columns and headers, and the
 * toolbar. Choice items are picked along with the ItemEvent the dialog listens for, and list moves
 * select an item before pressing the button.
 */
package app.aldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCButton;
import nrs.aldarex.counters.CardEditDialog;
import nrs.aldarex.counters.MessageDialog;
import nrs.aldarex.counters.PreferencesDialog;

/** Database > Preferences..., one test a tab: OK applies the edits, Cancel drops them. */
public class PreferencesTest {

    private AldaRex app;
    /**
     * Opened anew in each test's setup; the toolbar test replaces it when it opens the dialog a
     * second time.
     */
    private PreferencesDialog prefs;

    @Before
    public void open() throws Exception {
        app = FindViewTest.startWithCards();
        prefs = Driver.open(PreferencesDialog.class, () -> FindViewTest.run(app, "prefs"));
    }

    @After
    public void close() throws Exception {
        FindViewTest.closeAll();
    }

    private void press(String command) {
        // The dialog's buttons reach it as JCActionEvents carrying the button's command.
        FindViewTest.edt(() -> prefs.actionPerformed(new JCActionEvent(prefs, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Picks the item in the Choice as a user does, with the event the Choice sends. */
    private void pick(String choice, int index) throws Exception {
        Choice c = Driver.field(prefs, choice);
        // Choice.select sends no ItemEvent, so the event is built from the new selection and given
        // to the dialog.
        c.select(index);
        FindViewTest.edt(() -> prefs.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getSelectedItem(), ItemEvent.SELECTED)));
    }

    /** Selects the item in the list and presses the button. */
    private void move(String list, String item, String command) throws Exception {
        List l = Driver.field(prefs, list);
        // The item is found by its label, and its index in getItems is the one selected.
        l.select(java.util.Arrays.asList(l.getItems()).indexOf(item));
        press(command);
    }

    private static java.util.List<String> labels(Container c) {
        java.util.List<String> out = new ArrayList<String>();
        for (Component b : c.getComponents())
            out.add(((JCButton) b).getLabel().toString());
        return out;
    }

    @Test
    public void applicationTabApplied() throws Exception {
        // All four are cleared, so the check below fails if any one of them is not applied.
        for (String box : new String[] {"saveConfirmCheckbox", "loadLastCheckbox", "autoEditCheckbox", "wordWrapCheckbox"})
            ((Checkbox) Driver.field(prefs, box)).setState(false);
        ((Choice) Driver.field(prefs, "fontNameChoice")).select("Serif");
        // Going by the expected font below, size index 6 is 14 and style index 2 is italic.
        pick("fontSizeChoice", 6);
        pick("fontStyleChoice", 2);
        press("ok");
        Driver.finish();
        assertFalse(app.isConfirmSave() || app.isOpenLastFile() || app.isAutoEdit() || app.isWordWrap());
        Font font = new Font("Serif", Font.ITALIC, 14);
        assertEquals(font, AldaRex.currentFont);
        // The table's font follows the new current font.
        assertEquals(font, ((CardTable) Driver.field(app, "cardView")).getFont());
    }

    @Test
    public void databaseTabApplied() throws Exception {
        // Date index 1 is the pattern dd/MM/yyyy HH:mm, as checked below.
        pick("dateChoice", 1);
        ((Checkbox) Driver.field(prefs, "useTodayCheckbox")).setState(true);
        ((Checkbox) Driver.field(prefs, "showLabelsCheckbox")).setState(false);
        // The expected order Carl, Bert, Anna, Hans, Dana is the cards by Amount descending: 7, 5,
        // 3, 2, 1.
        pick("sortOnChoice", 2);
        pick("secondarySortOnChoice", 1);
        pick("sortDirChoice", 1);
        press("ok");
        Driver.finish();

        Database db = Database.getInstance();
        assertEquals("dd/MM/yyyy HH:mm", db.getDateFormat());
        assertFalse(db.isDisplayFieldNames());
        assertEquals(java.util.List.of("Carl", "Bert", "Anna", "Hans", "Dana"), FindViewTest.column(app, 0));
        // Row 0 is now Carl, whose day, 20 January, shows with the 13:45 time that every card has.
        assertEquals("20/01/2024 13:45", FindViewTest.column(app, 3).get(0));
        CardEditDialog newCard = new CardEditDialog(app, null, false, true, -1);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // With useToday set, the new card's third text field starts with today's date in the day,
        // month and year part of the chosen pattern.
        assertTrue(Driver.find(newCard, TextField.class, 2).getText().startsWith(today));
    }

    @Test
    public void visibleFieldsTabAppliedToTheTableColumns() throws Exception {
        move("selectedFieldsList", "Fruit", "field_remove");
        // fields_reset puts all four fields back in the selected list.
        press("fields_reset");
        assertEquals(4, ((List) Driver.field(prefs, "selectedFieldsList")).getItemCount());
        // Removing Fruit leaves Name, Amount, Day; Day up gives Name, Day, Amount; Name down gives
        // Day, Name, Amount; adding Fruit appends it.
        move("selectedFieldsList", "Fruit", "field_remove");
        move("selectedFieldsList", "Day", "field_up");
        move("selectedFieldsList", "Name", "field_down");
        move("availableFieldsList", "Fruit", "field_add");
        press("ok");
        Driver.finish();
        CardTable table = Driver.field(app, "cardView");
        assertEquals(java.util.List.of("Day", "Name", "Amount", "Fruit"), labels(table.getHeader()));
        // Column 0 is now Day, and row 0 is still Anna, whose day is 10 January.
        assertEquals("10/01/2024", FindViewTest.column(app, 0).get(0));
    }

    @Test
    public void toolbarTabAppliedAndCancelDropsEdits() throws Exception {
        move("selectedIconsList", "Open", "icon_remove");
        move("selectedIconsList", "Preferences", "icon_up");
        move("availableIconsList", "Exit", "icon_add");
        move("selectedIconsList", "Find", "icon_down");
        press("ok");
        Driver.finish();
        // The toolbar buttons' labels are action keys such as prefs, while the dialog lists names
        // such as Preferences.
        java.util.List<String> icons = java.util.List.of("save", "card.new", "card.edit", "card.del", "fields",
                "find", "prefs", "categories", "exit");
        assertEquals(icons, labels((Container) Driver.field(app, "toolbar")));

        prefs = Driver.open(PreferencesDialog.class, () -> FindViewTest.run(app, "prefs"));
        // icons_reset restores the nine default icons in the dialog, with Open first.
        press("icons_reset");
        assertEquals(9, ((List) Driver.field(prefs, "selectedIconsList")).getItemCount());
        assertEquals("Open", ((List) Driver.field(prefs, "selectedIconsList")).getItem(0));
        // Cancel drops the reset: the settings' actions and the toolbar keep the list applied by
        // the earlier ok.
        press("cancel");
        Driver.finish();
        java.util.List<String> kept = new ArrayList<String>();
        for (Object icon : AldaRex.settings.getActions())
            kept.add(((FieldChoice) icon).getKey());
        assertEquals(icons, kept);
        assertEquals(icons, labels((Container) Driver.field(app, "toolbar")));
    }

    @Test
    public void badDatePatternRefused() throws Exception {
        TextField pattern = Driver.field(prefs, "dateFormatField");
        pattern.setText("dd/qq");
        // setText sends no key events, so a typed key is given to each key listener of the field.
        for (KeyListener typed : pattern.getKeyListeners())
            FindViewTest.edt(() -> typed.keyTyped(new KeyEvent(pattern, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'q')));
        // The pattern dd/qq is refused with a message, and the dialog stays open.
        MessageDialog msg = Driver.open(MessageDialog.class, () -> press("ok"));
        assertEquals("The date format is not valid.\n", Driver.text(msg));
        FindViewTest.press(msg, "DIALOG_YES");
        assertTrue(prefs.isShowing());
        // The refused pattern leaves the database's date format at its default.
        assertEquals("dd/MM/yyyy", Database.getInstance().getDateFormat());
        press("cancel");
    }
}
