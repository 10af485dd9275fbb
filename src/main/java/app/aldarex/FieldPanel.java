package app.aldarex;

import nrs.aldarex.counters.CardEditDialog;
import nrs.aldarex.counters.MessageDialog;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import calc.postfix.Calculator;

/**
 * Panel that displays the fields of a card using the deck template.
 */
public class FieldPanel extends Panel implements FocusListener {

  /**
   * The main app for logging etc.
   */
  private AldaRex owner = null;

  /**
   * A list of the fields as components that can be looked up by name
   */
  private Hashtable fields = null;

  /**
   * Default text displayed in an empty date field
   */
  private String defaultText = null;

  /**
   * If set, then use a new card's default values.
   */
  private boolean useDefaults = false;

  /**
   * If set then put today's date on the template
   */
  private boolean today = false;

  /**
   * If set, then display labels for each field.
   */
  private boolean showLabels = true;

  /**
   * The current deck model
   */
  private Database model = null;


  /**
   * Font for ordinary field labels.
   */
  private static final Font PLAIN_FONT = new Font("SansSerif", Font.PLAIN, 12);

  /**
   * Font for highlighted field labels.
   */
  private static final Font BOLD_FONT = new Font("SanSerif", Font.BOLD, 12);
  
  public static final String ERROR = "ERROR";

  public static final int NO_VALUE = -99999;

  /**
   * Creates the panel.
   *
   * @param owner The main app for logging etc.
   * @param useDefaults If true then a new card's default values are used.
   */
  public FieldPanel(AldaRex owner, boolean useDefaults) {
    this.owner = owner;
    this.add(new Label("NO SELECTION"));
    this.useDefaults = useDefaults;
    model = Database.getInstance();
    defaultText = model.getDateFormat();
    today = model.isPrepopulateDate();
    showLabels = model.isDisplayFieldNames();
    this.setBackground(Color.white);    
  }


  /**
   * Takes a card record and uses the deck template to display the card on the screen.
   *
   * @param values The values entered on the card
   * @param enabled If true then card is editable, if false it's read only.
   * @param scrollBars If true then text areas get only a vertical scroll bar, otherwise both.
   * @param listener Receives the actions of the list buttons.
   */
  public void build(CardRecord values, boolean enabled, boolean scrollBars, CardEditDialog listener) {
    Object value = null;
    String defaultValue = "";
    FieldDef field = null;
    Component item = null;

    // Labels appear when the deck shows labels or when the card is editable, so an editable card
    // always gets a name beside each input.
    boolean displayLabel = model.isDisplayFieldNames();
    // A hidden panel is not rebuilt, and fields keeps the table from the last build, which
    // scrollToTop and recalculate go on reading.
    if (!isVisible()) {
      return;
    }

    int size = model.getFieldCount();
    fields = new Hashtable(size);

    // The panel is hidden while its children are replaced so that a half-built card is never
    // painted, then shown again after validate.
    setVisible(false);
    removeAll();

    // Loop through the fields                             
    Panel panel = new Panel();
    GridBagLayout layout = new GridBagLayout();
    panel.setLayout(layout);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(2, 2, 2, 2);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;

    for (int i = 0; i < size; ++i) {
      field = model.getField(i);
      // Cleared on every field so that a value from the previous field never carries over when
      // values is null.
      value = null;

      if (values != null) {
        value = values.getValue(field.getName());
      }

      // If no value and not enabled then skip this field
      if (!enabled && (value == null)) {
        continue;
      }

      // defaultValue is not reset per field. When useDefaults is false it stays as an empty
      // string, so the equals and length calls below never see null.
      if (useDefaults) {
        defaultValue = field.getValue();
      }

      // Put label on card
      if (displayLabel || enabled) {        
        // RELATIVE puts the label after the last component. With gridwidth 1 it takes one cell,
        // and the row helper then fills the rest.
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        Label label = new Label(field.getName());
        
        if (field.isMandatory()) {
          label.setFont(BOLD_FONT);
        } else {
          label.setFont(PLAIN_FONT);
        }
        
        layout.setConstraints(label, constraints);
        panel.add(label);
      }

      // Now display the value according to the field type
      switch (field.getType()) {
        case FieldDef.TYPE_BOOLEAN:
          item = new Checkbox();
          if ((value != null) && ((Boolean) value).booleanValue()) {
            ((Checkbox) item).setState(true);
          }
          item.setEnabled(enabled);
          // A default of yesLabel ticks the box even when the stored value is false, but only
          // while defaults are in use.
          if (defaultValue.equals(FieldDef.yesLabel)) {
            ((Checkbox) item).setState(true);
          }
          addRow(panel, item, layout, constraints);
          // Only editable components are registered in fields. A read-only card therefore leaves
          // the table empty for these types.
          if (enabled) {
            fields.put(field.getName(), item);
          }
          break;

        case FieldDef.TYPE_DATE:
          item = createDateField(value, defaultValue, enabled);
          addRow(panel, item, layout, constraints);
          if (enabled) {
            fields.put(field.getName(), item);
          }
          break;

        case FieldDef.TYPE_CATEGORY: // list
          addChoiceRow(value, enabled, panel, layout, constraints, field, listener);
          break;

        case FieldDef.TYPE_MEMO: // text
          addTextArea(value, enabled, panel, layout, constraints, field, defaultValue, scrollBars);
          break;

        case FieldDef.TYPE_COUNTER:
          // Building an editable new card advances the named counter. decrementCounters undoes
          // this for cards that are only viewed.
          addResultRow(value, enabled, panel, layout, constraints, field);
          break;

        case FieldDef.TYPE_CALCULATED: // formula
          item = createLabel(value);
          addRow(panel, item, layout, constraints);
          if (enabled) {
            fields.put(field.getName(), item);
          }
          break;


        default:
          item = createTextField(value, defaultValue, enabled);
          addRow(panel, item, layout, constraints);
          if (enabled) {
            fields.put(field.getName(), item);
          }
          break;
      }
    }

    // Now put a last field to hog all spare space
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    Label label = new Label("");
    layout.setConstraints(label, constraints);
    panel.add(label);

    // Show as much as can be fit inside
    ScrollPane scroller = new ScrollPane();
    // The whole grid sits in a ScrollPane, so a template with many fields scrolls rather than
    // being clipped.
    scroller.add(panel);
          

    // Put it all together
    this.setLayout(new BorderLayout());
    add(scroller, BorderLayout.CENTER);
    validate();
    setVisible(true);
  }


