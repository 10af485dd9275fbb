/*
 * Drives the running application through its own actionPerformed entry points, lets Driver catch
 * and answer the dialogs, and checks the effect on the shared Database singleton, the card set and
 * the card table. Before each test the app starts with a temporary home and the database is
 * cleared; after each test Driver.finish runs and the window is disposed. Helpers build common
 * setups (define, card), send commands (menu, press, choose) and step through chains of dialogs
 * (type, message, confirmed, confirmedRefusal). A static latch lets a test wait until a step that
 * returns only after its dialog is answered has ended.
 */
package app.aldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCComponent;
import jclass.bwt.JCButton;
import nrs.aldarex.counters.CardEditDialog;
import nrs.aldarex.counters.CategoryDialog;
import nrs.aldarex.counters.CommentDialog;
import nrs.aldarex.counters.CounterDialog;
import nrs.aldarex.counters.FieldEditDialog;
import nrs.aldarex.counters.FieldEditDialog2;
import nrs.aldarex.counters.InputDialog;
import nrs.aldarex.counters.MessageDialog;

/**
 * The jobs of the Database menu (Fields..., Categories..., Counters..., Comments...) and the card jobs of
 * the Edit menu, the toolbar and the card table, run as a user runs them.
 */
public class CardJobsTest {

    private AldaRex app;
    private CardSet cards;
    private CardTable table;
    /**
     * The one Database instance, shared with the app and by every test.
     */
    private final Database db = Database.getInstance();

