/*
 * Presents a modal form that defines a new field or edits an existing one in the Database
 * singleton: name, type, category or counter link, default value or formula, mandatory flag and
 * memo height. The constructor fills the controls from FieldDef and Database and trims the type
 * list to what can be used, and itemStateChanged keeps the enabled controls in step with the
 * chosen type. OK runs saveField, which checks the entries in a fixed order, builds a fresh
 * FieldDef, then adds it or replaces the field at fieldIndex and selects the matching row in
 * fieldsDialog before closing. A failed check shows a message and leaves the dialog open.
 */
package nrs.aldarex.counters;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import calc.postfix.Calculator;
import app.aldarex.Database;
import app.aldarex.FieldDef;
import app.aldarex.AldaRex;

/**
 * Dialog used to create and edit fields/columns.
 */
public class FieldEditDialog2 extends Dialog
    implements JCActionListener, ItemListener
{
    /**
     * Used for message lookup, icon loading and as the parent of every message box.
     */
    private AldaRex owner = null;
    /**
     * Told which row to select once a field has been saved.
     */
    private FieldEditDialog fieldsDialog = null;

    /**
     * Used only when editing, both as the slot replaceField writes to and to keep the first field
     * mandatory.
     */
    private int fieldIndex=-1;
    private Checkbox mandatoryBox = null;
    private Choice categoryChoice = null, counterChoice = null,
        memoLinesChoice = null;
    private TextField nameField = null, defaultField = null;
    private Choice typeChoice = null;

    /**
     * Creates a FieldEditDialog2 that allows fields to be created and edited.
     *
     * @param owner The parent of this dialog.
     * @param fieldsDialog The dialog whose row is selected after saving.
     * @param title The title of the dialog box.
     * @param edit Are we creating a new field or editting an existing one?
     * @param field The index of the field being edited.
     */
    public FieldEditDialog2(AldaRex owner, FieldEditDialog fieldsDialog, String title, boolean edit,
                           int field)
    {
        super(owner, title, true);

        this.owner = owner;
        this.fieldsDialog = fieldsDialog;
        fieldIndex = field;

        ResourceBundle buttonBundle = AldaRex.getButtonsBundle();
        ResourceBundle labelBundle = AldaRex.getLabelsBundle();
        FieldDef f = null;

        // Loaded only in edit mode; f stays null for a new field, and every later use of it sits
        // behind an edit check.
        if (edit)
        {
            f = Database.getInstance().getField(field);
        }

        Database db = Database.getInstance();

        setFont(AldaRex.currentFont);
        setLayout(new BorderLayout());

        Panel p1 = new Panel(new FlowLayout(FlowLayout.LEADING, 1, 0));
        JCButton ok = new JCButton(buttonBundle.getString("ok"),
                                   owner.loadImage("/pics/ok.gif"),
                                   1);

        // The OK command carries the mode, so actionPerformed can tell saveField whether to add or
        // replace.
        if (edit)
        {
            ok.setActionCommand("edit_OK");
        }
        else
        {
            ok.setActionCommand("new_OK");
        }

        ok.addActionListener(this);
        p1.add(ok);

        JCButton cancel = new JCButton(buttonBundle.getString("cancel"),
                                       owner.loadImage("/pics/cancel.gif"),
                                       1);

        cancel.setActionCommand("cancel");
        cancel.addActionListener(this);
        p1.add(cancel);
        add(p1, BorderLayout.NORTH);

        // Add content
        Panel p2 = new Panel(new GridLayout(7, 2, 2, 2));
        Label l = new Label(labelBundle.getString("name")+":");

        p2.add(l);
        nameField = new TextField(10);
        p2.add(nameField);

        l = new Label(labelBundle.getString("type")+":");
        p2.add(l);
        typeChoice = new Choice();

        // When editing, only the current type, String and Memo are offered.
        boolean calc = false, cats = false, counters = false;
        String types[] = FieldDef.getTypeNames();

        if (edit)
        {
            String s = FieldDef.getTypeName(f.getType());

            for (int i = 0; i < types.length; i++)
            {
                if (types[i].equals(s) || types[i].equals("String") ||
                    types[i].equals("Memo"))
                {
                    typeChoice.add(types[i]);

                    if (types[i].equals("Category"))
                    {
                        cats = true;
                    }
                    else if (types[i].equals("Counter"))
                    {
                        counters = true;
                    }
                    else if (types[i].equals("Calculated"))
                    {
                        calc = true;
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < types.length; i++)
            {
                typeChoice.add(types[i]);
            }

            // A new field is offered the full type list, so all three types are treated as
            // present.
            calc = true;
            cats = true;
            counters = true;
        }

        // If no categories (or counters) are defined remove the
        // Category (or Counter) type.
        if (cats && db.getCategories().size() == 0)
        {
            typeChoice.remove("Category");
        }

        if (counters && db.getCounters().size() == 0)
        {
            typeChoice.remove("Counter");
        }

        if (calc && !db.hasInputFields())
        {
            typeChoice.remove("Calculated");
        }

        typeChoice.addItemListener(this);
        p2.add(typeChoice);

        l = new Label(labelBundle.getString("category")+":");
        p2.add(l);
        categoryChoice = new Choice();
        // The leading empty entry stands for no selection, which saveField rejects for Category
        // and Counter types; the counter list starts the same way.
        categoryChoice.add("");

        Enumeration cat = db.getCategories().keys();

        while (cat.hasMoreElements())
        {
            categoryChoice.add( (String)cat.nextElement());
        }

        // The category, counter and memo-line controls start disabled; itemStateChanged or the
        // edit switch below enables the one the type needs.
        categoryChoice.setEnabled(false);
        p2.add(categoryChoice);

        // ComboBox of defined counters
        l = new Label(labelBundle.getString("counter")+":");
        p2.add(l);
        counterChoice = new Choice();
        counterChoice.add("");

        Enumeration cntrs = db.getCounters().keys();

        while (cntrs.hasMoreElements())
        {
            counterChoice.add( (String)cntrs.nextElement());
        }

        counterChoice.setEnabled(false);
        p2.add(counterChoice);
        l = new Label(labelBundle.getString("default")+": ");
        p2.add(l);
        defaultField = new TextField(10);
        p2.add(defaultField);
        l = new Label(labelBundle.getString("mandatory")+":");
        p2.add(l);
        mandatoryBox = new Checkbox();
        p2.add(mandatoryBox);
        l = new Label(labelBundle.getString("memo.lines")+":");
        p2.add(l);
        memoLinesChoice = new Choice();

        // Offers 2 through 19 lines, so item index i holds i + 2; the edit branch therefore
        // selects getMemoLines() - 2, and a 5-line memo selects index 3.
        for (int i = 2; i < 20; i++)
        {
            memoLinesChoice.add(Integer.toString(i));
        }

        memoLinesChoice.setEnabled(false);
        p2.add(memoLinesChoice);

        if (edit) // Set dialog fields/options
        {
            // Set name
            nameField.setText(f.getName());

            // Set field type
            typeChoice.select(FieldDef.getTypeName(f.getType()));

            // A programmatic select fires no ItemEvent, so the enable states itemStateChanged
            // would set are applied here by hand for the memo, category and counter types.
            switch (f.getType())
            {
            case FieldDef.TYPE_MEMO:
                memoLinesChoice.select(f.getMemoLines() - 2);
                memoLinesChoice.setEnabled(true);
                break;

            case FieldDef.TYPE_BOOLEAN:
                break;

            case FieldDef.TYPE_CATEGORY:
                categoryChoice.select(f.getCategory());
                categoryChoice.setEnabled(true);
                break;

            case FieldDef.TYPE_COUNTER:
                // A counter field keeps no default, so the default entry is cleared and locked.
                defaultField.setEnabled(false);
                defaultField.setText(null);

                // Set a counter for display
                counterChoice.select(f.getCounter());
                counterChoice.setEnabled(true);
                break;
            }

            // Set the field mandatory setting
            mandatoryBox.setState(f.isMandatory());

            // Get default/calculation
            String val = f.getValue();

            if (val != null)
            {
                defaultField.setText(val);
            }
        }

        add(p2, BorderLayout.CENTER);
    }

    /**
     * Shows the dialog and sets the focus on the name field.
     */
    public void show()
    {
        super.show();
        nameField.requestFocus();
    }

    public void actionPerformed(JCActionEvent ae)
    {
        String action = ae.getActionCommand();

        if (action.equals("new_OK"))
        {
            saveField(true);
        }
        else if (action.equals("edit_OK"))
        {
            saveField(false);
        }
        else if (action.equals("cancel"))
        {
            dispose();
        }
    }

    public void itemStateChanged(ItemEvent ie)
    {
        // Every change first restores the base state, with all optional controls off and the
        // default and mandatory controls editable, then enables what the new type needs; a
        // mandatory box cleared for an earlier type is not ticked again.
        String type = typeChoice.getSelectedItem();

        if (type != null)
        {
            mandatoryBox.setEnabled(true);
            categoryChoice.setEnabled(false);
            counterChoice.setEnabled(false);
            memoLinesChoice.setEnabled(false);
            defaultField.setEnabled(true);

            // Boolean, Counter and Calculated fields cannot be set mandatory here, so their
            // branches clear and lock the box.
            if (type.equals("Boolean"))
            {
                mandatoryBox.setState(false);
                mandatoryBox.setEnabled(false);
            }
            else if (type.equals("Category"))
            {
                categoryChoice.setEnabled(true);
                categoryChoice.requestFocus();
            }
            else if (type.equals("Counter"))
            {
                counterChoice.setEnabled(true);
                defaultField.setEnabled(false);
                defaultField.setText(null);
                mandatoryBox.setState(false);
                mandatoryBox.setEnabled(false);
                counterChoice.requestFocus();
            }
            else if (type.equals("Calculated"))
            {
                mandatoryBox.setState(false);
                mandatoryBox.setEnabled(false);
                defaultField.requestFocus();
            }
            else if (type.equals("Memo"))
            {
                memoLinesChoice.setEnabled(true);
                memoLinesChoice.requestFocus();
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a message and returns with the
     * dialog still open: non-empty name, no Boolean as the very first field, the type-specific
     * entry, then the default value; the database changes only after all of them pass.
     */
    private void saveField(boolean newField)
    {
        Database db = Database.getInstance();
        String name = nameField.getText();

        if ( (name == null) || (name.length() == 0))
        {
            // You must enter a name errorbox
            Toolkit.getDefaultToolkit().beep();
            MessageDialog.showMessage(owner, owner.getMessage("null.entry") , MessageDialog.TYPE_OK,
                                      owner.getMessage("field.name.null"));
            return;
        }

        // Get the ComboBox selected option
        int type = FieldDef.getTypeIndex(typeChoice.getSelectedItem());

        // Can't create boolean field first
        if (type == FieldDef.TYPE_BOOLEAN && db.getFieldCount() == 0)
        {
            Toolkit.getDefaultToolkit().beep();
            MessageDialog.showMessage(owner, owner.getMessage("cannot.create.field"), MessageDialog.TYPE_OK,
                                      owner.getMessage("boolean.first"));
            return;
        }

        // Create a new field
        FieldDef newF = new FieldDef(type, name);

        // Do checks on specific field types
        String value = null;

        if (type == FieldDef.TYPE_CATEGORY)
        {
            value = categoryChoice.getSelectedItem();

            if ( (value == null) || (value.length() == 0))
            {
                Toolkit.getDefaultToolkit().beep();
                MessageDialog.showMessage(owner, owner.getMessage("null.category"), MessageDialog.TYPE_OK,
                                          owner.getMessage("select.category"));
                categoryChoice.requestFocus();
                return;
            }

            newF.setCategory(value);
        }
        else if (type == FieldDef.TYPE_COUNTER)
        {
            value = counterChoice.getSelectedItem();

            if ( (value == null) || (value.length() == 0))
            {
                Toolkit.getDefaultToolkit().beep();
                MessageDialog.showMessage(owner, owner.getMessage("null.counter"), MessageDialog.TYPE_OK,
                                          owner.getMessage("select.counter"));
                counterChoice.requestFocus();
                return;
            }

            newF.setCounter( counterChoice.getSelectedItem());
        }
        else if (type == FieldDef.TYPE_CALCULATED)
        {
            // Validate the entry
            value = defaultField.getText();

            // For the Calculated type the default entry must hold a formula, which is checked
            // first for being empty and then by validateFormula.
            if (value.length() == 0)
            {
                Toolkit.getDefaultToolkit().beep();
                MessageDialog.showMessage(owner, owner.getMessage("no.calc"), MessageDialog.TYPE_OK,
                                          owner.getMessage("enter.calc"));
                defaultField.requestFocus();
                return;
            }

            // Check that the formula is correct
            String error = validateFormula(value);

            if (error != null)
            {
                Toolkit.getDefaultToolkit().beep();
                MessageDialog.showMessage(owner, owner.getMessage("incorrect.calc"), MessageDialog.TYPE_OK,
                                          error);
                defaultField.requestFocus();
                return;
            }

            // Save calculation
            newF.trySetValue(value);
        }
        else if (type == FieldDef.TYPE_MEMO)
        {
            // Set height
            newF.setMemoLines(Integer.parseInt(memoLinesChoice.
                                               getSelectedItem()));
        }

        // The first field must be mandatory
        if ( (db.getFieldCount() == 0) || (newField == false && fieldIndex == 0))
        {
            newF.setMandatory(true);
        }
        else
        {
            // Check if mandatory
            newF.setMandatory(mandatoryBox.getState());
        }

        // Checks passed, set default
        value = defaultField.getText();

        // Counter fields skip this step since their default entry is cleared; an empty entry
        // leaves the value unset, and a false result from trySetValue means the text does not fit
        // the type.
        if (value.length() > 0 && type != FieldDef.TYPE_COUNTER)
        {
            if (!newF.trySetValue(value))
            {
                MessageDialog.showMessage(owner, owner.getMessage("incorrect.default"), MessageDialog.TYPE_OK,
                                          owner.getMessage("default.type.mismatch"));
                defaultField.requestFocus();
                return;
            }
        }

        if (newField)
        {
            // A false result means the name is already in use; nothing was added, and focus goes
            // back to the name.
            if (db.addField(newF) == false)
            {
                // Duplicate field name.
                Toolkit.getDefaultToolkit().beep();
                MessageDialog.showMessage(owner, owner.getMessage("not.unique") , MessageDialog.TYPE_OK,
                                          owner.getMessage("field.already.exists"));
                nameField.requestFocus();
                return;
            }

            // Select the last element just entered
            fieldsDialog.selectRow( -1);
        }
        else
        {
            db.replaceField(fieldIndex, newF);
            fieldsDialog.selectRow(fieldIndex);
        }

        // Reached only after the database change, so Cancel and every failed check leave the
        // database as it was.
        dispose();
    }

    /**
     * Calculated fields must contain a valid formula that only references
     * numeric fields otherwise it will cause an exception when viewing
     * the field.
     *
     * @param formula The formula of a calculated field.
     * @return null if the formula does not reference any non-numeric
     * fields, otherwise an error message.
     */
    private String validateFormula(String formula)
    {
        // Check each space separated token of the formula.
        Database db = Database.getInstance();
        // Tokens are split on single spaces, so operands and operators must be separated by
        // spaces, as in 'Price' 2 *; text such as 2* stays one token and is rejected as unknown.
        StringTokenizer cst = new StringTokenizer(formula, " ");

        try
        {
            while (cst.hasMoreTokens())
            {
                String actToken = cst.nextToken();

                // A quoted name may contain spaces and so span several tokens: for 'Unit price' 2
                // * the tokens 'Unit and price' are joined back into 'Unit price', then the quotes
                // are stripped to give Unit price.
                if (actToken.startsWith("'"))
                {
                    // Operand is a field name
                    // Advance tokens until end of field
                    while (actToken.length() < 2 || !actToken.endsWith("'"))
                    {
                        actToken += (" " + cst.nextToken());
                    }

                    // Get the field index
                    actToken = actToken.substring(1, actToken.length() - 1);

                    FieldDef f = db.findField(actToken);

                    // The field must exist
                    if (f == null)
                    {
                        return formatMessage("field.no.exist", actToken);
                    }

                    // The field must be numeric
                    if (f.getType() == FieldDef.TYPE_COUNTER ||
                        f.getType() == FieldDef.TYPE_CALCULATED ||
                        f.getType() == FieldDef.TYPE_DOUBLE ||
                        f.getType() == FieldDef.TYPE_INTEGER)
                    {
                        continue;
                    }
                    else
                    {
                        return formatMessage("field.no.num", actToken);
                    }
                }
                else
                {
                    // Operand is either an operator or a numeric constant
                    // or a numeric function.
                    if (Calculator.isOperator(actToken) || isNumber(actToken) ||
                        Calculator.isFunction(actToken))
                    {
                        continue;
                    }
                    else
                    {
                        // Unknown operator
                        return formatMessage("field.unknown", actToken);
                    }
                }
            }
        }
        catch (NoSuchElementException nsee)
        {
            // Reached only from the quote-joining loop, the one place that calls nextToken without
            // first checking hasMoreTokens.
            return owner.getMessage("field.end");
        }

        // A null result tells saveField that every token passed.
        return null;
    }

    /**
     * Formats the message stored under the given key with one argument.
     */
    private String formatMessage(String key, String arg)
    {
        // The stored message is used as a MessageFormat pattern whose {0}, if present, receives
        // arg; single quotes in the pattern follow MessageFormat's quoting rules.
        String message = owner.getMessage(key);
        MessageFormat formatter = new MessageFormat(message);

        return formatter.format(new Object[] {arg});
    }

    /**
     * Double.valueOf is called only to see whether it throws, and the parsed value is discarded;
     * Java's parser also accepts forms such as NaN, Infinity and a trailing d or f.
     */
    private static final boolean isNumber(String s)
    {
        try
        {
            Double.valueOf(s);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }

        return true;
    }
}