  /**
   * Adds an item to the next row in the grid using the given layout parameters.
   *
   * @param panel The panel with the layout manager.
   * @param item The item to display.
   * @param layout The layout to use.
   * @param constraints The constraints to use.
   */
  private void addRow(Panel panel, Component item, GridBagLayout layout,
          GridBagConstraints constraints) {
    // These settings are left on the shared constraints object. Each label that follows resets
    // gridwidth, fill and weightx itself.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    layout.setConstraints(item, constraints);
    panel.add(item);
  }


  /**
   * Creates a date field. If enabled is true, then it's a textfield too otherwise it's a label.
   *
   * @param value The date, may be null.
   * @param defaultValue The default value for the field.
   * @param enabled If true then the field is editable.
   *
   * @return the date field
   */
  private Component createDateField(Object value, String defaultValue, boolean enabled) {
    Date date = null;

    Component field = null;

    if (enabled) {
      // The field starts with defaultText. The branches below overwrite it with a stored date,
      // today's date or the field's own default.
      TextField textField = new TextField(defaultText);
      if (value != null) {
        date = (Date) value;
        textField.setText(model.formatDate(date));
      } else if (today) {
        textField.setText(model.formatDate(new Date()));
      } else {
        if (defaultValue.length() > 0) {
          textField.setText(defaultValue);
        } else {
          textField.setText(defaultText);
          // Dark grey marks placeholder text. focusGained compares against defaultText to clear
          // it, and then restores black.
          textField.setForeground(Color.darkGray);
        }
      }
      // A date field is registered as a focus listener, so focusGained and focusLost only ever
      // receive TextFields.
      textField.setEditable(enabled);
      textField.addFocusListener(this);
      field = textField;
    } else {
      Label label = new Label(model.formatDate((Date) value));
      field = label;
    }

    return field;
  }


  /**
   * Creates a text field, or a label if the field is not editable.
   *
   * @param value The value to show, may be null.
   * @param defaultValue The text used when there is no value.
   * @param enabled If true then the field is editable.
   *
   * @return The component
   */
  private Component createTextField(Object value, String defaultValue, boolean enabled) {
    Component field = null;
    if (enabled) {
      TextField textField = new TextField(10);
      textField.setEditable(enabled);
      if (value != null) {
        textField.setText(value.toString());
      } else {
        textField.setText(defaultValue);
      }
      field = textField;
    } else {
      Label label = new Label();
      if (value != null) {
        label.setText(value.toString());
      }
      field = label;
    }
    return field;
  }


