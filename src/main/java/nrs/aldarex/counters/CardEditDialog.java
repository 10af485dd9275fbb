/*
 * Modal dialog that shows one card's fields in a scrollable FieldPanel, either read-only or
 * editable. Read-only mode offers Edit, Cancel and previous/next navigation. Editable mode offers
 * OK, Cancel and, when the database has a calculated field, an update button. Every button command
 * goes through actionPerformed, and JClass button events are first rewrapped as AWT ActionEvents.
 * On OK, applyFields reads each field component according to its field type and rejects empty
 * mandatory or unparsable input. It then hands a new CardRecord to the owner's addCard or
 * updateCard. Cancel and closing the window take the same path.
 */
package nrs.aldarex.counters;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.CardFormatException;
import app.aldarex.CardRecord;
import app.aldarex.Database;
import app.aldarex.FieldDef;
import app.aldarex.FieldPanel;
import app.aldarex.AldaRex;

/**
 * <P>
 * This class provides a dialog used to edit a new card or an existing card.
 * 
 */
public class CardEditDialog extends Dialog implements ActionListener, JCActionListener, WindowListener {
  /**
   * Frame that supplies bundles, images, messages and the card set, and receives the added or
   * updated card.
   */
  private AldaRex owner;
  /**
   * Chooses which buttons are built and is passed to every rebuild of the panel.
   */
  private boolean editable = false;
  /**
   * Together with a negative cardIndex, selects addCard rather than updateCard in applyFields.
   */
  private boolean isNew = false;

  /**
   * Index of the edited card in the owner's card set; a negative value is treated as a card not
   * yet stored, both on apply and on cancel.
   */
  private int cardIndex;

  private FieldPanel cardPanel = null;