    @Before
    public void start() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        app = Driver.start();
        // The app's card set and card table, read from its fields named cardSet and cardView
        // through Driver.field.
        cards = Driver.field(app, "cardSet");
        table = Driver.field(app, "cardView");
        // Cleared after the start, so each test defines its own fields, categories and counters on
        // an empty database.
        db.clear();
    }

    @After
    public void stop() throws Exception {
        Driver.finish();
        app.dispose();
    }

    @Test
    public void fieldsOfEachTypeAreAddedEditedDeletedAndMoved() throws Exception {
        db.putCategory("Colours", new Vector<String>(List.of("red", "blue")));
        db.addCounter(new Counter("Invoice", 0, 1));
        // "fields" is the Database menu command that opens the field list.
        FieldEditDialog fields = Driver.open(FieldEditDialog.class, () -> menu("fields"));

        // One field of each of the nine types. The last argument is a default value, a category
        // name, a counter name or a postfix formula, according to the type.
        addField(fields, "Name", "String", null);
        addField(fields, "Qty", "Integer", "3");
        addField(fields, "Price", "Double", null);
        addField(fields, "When", "Date", null);
        addField(fields, "Paid", "Boolean", null);
        addField(fields, "Notes", "Memo", null);
        addField(fields, "Colour", "Category", "Colours");
        addField(fields, "No", "Counter", "Invoice");
        addField(fields, "Total", "Calculated", "'Qty' 'Price' *");
        // The flag after a type is true only for the first field, Name. Boolean shows no flag, and
        // Category and Counter end with their category or counter name.
        assertEquals("[Name,String,true, Qty,Integer,false, Price,Double,false, When,Date,false, Paid,Boolean, "
                + "Notes,Memo,false, Colour,Category,false,Colours, No,Counter,false,Invoice, "
                + "Total,Calculated,false]", db.getFields().toString());
        assertEquals("3", db.findField("Qty").getValue());
        assertEquals("'Qty' 'Price' *", db.findField("Total").getValue());
        // At this point only the first field is a column of the card table.
        assertEquals(List.of("Name"), columns());

        // edit: the first field (the sort field) renamed, When made a String; the cards and the table follow
        card("Name", "Pear", "When", db.parseDate("24/12/2023"));
        card("Name", "Apple");
        // The list rows follow field order, so an index picks a field: 0 is Name and 3 is When.
        java.awt.List list = Driver.field(fields, "fieldList");
        list.select(0);
        FieldEditDialog2 edit = Driver.open(FieldEditDialog2.class, () -> press(fields, "Field_Edit"));
        ((TextField) Driver.field(edit, "nameField")).setText("Title");
        press(edit, "edit_OK");
        list.select(3);
        edit = Driver.open(FieldEditDialog2.class, () -> press(fields, "Field_Edit"));
        choose(edit, "typeChoice", "String");
        press(edit, "edit_OK");
        // The renamed first field keeps its true flag.
        assertEquals("Title,String,true", db.getField(0).toString());
        assertEquals("When,String,false", db.getField(3).toString());
        assertEquals(List.of("Title"), columns());
        card("Title", "Fig");
        // Fig goes in, and the rows sort on the renamed field: Apple, Fig, Pear.
        assertEquals("[[Apple], [Fig], [Pear]]", rows());
        // Pear's date now sits as the text "24/12/2023" in what is a String field.
        assertEquals("24/12/2023", cards.getCard(2).getValue("When"));

        // delete Notes (after a confirmation)
        list.select(5);
        // Index 5 is Notes. After Yes to the confirmation it is gone, leaving 8 of the 9 fields.
        confirmed(fields, "Field_Delete");
        assertEquals(8, db.getFieldCount());

        // Price down one, then up two; OK applies the order
        list.select(2);
        // Price is at 2; Down swaps it with When, which puts Price at 3.
        press(fields, "Field_Down");
        assertEquals("When", db.getField(2).getName());
        assertEquals("Price", db.getField(3).getName());
        // Two Ups move Price from 3 to 1, past When and then Qty, and the list selection follows
        // it to row 1.
        press(fields, "Field_Up");
        press(fields, "Field_Up");
        assertEquals("Price", db.getField(1).getName());
        assertEquals("Qty", db.getField(2).getName());
        assertEquals(1, list.getSelectedIndex());
        press(fields, "Field_OK");
        Driver.finish();
        assertFalse(fields.isShowing());
    }

    @Test
    public void fieldEditorRefusesEmptyOrDuplicateNameBadDefaultAndBadFormula() throws Exception {
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "Name"));
        db.addField(new FieldDef(FieldDef.TYPE_INTEGER, "Qty"));
        FieldEditDialog fields = Driver.open(FieldEditDialog.class, () -> menu("fields"));
        FieldEditDialog2 d = Driver.open(FieldEditDialog2.class, () -> press(fields, "Field_New"));
        TextField name = Driver.field(d, "nameField");
        TextField value = Driver.field(d, "defaultField");

        // Each refusal shows a message and leaves the editor open (message asserts that). The
        // checks here come in this order: empty name, duplicate name, default value not matching
        // the type, and then the formula.
        assertEquals("Enter a name for the field.\n", message(d, "new_OK"));
        name.setText("Name");
        assertEquals("A field with this name already exists.\n", message(d, "new_OK"));
        name.setText("Count");
        choose(d, "typeChoice", "Integer");
        value.setText("many");
        assertEquals("The default value does not match the field type.\n", message(d, "new_OK"));
        choose(d, "typeChoice", "Boolean");
        value.setText("maybe");
        assertEquals("The default value does not match the field type.\n", message(d, "new_OK"));
        name.setText("Total");
        choose(d, "typeChoice", "Calculated");
        // A formula is postfix: quoted field names and numbers, then the operator. Name is a
        // String field, so it is refused as an operand.
        value.setText("'Name' 2 *");
        assertEquals("Field Name is not numeric.\n", message(d, "new_OK"));
        value.setText("'Qty' 2 x");
        assertEquals("Unknown operator or value: x\n", message(d, "new_OK"));
        value.setText("'Qty 2 *");
        assertEquals("A field name is missing its closing quote.\n", message(d, "new_OK"));
        // None of the refused attempts added a field; only Name and Qty exist.
        assertEquals(2, db.getFieldCount());

        value.setText("'Qty' 2 *");
        // A valid formula is accepted, and Total becomes the third field, at index 2.
        press(d, "new_OK");
        assertEquals("Total", db.getField(2).getName());
        press(fields, "Field_OK");
    }

    @Test
    public void categoriesAndTheirItemsAreEdited() throws Exception {
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "Name"));
        CategoryDialog cats = Driver.open(CategoryDialog.class, () -> menu("categories"));
        java.awt.List items = Driver.field(cats, "itemList");

        // type presses the button and enters the text into the prompt it opens: first the new
        // category, then items that are appended in entry order.
        type(cats, "new", "Fruit");
        type(cats, "add", "pear");
        type(cats, "add", "apple");
        type(cats, "add", "fig");
        assertEquals(List.of("pear", "apple", "fig"), db.getCategory("Fruit"));
        items.select(1);
        // Index 1, apple, is replaced by plum, giving pear, plum, fig.
        type(cats, "edit", "plum");
        items.select(2);
        // fig at index 2 moves up one, giving pear, fig, plum; then pear at 0 moves down one,
        // giving fig, pear, plum.
        press(cats, "up");
        assertEquals(List.of("pear", "fig", "plum"), db.getCategory("Fruit"));
        items.select(0);
        press(cats, "down");
        assertEquals(List.of("fig", "pear", "plum"), db.getCategory("Fruit"));
        // The dialog's list is kept in step with the database.
        assertEquals(List.of("fig", "pear", "plum"), List.of(items.getItems()));
        items.select(2);
        press(cats, "delete");
        assertEquals(List.of("fig", "pear"), db.getCategory("Fruit"));
        // The items move under the new name, and the old name no longer exists.
        type(cats, "rename", "Fruits");
        assertNull(db.getCategory("Fruit"));
        assertEquals(List.of("fig", "pear"), db.getCategory("Fruits"));

        // removed only while no field uses it
        FieldDef kind = new FieldDef(FieldDef.TYPE_CATEGORY, "Kind");
        kind.setCategory("Fruits");
        db.addField(kind);
        // remove asks for confirmation first, then refuses because Kind uses Fruits; the category
        // stays.
        assertEquals("A field uses this category.\n", confirmedRefusal(cats, "remove"));
        assertEquals(List.of("fig", "pear"), db.getCategory("Fruits"));
        // Kind is at index 1, after Name; once it is removed, the category is unused and the
        // remove goes through.
        db.removeField(1);
        confirmed(cats, "remove");
        assertTrue(db.getCategories().isEmpty());
        press(cats, "ok");
    }

    @Test
    public void countersAreAddedUpdatedAndDeletedOnlyWhenUnused() throws Exception {
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "Name"));
        CounterDialog counters = Driver.open(CounterDialog.class, () -> menu("counters"));
        TextField value = Driver.field(counters, "valueField");
        TextField step = Driver.field(counters, "incrementField");

        type(counters, "new", "Invoice");
        // A new counter starts at value 0 with an increment of +1.
        assertEquals("Invoice, 0.0, +1.0", db.getCounter("Invoice").toString());
        value.setText("100");
        step.setText("ten");
        // Value and increment must both parse as numbers, and the increment must not be zero. Even
        // the success note is a message that leaves the dialog open.
        assertEquals("The value and increment must be numbers.\n", message(counters, "update"));
        step.setText("0");
        assertEquals("The increment cannot be zero.\n", message(counters, "update"));
        step.setText("5");
        assertEquals("The counter has been updated.\n", message(counters, "update"));
        assertEquals("Invoice, 100.0, +5.0", db.getCounter("Invoice").toString());

        FieldDef no = new FieldDef(FieldDef.TYPE_COUNTER, "No");
        no.setCounter("Invoice");
        db.addField(no);
        // The delete is refused with a message naming the field that uses the counter.
        assertEquals("The counter is used by field No.\n", confirmedRefusal(counters, "delete"));
        assertTrue(db.hasCounters());
        db.removeField(1);
        confirmed(counters, "delete");
        assertFalse(db.hasCounters());
        press(counters, "ok");
    }

    @Test
    public void commentIsKeptOnOkAndDroppedOnCancel() throws Exception {
        CommentDialog comments = Driver.open(CommentDialog.class, () -> menu("comments"));
        ((TextArea) Driver.field(comments, "commentArea")).setText("Stock of 2024");
        press(comments, "OK");
        Driver.finish();
        // OK stores the text as the card set's info and marks the app dirty.
        assertEquals("Stock of 2024", cards.getInfo());
        assertTrue(app.dirty);

        comments = Driver.open(CommentDialog.class, () -> menu("comments"));
        assertEquals("Stock of 2024", ((TextArea) Driver.field(comments, "commentArea")).getText());
        ((TextArea) Driver.field(comments, "commentArea")).setText("dropped");
        // Cancel keeps the earlier comment, and the reopened dialog showed it.
        press(comments, "CANCEL");
        Driver.finish();
        assertEquals("Stock of 2024", cards.getInfo());
    }

    @Test
    public void newCardTakesAnEntryOfEachTypeTheCounterAndTheCalculationAndGoesInSortOrder() throws Exception {
        // define gives nine fields, the Invoice counter at 7 and one card, Quince.
        define();
        // With prepopulation on, When starts at today's date in the database's format.
        db.setPrepopulateDate(true);
        CardEditDialog d = Driver.open(CardEditDialog.class, () -> menu("card.new"));
        Hashtable<String, Component> in = fields(d);
        // Each type gets its own entry component: text fields for String, Integer, Double and
        // Date, a Checkbox for Boolean, a TextArea for Memo, a Choice for Category, and Labels for
        // Counter and Calculated.
        assertEquals("[TextField, TextField, TextField, TextField, Checkbox, TextArea, Choice, Label, Label]",
                kinds(in));
        assertEquals(db.formatDate(new Date()), ((TextField) in.get("When")).getText());
        // The counter stands at 7 after define, so the new card shows the next value, 8.0.
        assertEquals("8.0", ((Label) in.get("No")).getText());

        ((TextField) in.get("Name")).setText("Pear");
        ((TextField) in.get("Qty")).setText("2");
        ((TextField) in.get("Price")).setText("3.5");
        ((TextField) in.get("When")).setText("24/12/2023");
        ((Checkbox) in.get("Paid")).setState(true);
        ((TextArea) in.get("Notes")).setText("ripe\nsweet");
        ((Choice) in.get("Colour")).select("blue");
        // update recalculates Total from the formula 'Price' 2 *: 3.5 * 2 = 7.0.
        press(d, "update");
        assertEquals("7.0", ((Label) in.get("Total")).getText());
        ((TextField) in.get("Price")).setText("5");
        press(d, "OK");
        Driver.finish();
        // After Price becomes 5, OK stores Total as 5 * 2 = 10.0. Price is shown as 5.0, the
        // checked Boolean as Y, and the counter as 8.0.
        assertEquals("Pear|2|5.0|24/12/2023|Y|ripe\nsweet|blue|8.0|10.0", text(cards.getCard(0)));
        // The rows show the visible fields Name and No. Pear sorts before Quince, and the new card
        // is selected at row 0.
        assertEquals("[[Pear, 8.0], [Quince, 7.0]]", rows());
        assertEquals(0, table.getSelectedIndex());
    }

    @Test
    public void newCardRefusesAnEmptyMandatoryFieldAndAValueOfTheWrongType() throws Exception {
        define();
        CardEditDialog d = Driver.open(CardEditDialog.class, () -> menu("card.new"));
        Hashtable<String, Component> in = fields(d);
        // The checks come in this order: mandatory Name, then a whole number for Qty, then a
        // dd/MM/yyyy date for When.
        assertEquals("Field Name must have a value.\n", message(d, "OK"));
        ((TextField) in.get("Name")).setText("Pear");
        ((TextField) in.get("Qty")).setText("two");
        assertEquals("two is not a whole number.\n", message(d, "OK"));
        ((TextField) in.get("Qty")).setText("2");
        ((TextField) in.get("When")).setText("yesterday");
        assertEquals("yesterday is not a date in the format dd/MM/yyyy.\n", message(d, "OK"));
        // No refused attempt added a card.
        assertEquals(1, cards.getCount());
        press(d, "cancel");
        // Cancel leaves the counter at 7, so the 8 the editor showed was never taken.
        assertEquals(7.0, db.getCounter("Invoice").getValue(), 0);
    }

    @Test
    public void cardIsEditedFromTheToolbarAndViewedReadOnlyFromADoubleClickWithPreviousAndNext() throws Exception {
        define();
        // Apple sorts before Quince, so Quince is row 1.
        card("Name", "Apple", "No", 5.0);
        table.setSelectedIndex(1);
        Panel toolbar = Driver.field(app, "toolbar");
        // The fourth JCButton of the toolbar is card.edit. Its label is sent as the command, as a
        // press of it does.
        JCButton editButton = Driver.find(toolbar, JCButton.class, 3);
        CardEditDialog d = Driver.open(CardEditDialog.class, () -> app.actionPerformed(
                new JCActionEvent(editButton, ActionEvent.ACTION_PERFORMED, editButton.getLabel().toString())));
        assertEquals("Quince", ((TextField) fields(d).get("Name")).getText());
        press(d, "cancel");
        // Cancelling an edit leaves the counter unchanged.
        assertEquals(7.0, db.getCounter("Invoice").getValue(), 0);

        d = Driver.open(CardEditDialog.class, () -> menu("card.edit"));
        ((TextField) fields(d).get("Name")).setText("Banana");
        ((TextField) fields(d).get("Qty")).setText("12");
        press(d, "OK");
        Driver.finish();
        // The renamed card sorts after Apple and keeps its No of 7.0; the edit takes no new
        // counter value.
        assertEquals("[[Apple, 5.0], [Banana, 7.0]]", rows());
        // Unset values read as null, the unchecked Boolean as N, the Category as empty, and Total
        // as 0.0.
        assertEquals("Banana|12|null|null|N|null||7.0|0.0", text(cards.getCard(1)));
        assertEquals(1, table.getSelectedIndex());
        assertEquals(7.0, db.getCounter("Invoice").getValue(), 0);

        // With auto-edit off, a table action, as a double click sends, opens the card in a
        // read-only view.
        app.setAutoEdit(false);
        d = Driver.open(CardEditDialog.class, () -> table.actionPerformed(
                new JCActionEvent(table, ActionEvent.ACTION_PERFORMED, "Banana")));
        assertEquals(List.of("No"), new ArrayList<String>(fields(d).keySet()));
        // Driver.text gives each field's label, then its value, one per line.
        assertTrue(Driver.text(d).startsWith("Name\nBanana\nQty\n12\n"));
        // next from Banana, the last row, wraps to Apple; next again returns to Banana; previous
        // goes to Apple, and the table selection follows to row 0.
        press(d, "next");
        assertTrue(Driver.text(d).startsWith("Name\nApple\nNo\n5.0\n"));
        press(d, "next");
        assertTrue(Driver.text(d).startsWith("Name\nBanana\n"));
        press(d, "previous");
        assertTrue(Driver.text(d).startsWith("Name\nApple\n"));
        assertEquals(0, table.getSelectedIndex());
        // d is assigned more than once, so the lambda needs this effectively final copy.
        CardEditDialog view = d;
        // The view's edit button opens an editor on the card the view shows.
        CardEditDialog edit = Driver.open(CardEditDialog.class, () -> press(view, "edit"));
        assertEquals("Apple", ((TextField) fields(edit).get("Name")).getText());
        press(edit, "cancel");
    }

    @Test
    public void cardIsDeletedAndUndeletedCopiedAndCopiedToTheClipboard() throws Exception {
        define();
        card("Name", "Apple", "No", 5.0);
        card("Name", "Pear", "No", 6.0);
        // The rows are Apple, Pear and Quince. Deleting Quince at row 2 moves the selection to row
        // 1, the new last row.
        table.setSelectedIndex(2);
        menu("card.del");
        assertEquals("[[Apple, 5.0], [Pear, 6.0]]", rows());
        assertEquals(1, table.getSelectedIndex());
        // undel puts Quince back in sort order, giving 3 cards again.
        menu("card.undel");
        assertEquals("[[Apple, 5.0], [Pear, 6.0], [Quince, 7.0]]", rows());
        assertEquals(3, cards.getCount());

        table.setSelectedIndex(0);
        // card.copy opens an editor prefilled with the selected card's values.
        CardEditDialog copy = Driver.open(CardEditDialog.class, () -> menu("card.copy"));
        assertEquals("Apple", ((TextField) fields(copy).get("Name")).getText());
        ((TextField) fields(copy).get("Name")).setText("Apricot");
        press(copy, "OK");
        Driver.finish();
        // The copy keeps Apple's counter value, 5.0, rather than taking a new one.
        assertEquals("[[Apple, 5.0], [Apricot, 5.0], [Pear, 6.0], [Quince, 7.0]]", rows());

        table.setSelectedIndex(2);
        menu("copy.clip");
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        assertEquals(cards.getCard(2).toString(), clipboard.getData(DataFlavor.stringFlavor));
        InputStream plain = (InputStream) clipboard.getData(DataFlavor.plainTextFlavor);
        // plainTextFlavor delivers a stream in the "unicode" charset, which Java reads as UTF-16
        // with a byte-order mark.
        assertEquals(cards.getCard(2).toString(), new String(plain.readAllBytes(), "unicode"));
    }

    @Test
    public void newCardWhoseCounterIsMissingShowsErrorAndIsCancelled() throws Exception {
        db.addField(new FieldDef(FieldDef.TYPE_STRING, "Name"));
        FieldDef no = new FieldDef(FieldDef.TYPE_COUNTER, "No");
        // No counter named Gone is ever added.
        no.setCounter("Gone");
        db.addField(no);
        CardEditDialog d = Driver.open(CardEditDialog.class, () -> menu("card.new"));
        // Instead of a value, the editor shows FieldPanel.ERROR in the counter's label.
        assertEquals(FieldPanel.ERROR, ((Label) fields(d).get("No")).getText());
        press(d, "cancel");
        assertFalse(d.isShowing());
    }

    @Test
    public void aCopiedCardKeepsItsOwnValuesAndFieldValuesAreClearedAndReadBack() throws Exception {
        CardRecord card = new CardRecord();
        card.putValue("Name", "Pear");
        // The clone's values change independently of the original's.
        CardRecord copy = (CardRecord) card.clone();
        copy.putValue("Name", "Fig");
        assertEquals("Pear", card.getValue("Name"));

        FieldDef qty = new FieldDef(FieldDef.TYPE_INTEGER, "Qty");
        qty.trySetValue("3");
        // A null value is accepted and clears the value to "".
        assertTrue(qty.trySetValue(null));
        assertEquals("", qty.getValue());

        FieldDef paid = new FieldDef(FieldDef.TYPE_BOOLEAN, "Paid");
        paid.trySetValue("1");
        // "1" and "0" stored for a Boolean read back through parseValue as TRUE and FALSE.
        assertEquals(Boolean.TRUE, FieldDef.parseValue(FieldDef.TYPE_BOOLEAN, paid.getValue()));
        paid.trySetValue("0");
        assertEquals(Boolean.FALSE, FieldDef.parseValue(FieldDef.TYPE_BOOLEAN, paid.getValue()));
    }

    private static Hashtable<String, Component> fields(CardEditDialog d) throws Exception {
        // Maps each field name to the entry component of the editor's FieldPanel.
        return ((FieldPanel) Driver.field(d, "cardPanel")).getFields();
    }

    /** Fields of every type, with one card, Quince, that took the counter's value 7. */
    private void define() throws Exception {
        db.putCategory("Colours", new Vector<String>(List.of("red", "blue")));
        db.addCounter(new Counter("Invoice", 6, 1));
        String[] names = {"Name", "Qty", "Price", "When", "Paid", "Notes", "Colour", "No", "Total"};
        // Each field's type is its index in names, so the names line up with FieldDef's type
        // numbers 0 to 8. The category and counter are set only on the field whose type matches.
        for (int type = 0; type < names.length; type++) {
            FieldDef f = new FieldDef(type, names[type]);
            f.setCategory(type == FieldDef.TYPE_CATEGORY ? "Colours" : null);
            f.setCounter(type == FieldDef.TYPE_COUNTER ? "Invoice" : null);
            // Only the calculated field gets a formula, 'Price' 2 *; the other fields get null.
            f.trySetValue(type == FieldDef.TYPE_CALCULATED ? "'Price' 2 *" : null);
            db.addField(f);
        }
        // The table columns are Name and No.
        db.setVisibleFields(new String[] {"Name", "No"});
        // 6 + 1 = 7, the value Quince holds as its No.
        db.getCounter("Invoice").increment();
        card("Name", "Quince", "No", 7.0);
    }

    /** Adds a card of these field names and values, as the card editor does. */
    private void card(Object... values) {
        // Takes name and value pairs; an odd count throws ArrayIndexOutOfBoundsException, and
        // Hashtable throws NullPointerException on a null value.
        Hashtable<Object, Object> card = new Hashtable<Object, Object>();
        for (int i = 0; i < values.length; i += 2) {
            card.put(values[i], values[i + 1]);
        }
        // Goes through app.addCard, so the table shows the card too.
        app.addCard(new CardRecord(card));
    }

    private String rows() {
        // Each row is a list of the card's values in the visible fields.
        return table.getItemVector().toString();
    }

    /** The card's values as the program shows them, in field order. */
    private static String text(CardRecord card) {
        List<String> out = new ArrayList<String>();
        for (Object name : Database.getInstance().getFieldNameList()) {
            out.add(card.getText((String) name, false));
        }
        return String.join("|", out);
    }

    /** The kinds of entry the card editor shows, in field order. */
    private static String kinds(Hashtable<String, Component> in) {
        List<String> out = new ArrayList<String>();
        for (Object name : Database.getInstance().getFieldNameList()) {
            out.add(in.get(name).getClass().getSimpleName());
        }
        return out.toString();
    }

    /** Presses the button and types the text into the prompt it opens. */
    private static void type(JCActionListener d, String command, String text) throws Exception {
        // Uses this class's open, so ended can wait until the press that showed the prompt has
        // returned after ok.
        InputDialog prompt = open(InputDialog.class, () -> press(d, command));
        ((TextField) Driver.field(prompt, "inputField")).setText(text);
        press(prompt, "ok");
        ended();
    }

    /** Presses the button, which answers with a message (a refusal, say) and stays open: returns its text. */
    private static String message(JCActionListener d, String command) throws Exception {
        MessageDialog msg = open(MessageDialog.class, () -> press(d, command));
        // The text is read while the message is still open, before the answer closes it.
        String text = Driver.text(msg);
        Driver.answer(msg, "DIALOG_YES");
        ended();
        assertTrue(((Dialog) d).isShowing());
        return text;
    }

    /** Presses the button and answers Yes to the confirmation it asks for. */
    private static void confirmed(JCActionListener d, String command) throws Exception {
        Driver.answer(open(MessageDialog.class, () -> press(d, command)), "DIALOG_YES");
        ended();
    }

    /** Presses the button, confirms, and returns the text of the refusal that follows, answered. */
    private static String confirmedRefusal(JCActionListener d, String command) throws Exception {
        MessageDialog sure = open(MessageDialog.class, () -> press(d, command));
        // The refusal is opened by answering the confirmation through Driver.open, so stepEnded
        // stays the latch of the first press, the one ended waits for.
        MessageDialog refused = Driver.open(MessageDialog.class, () -> Driver.answer(sure, "DIALOG_YES"));
        String text = Driver.text(refused);
        Driver.answer(refused, "DIALOG_YES");
        ended();
        return text;
    }

    private void addField(FieldEditDialog fields, String name, String type, String value) throws Exception {
        FieldEditDialog2 d = Driver.open(FieldEditDialog2.class, () -> press(fields, "Field_New"));
        ((TextField) Driver.field(d, "nameField")).setText(name);
        choose(d, "typeChoice", type);
        if (type.equals("Category")) {
            choose(d, "categoryChoice", value);
        } else if (type.equals("Counter")) {
            choose(d, "counterChoice", value);
        } else if (value != null) {
            ((TextField) Driver.field(d, "defaultField")).setText(value);
        }
        press(d, "new_OK");
        // A valid field closes the editor; the name serves as the message of a failed check.
        assertFalse(name, d.isShowing());
    }

    /** Picks an item of one of the dialog's Choices, as a user does (the Choice tells its listeners). */
    private static void choose(Dialog d, String choiceName, String item) throws Exception {
        Choice c = Driver.field(d, choiceName);
        c.select(item);
        // A Choice.select made by code fires no ItemEvent, so each listener is called with the
        // event a user's pick would bring.
        for (ItemListener l : c.getItemListeners()) {
            l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        }
    }

    private List<String> columns() {
        List<String> out = new ArrayList<String>();
        // The header's labels are JCButtons, one per visible field.
        for (JCComponent c : table.getHeader().getLabels()) {
            out.add(((JCButton) c).getLabel().toString());
        }
        return out;
    }

    /**
     * The latch of the latest step started by open; a later call replaces it.
     */
    private static CountDownLatch stepEnded;

    /** Driver.open, for a step that goes on once its dialog is answered: ended() waits for its end. */
    private static <T extends Window> T open(Class<T> type, Runnable step) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        stepEnded = latch;
        return Driver.open(type, () -> {
            step.run();
            // Counts down only after step.run returns, so ended passes once the press and the
            // dialogs it waited on are done.
            latch.countDown();
        });
    }

    private static void ended() throws InterruptedException {
        // Waits at most five seconds, then fails the test.
        assertTrue("the step ended", stepEnded.await(5, TimeUnit.SECONDS));
    }

    private void menu(String command) {
        // The app is the source, as when a menu item sends its command.
        app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, command));
    }

    private static void press(JCActionListener d, String command) {
        // The dialog is its own event source, as when one of its buttons is pressed.
        d.actionPerformed(new JCActionEvent(d, ActionEvent.ACTION_PERFORMED, command));
    }
}