  /**
   * Adds a list field to a panel.
   *
   * @param value The option that was selected
   * @param enabled If true then display the list as a choice otherwise just display the
   * selected value.
   * @param panel The panel to add the row to.
   * @param layout The layout manager
   * @param constraints The constraints for the next row.
   * @param field The field to display
   * @param listener Receives the action of the list's button.
   */
  private void addChoiceRow(Object value, boolean enabled, Panel panel,
          GridBagLayout layout,
          GridBagConstraints constraints,
          FieldDef field,
          CardEditDialog listener) {

    if (enabled) {
      Choice select = new Choice();
      select.add("");

      // The list always starts with an empty entry, so an unset list field has a blank selection
      // to show.
      Vector data = Database.getInstance().getCategory(field.getCategory());
      if (data != null) {
        Enumeration values = data.elements();
        while (values.hasMoreElements()) {
          select.add((String) values.nextElement());
        }
      }

      if (value != null) {
        select.select((String) value);
      } else if (useDefaults) {
        select.select(field.getValue());
      }

      // The Choice takes one cell and the "..." button closes the row. The button's action command
      // is "..." followed by the field name, so the listener can tell which list it belongs to.
      constraints.gridwidth = 1;
      layout.setConstraints(select, constraints);
      panel.add(select);
      fields.put(field.getName(), select);

      Button button = new Button("...");
      button.setActionCommand("..." + field.getName());
      button.addActionListener(listener);
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      // weightx is zeroed so that the spare width goes to the Choice and not to the button.
      constraints.weightx = 0.0;
      layout.setConstraints(button, constraints);
      panel.add(button);

    } else {
      Label listField = new Label((String) value);
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(listField, constraints);
      panel.add(listField);
    }

  }


  /**
   * Adds a text area for a multiline text field.
   *
   * @param value The text, may be null.
   * @param enabled If true then the text is editable.
   * @param panel The panel to add the row to.
   * @param layout The layout manager
   * @param constraints The constraints for the next row.
   * @param field The field to display
   * @param defaultValue The text used when there is no value.
   * @param scrollBars If true then only a vertical scroll bar is shown.
   */
  private void addTextArea(Object value, boolean enabled, Panel panel,
          GridBagLayout layout,
          GridBagConstraints constraints,
          FieldDef field, String defaultValue, boolean scrollBars) {
    TextArea textAreaField = null;
    int rows = field.getMemoLines();
    int scrollbars = scrollBars ? TextArea.SCROLLBARS_VERTICAL_ONLY
            : TextArea.SCROLLBARS_BOTH;

    // Read-only text areas are sized to their content. For example, "a\n\nb" counts 2 lines,
    // because StringTokenizer skips empty lines. A one-line value counts 1.
    if (!enabled && (value != null)) {
      rows = countLines((String) value);
    }

    textAreaField = new TextArea("", rows, 20, scrollbars);
    if (value != null) {
      textAreaField.setText((String) value);
    } else {
      textAreaField.setText(defaultValue);
    }

    textAreaField.setEditable(enabled);
    // gridx 0 starts the text area in the first column, and weighty 1 lets it grow vertically.
    // weighty stays at 1 for every row added after it.
    constraints.gridx = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;

    layout.setConstraints(textAreaField, constraints);
    panel.add(textAreaField);
    if (enabled) {
      fields.put(field.getName(), textAreaField);
    }
  }


  /**
   * Adds a row which contains a label showing the counter result.
   *
   * @param value The value of the label, if non null
   * @param enabled If true and there is no value then the counter is incremented
   * @param panel The panel to modify 
   * @param layout The layout to use
   * @param constraints The constraints to use
   * @param field The FieldDef to use
   */
  private void addResultRow(Object value, boolean enabled, Panel panel, GridBagLayout layout, GridBagConstraints constraints, FieldDef field) {
    Label label = new Label();
    
    // The counter advances only for an editable new card with no stored value. A missing counter
    // shows ERROR instead of throwing.
    if(enabled && (value == null) && useDefaults){
      Counter counter = Database.getInstance().getCounter(field.getCounter());
      if(counter != null){
        counter.increment();
        label.setText(Double.toString(counter.getValue()));
        
      } else {
        label.setText(ERROR);        
      }
    } else if (value != null) {
      label.setText(value.toString());
    }
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(label, constraints);
    panel.add(label);
    // Counter labels are registered even when read-only, so formulas can read them.
    fields.put(field.getName(), label);                        
  }
  
  /**
   * Creates a label that can display a result to a calculation.
   * @param value The initial contents of the label. It may be null.
   * @return The label
   */
  private Component createLabel(Object value){
    Label label = new Label();
    if (value != null) {
      label.setText(value.toString());
    }
    return label;                    
  }
  