  /**
   * Creates the card edit dialog.
   */
  public CardEditDialog(AldaRex owner, CardRecord card, boolean isNew, boolean editable, int cardIndex) {
    // The second argument makes the dialog modal.
    super(owner, true);

    ResourceBundle buttons = AldaRex.getButtonsBundle();
    setTitle(AldaRex.getLabelsBundle().getString("edit.card"));
    this.owner = owner;
    this.isNew = isNew;
    this.editable = editable;
    this.cardIndex = cardIndex;
    setLayout(new BorderLayout());

    // Prepare the top panel
    cardPanel = new FieldPanel(owner, (card == null));
    // This dialog is passed to build here and again on every navigation rebuild.
    cardPanel.build(card, editable, owner.isWordWrap(), this);
    // Long cards scroll inside the pane; windowOpened resets the view to the top.
    ScrollPane scroll = new ScrollPane();
    scroll.add(cardPanel);
    add(scroll, BorderLayout.CENTER);

    // Button bar with left alignment and a 1-pixel gap, placed in NORTH so the buttons sit above
    // the fields.
    Panel bottom = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 0));
    add(bottom, BorderLayout.NORTH);

    JCButton button;

    if (editable) {
      button = new JCButton(buttons.getString("ok"), owner.loadImage("/pics/ok.gif"), 1);
      button.setActionCommand("OK");
      button.addActionListener(this);
      bottom.add(button);
      // Matches the check before recalculating on OK, so update appears only when there is
      // something to recalculate.
      if (Database.getInstance().hasCalculatedField()) {
        JCButton calcButton = new JCButton(buttons.getString("update"), owner.loadImage("/pics/calculation.gif"), 1);
        calcButton.setActionCommand("update");
        calcButton.addActionListener(this);
        bottom.add(calcButton);
      }

    } else {
      button = new JCButton(buttons.getString("edit"), owner.loadImage("/pics/edit.gif"), 1);
      button.setActionCommand("edit");
      button.addActionListener(this);
      bottom.add(button);
    }
    // Cancel is added in both modes.
    button = new JCButton(buttons.getString("cancel"), owner.loadImage("/pics/cancel.gif"), 1);
    button.setActionCommand("cancel");
    button.addActionListener(this);
    bottom.add(button);

    // Navigation buttons are icon-only (null label) and exist only in read-only mode.
    if (!editable) {
      button = new JCButton(null, owner.loadImage("/pics/previous.gif"), 0);
      button.setActionCommand("previous");
      button.addActionListener(this);
      bottom.add(button);
      button = new JCButton(null, owner.loadImage("/pics/next.gif"), 0);
      button.setActionCommand("next");
      button.addActionListener(this);
      bottom.add(button);
    }
    // Closing is routed to cancel, and opening scrolls the panel to the top.
    addWindowListener(this);
  }

  /**
   * Support the new JClass components.
   */
  public void actionPerformed(JCActionEvent ev) {
    // Copies source, id and command into an AWT event so a single handler serves both button
    // kinds.
    actionPerformed(new ActionEvent(ev.getSource(), ev.getID(), ev.getActionCommand()));
  }

  @SuppressWarnings("unchecked")
  public void actionPerformed(ActionEvent ev) {
    String command = ev.getActionCommand();
    // Show the editor of the categories
    if (command.startsWith("...")) {
      owner.showCategories();
      String tag = command.substring(3);
      Choice choice = (Choice) cardPanel.getFields().get(tag);
      choice.setVisible(false);
      int size = choice.getItemCount();

      // Removing from the last index downward keeps the remaining indexes valid; with 3 items it
      // removes 2, then 1, then 0.
      for (int i = size; i > 0; i--) {
        choice.remove(i - 1);
      }
      // The blank entry sits at index 0, which applyFields treats as no selection for a mandatory
      // category.
      choice.add("");
      FieldDef field = Database.getInstance().findField(tag);
      Vector values = Database.getInstance().getFieldValues(field.getName());
      if (values != null) {
        Enumeration e = values.elements();
        while (e.hasMoreElements()) {
          choice.add((String) e.nextElement());
        }
        choice.setVisible(true);
      }
    }
    // Apply all information and exit
    else if (command.equals("OK")) {
      // Calculated values are refreshed before saving. On a calculation error only a Yes answer
      // continues to save; any other answer returns with the dialog still open.
      if (Database.getInstance().hasCalculatedField()) {
        try {
          cardPanel.recalculate();
        } catch (CardFormatException ce) {
          if (MessageDialog.showMessage(owner, owner.getMessage("calc.error"), MessageDialog.TYPE_YES_NO_CANCEL, new String[] { ce.getMessage(), owner.getMessage("continue.save") }) != MessageDialog.RESULT_YES) {
            return;
          }
        }
      }
      // A false result means validation failed; the dialog stays open with focus on the offending
      // field and nothing is stored.
      if (!applyFields())
        return;
      setVisible(false);
      dispose();
    } else if (command.equals("edit")) {
      setVisible(false);
      dispose();
      // This dialog is disposed first, and the owner then opens a new card dialog.
      owner.showCardDialog(false, true, false);
    } else if (command.equals("next")) {
      // The owner moves its current card and returns the new index. The panel is rebuilt in place
      // from that card, and this local index shadows the field.
      int cardIndex = owner.navigateCard(1);
      CardRecord card = owner.getCardSet().getCard(cardIndex);
      cardPanel.build(card, editable, owner.isWordWrap(), this);

    } else if (command.equals("previous")) {
      int cardIndex = owner.navigateCard(-1);
      CardRecord card = owner.getCardSet().getCard(cardIndex);
      cardPanel.build(card, editable, owner.isWordWrap(), this);
    } else if (command.equals("update")) {
      // Recalculates without saving; an error is only reported with an OK box.
      try {
        cardPanel.recalculate();
      } catch (CardFormatException ce) {
        MessageDialog.showMessage(owner, owner.getMessage("error"), MessageDialog.TYPE_OK, ce.getMessage());
      }
    }
    // Discard changes
    else if (command.equals("cancel")) {
      if (editable && cardIndex < 0) {
        // Leaving a new card without saving undoes the counter increments made when its panel
        // was built.
        cardPanel.decrementCounters();
      }
      setVisible(false);
      dispose();
    }
  }

  /**
   * Get all field values and apply them as the current card.
   * 
   * @return <code>true</code> if the field values could be applied; <code>false</code> otherwise.
   */
  @SuppressWarnings("unchecked")
  private boolean applyFields() {
    // Components are looked up by tag, but values are stored under the field's name.
    Hashtable<String, Component> components = cardPanel.getFields();
    Hashtable<String, Object> values = new Hashtable<String, Object>(components.size());
    Database db = Database.getInstance();
    // Used both to recognise an untouched date field and to show the expected pattern in the error
    // message.
    String dateFormat = db.getDateFormat();
    Enumeration keys = components.keys();

    while (keys.hasMoreElements()) {
      String tag = (String) keys.nextElement();
      FieldDef field = Database.getInstance().findField(tag);
      int type = field.getType();
      Component component = components.get(tag);
      // All types except Boolean (checkbox), Category (choice), Counter and Calculated (label)
      // fields use a text component
      if (type != FieldDef.TYPE_BOOLEAN && type != FieldDef.TYPE_CATEGORY && type != FieldDef.TYPE_COUNTER && type != FieldDef.TYPE_CALCULATED) {
        // The type test above guarantees a text component here.
        TextComponent tc = (TextComponent) component;
        // Check for mandatory fields
        if (field.isMandatory() && tc.getText().length() == 0) {
          MessageFormat mf = new MessageFormat(owner.getMessage("mandatory.field.msg"));
          MessageDialog.showMessage(owner, owner.getMessage("mandatory.field"), MessageDialog.TYPE_OK, mf.format(new String[] { field.getName() }));
          component.requestFocus();
          return false;
        }
        // Don't store an empty component or an untouched date pattern
        else if (!(tc.getText().length() == 0) && !(type == FieldDef.TYPE_DATE && tc.getText().equals(dateFormat))) {

          // Each text is converted to its field type. A parse failure shows the rejected text,
          // focuses that field and returns false, so no partial card is ever stored.
          switch (type) {
          case FieldDef.TYPE_STRING:
            values.put(field.getName(), tc.getText());
            break;
          case FieldDef.TYPE_INTEGER:

            try {
              values.put(field.getName(), Integer.valueOf(tc.getText()));
            } catch (NumberFormatException ne) {
              MessageFormat mf = new MessageFormat(owner.getMessage("incorrect.value.int"));
              MessageDialog.showMessage(owner, owner.getMessage("incorrect.value"), MessageDialog.TYPE_OK, mf.format(new String[] { tc.getText() }));
              tc.requestFocus();
              return false;
            }
            break;
          case FieldDef.TYPE_DOUBLE:

            try {
              values.put(field.getName(), Double.valueOf(tc.getText()));
            } catch (NumberFormatException ne) {
              MessageFormat mf = new MessageFormat(owner.getMessage("incorrect.value.double"));
              MessageDialog.showMessage(owner, owner.getMessage("incorrect.value"), MessageDialog.TYPE_OK, mf.format(new String[] { tc.getText() }));
              tc.requestFocus();
              return false;
            }
            break;
          case FieldDef.TYPE_DATE:

            try {
              values.put(field.getName(), db.parseDate(tc.getText()));
            } catch (ParseException pe) {
              MessageFormat mf = new MessageFormat(owner.getMessage("incorrect.value.date"));
              // The date message receives two arguments: the rejected text and the expected
              // format.
              MessageDialog.showMessage(owner, owner.getMessage("incorrect.value"), MessageDialog.TYPE_OK, mf.format(new Object[] { tc.getText(), dateFormat }));
              tc.requestFocus();
              return false;
            }
            break;
          case FieldDef.TYPE_MEMO:
            values.put(field.getName(), tc.getText());
            break;
          default:
            // An unknown type aborts the apply.
            System.err.println("Unknown field type:" + field.getType());
            return false;
          }
        }
      } else if (type == FieldDef.TYPE_BOOLEAN) {
        Checkbox check = (Checkbox) component;
        // A checkbox value is always stored, including false.
        values.put(field.getName(), new Boolean(check.getState()));
      } else if (type == FieldDef.TYPE_CATEGORY) {
        Choice choice = (Choice) component;
        // Check for mandatory fields
        if (field.isMandatory() && choice.getSelectedIndex() == 0) {
          MessageFormat mf = new MessageFormat(owner.getMessage("mandatory.field.msg"));
          MessageDialog.showMessage(owner, owner.getMessage("mandatory.field"), MessageDialog.TYPE_OK, mf.format(new String[] { field.getName() }));
          component.requestFocus();
          return false;
        }
        // The selected item text is stored, which may be the blank entry.
        values.put(field.getName(), choice.getSelectedItem());
      } else if (type == FieldDef.TYPE_COUNTER || type == FieldDef.TYPE_CALCULATED) {
        Label label = (Label) component;
        // An empty label stores nothing for the field. The text "ERROR" is stored as -99999, and
        // any other text is parsed as a Double.
        if (label.getText().length() > 0) {
          if (label.getText().equals("ERROR"))
            values.put(field.getName(), Double.valueOf(-99999));
          else
            values.put(field.getName(), Double.valueOf(label.getText()));
        }
      }
    }
    // Reached only after every component passed its checks. Otherwise the card at cardIndex is
    // replaced.
    if (isNew || cardIndex < 0)
      owner.addCard(new CardRecord(values));
    else
      owner.updateCard(cardIndex, new CardRecord(values));
    return true;
  }

  /** Return the preferred size of this dialog */
  @Override
  public Dimension getPreferredSize() {
    // In PDA mode the dialog takes the owner's size; otherwise it uses a fixed 500x400.
    if (owner.getSettings().isPda())
      return owner.getSize();
    else
      return new Dimension(500, 400);
  }

  /** Called when the window is closing; acts as Cancel */
  public void windowClosing(WindowEvent e) {
    // Going through cancel means a new unsaved card also gets its counter increments undone.
    actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "cancel"));
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
    // Runs once the window opens, after the constructor has already filled the panel.
    cardPanel.scrollToTop();
  }

}
