package nrs.aldarex.counters;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import app.aldarex.Database;
import app.aldarex.AldaRex;

/**
 * <P>
 * This class provides the Find (search) dialog.
 */
public class FindDialog extends Dialog implements ActionListener, KeyListener, WindowListener {
  private AldaRex owner = null;
  private TextField searchField = null;
  private Choice fieldChoice = null;
  private Checkbox matchCase = null;
  private Checkbox findInResults = null;

  /**
   * Creates the Find dialog.
   * 
   * @param parent parent frame for <code>this</code> dialog.
   * @param searchString the search string.
   * @param fieldName name of the field that in which cards will be search.
   * @param caseSensitive <code>true</code> if case sensitive; <code>false</code> otherwise;
   */
  public FindDialog(AldaRex parent, String searchString, String fieldName, boolean caseSensitive) {
    super(parent, true);
    this.owner = parent;

    ResourceBundle labels = AldaRex.getLabelsBundle();
    ResourceBundle buttons = AldaRex.getButtonsBundle();
    ResourceBundle menus = AldaRex.getMenuBundle();

    setFont(AldaRex.currentFont);
    setTitle(labels.getString("find"));

    // Set dialog layout
    setLayout(new GridLayout(5, 2, 2, 2));

    add(new Label(labels.getString("find") + ":"));
    searchField = new TextField(12);
    if (searchString != null)
      searchField.setText(searchString);
    searchField.addKeyListener(this);
    add(searchField);
    add(new Label(labels.getString("field")));
    fieldChoice = new Choice();
    // Make an entry to search in all fields
    fieldChoice.add(menus.getString("all"));
    Enumeration e = Database.getInstance().getFieldNameList().elements();
    while (e.hasMoreElements())
      fieldChoice.add((String) e.nextElement());
    if (fieldName != null)
      fieldChoice.select(fieldName);
    add(fieldChoice);
    add(new Label(labels.getString("match.case")));
    matchCase = new Checkbox();
    matchCase.setState(caseSensitive);
    add(matchCase);
    add(new Label(labels.getString("find.in.results")));
    findInResults = new Checkbox();
    add(findInResults);

    // Set buttons to close the dialog
    Button btn = new Button(buttons.getString("search"));
    btn.setActionCommand("search");
    btn.addActionListener(this);
    add(btn);
    btn = new Button(buttons.getString("cancel"));
    btn.setActionCommand("cancel");
    btn.addActionListener(this);
    add(btn);

    addWindowListener(this);
  }

  /** Called when a button in this dialog is pressed */
  public void actionPerformed(ActionEvent ev) {
    String command = ev.getActionCommand();
    if (command.equals("search")) {
      String searchString = searchField.getText();
      // An empty search does nothing and keeps the dialog open.
      if (searchString.length() == 0)
        return;
      // Keep the dialog open if nothing was found and the user wants to search again
      if (!owner.search(searchString, fieldChoice.getSelectedItem(), matchCase.getState(), findInResults.getState())) {
          // Yes keeps the dialog open for another search; No or Cancel fall through and close it.
          if (MessageDialog.showMessage(owner, owner.getMessage("no.cards.found"), MessageDialog.TYPE_YES_NO_CANCEL, owner.getMessage("repeat.search")) == MessageDialog.RESULT_YES)
            return;
      }
    }
    // Reached for Cancel, for a successful search and for a declined repeat.
    setVisible(false);
    dispose();
  }

  /** Called when the window is closing */
  public void windowClosing(WindowEvent e) {
    dispose();
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  /** Support the enter button on the keyboard */
  public void keyReleased(KeyEvent e) {
    // Only the search text field listens for keys, so Enter and Escape work only while it has
    // focus.
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
      actionPerformed(new ActionEvent(this, 0, "search"));
    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
      actionPerformed(new ActionEvent(this, 0, "cancel"));
  }

  public void keyTyped(KeyEvent e) {
  }
}