  /**
   * Recalculates all the formulas in the Card.
   * @throws CardFormatException if there's an error in the card contents.
   */
  public void recalculate() throws CardFormatException {
    Calculator calculator = Database.getCalculator();
    
    // A formula is split on spaces, and each quoted 'name' token is replaced by that field's
    // current text. For example, 'Unit price' * 2 becomes "12 * 2 " when the field holds 12.
    for (int i  = 0; i < model.getFieldCount(); i++) {      
      FieldDef fieldDef = model.getField(i);
      if(fieldDef.getType() == FieldDef.TYPE_CALCULATED){
        String formula = fieldDef.getValue();
        // This assumes the card was built editable. Otherwise the formula label is not in fields
        // and label is null.
        Label label = (Label) fields.get(fieldDef.getName());
        String token = null;
        StringBuffer buffer = new StringBuffer(formula.length());
        StringTokenizer st = new StringTokenizer(formula, " ");
        while(st.hasMoreTokens()){
          token = st.nextToken();
          if(token.startsWith("'")){
            // a quoted field name may contain spaces
            while(!token.endsWith("'")){
              token = token + " " + st.nextToken();
            }
            String variable = token.substring(1, token.length() - 1);
            Component component = (Component) fields.get(variable);
            if(component == null){
              label.setText(ERROR);
              throw new CardFormatException(variable + " doesn't exist any more");
            } else if(component instanceof TextField){
              TextField tf = (TextField) component;
              if(tf.getText().length() == 0){
                // An empty text field contributes 0, so a blank input does not break the
                // expression.
                buffer.append("0"); // assume blank fields are 0
              } else {
                buffer.append(tf.getText());
              }
            } else if(component instanceof Label){
              Label l = (Label) component;
              buffer.append(l.getText());
            } else {
              // a yes/no, list or text area field has no number to put in the formula
              label.setText(ERROR);
              throw new CardFormatException(variable + " is not a number");
            }
          } else {         
            buffer.append(token);
          }
            // add a space after each token to help with parsing
            buffer.append(" ");
        }

        
        try {
          calculator.parseCalculation(buffer.toString());
          if(AldaRex.getLogLevel() >= 7){
            System.out.println("Calculator stack contents");
            System.out.println(calculator);
          }
          // The result is the top of the calculator stack after evaluation.
          Object result = calculator.pop();
          label.setText(result.toString());          
        } catch (java.lang.IllegalArgumentException e) {
          label.setText(ERROR);
          MessageDialog.showMessage(owner, owner.getMessage("error"), MessageDialog.TYPE_OK, e.getMessage());
        }
      }      
    }
  }

  /**
   * Decrements any counters on the card. This allows the user to look through a deck of cards
   * without each view of the card incrementing the counter.
   */
  public void decrementCounters() {
    Enumeration fields = model.getFields().elements();
    FieldDef field = null;
    while (fields.hasMoreElements()) {
      field = (FieldDef) fields.nextElement();
      if (field.getType() == FieldDef.TYPE_COUNTER) {
        Counter counter = model.getCounter(field.getCounter());
        // a missing counter was not incremented (the card shows ERROR), so it is passed over
        if (counter != null) {
          counter.decrement();
        }
      }
    }
  }

  /**
   * Gets the components for the card fields. The components are as supplied by the build method.
   *
   * @return Fields as a hashtable with names as keys.
   */
  public Hashtable getFields() {
    return fields;
  }


  /**
   * Clears the default date text so that the user can just start typing.
   *
   * @param event The event
   */
  public void focusGained(FocusEvent event) {
    TextField tf = (TextField) event.getComponent();
    String text = tf.getText();
    // Only the placeholder is cleared. Text the user typed, or a real date, is left in place.
    if (text.equals(defaultText)) {
      tf.setText(null);
      tf.setForeground(Color.black);
    }
  }


  /**
   * Puts today's date or the default text back into an empty date field.
   *
   * @param event The event
   */
  public void focusLost(FocusEvent event) {
    TextField tf = (TextField) event.getComponent();
    String text = tf.getText();
    // An empty date field is refilled with today's date when the deck defaults to today, and
    // otherwise with the placeholder, shown in grey either way.
    if (text.length() == 0) {
      if (today) {
        tf.setText(model.formatDate(new Date()));
      } else {
        tf.setText(defaultText);
      }
      tf.setForeground(Color.darkGray);
    }
  }


  /**
   * Counts the non-empty lines of a text.
   *
   * @param value The text
   *
   * @return The number of lines
   */
  private int countLines(String value) {
    StringTokenizer st = new StringTokenizer(value, "\n");
    return st.countTokens();
  }


  /**
   * Moves the caret of every text area to the start.
   */
  public void scrollToTop() {
    // fields is null until the first build. Checking isShowing first skips the call while nothing
    // is on screen.
    if (!isShowing()) {
      return;
    }

    Enumeration e = fields.elements();
    while (e.hasMoreElements()) {
      Object item = e.nextElement();
      if (item instanceof TextArea) {
        ((TextArea) item).setCaretPosition(0);
      }
    }
  }

}
