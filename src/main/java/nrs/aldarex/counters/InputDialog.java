package nrs.aldarex.counters;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.AldaRex;

/**
 * <P>
 * This class implements a simple input dialog.
 * 
 */
public class InputDialog extends Dialog implements JCActionListener, KeyListener, WindowListener {
  /**
   * The field is static and shared by every prompt, so only one prompt can be open at a time;
   * prompt reads it after the modal show returns.
   */
  private static TextField inputField = null;

  private InputDialog(Frame parent, String title) {
    super(parent, title, true);
    setFont(AldaRex.currentFont);
  }

  private InputDialog(Dialog parent, String title) {
    super(parent, title, true);
    setFont(AldaRex.currentFont);
  }

  /**
   * Prompt user for input.
   * 
   * @param parent parent window of the dialog.
   * @param title the title of the prompt dialog.
   * @param message the message presented to the user.
   */
  public static String prompt(Window parent, String title, String message) {
    return prompt(parent, title, message, null);
  }

  /**
   * Prompt user for input.
   * 
   * @param parent parent window of the dialog.
   * @param title the title of the prompt dialog.
   * @param message the message presented to the user.
   * @param value the default value.
   */
  public static String prompt(Window parent, String title, String message, String value) {
    ResourceBundle buttons = AldaRex.getButtonsBundle();
    InputDialog dlg;
    // Any parent that is not a Frame is cast to Dialog, so another Window type throws
    // ClassCastException.
    if (parent instanceof Frame)
      dlg = new InputDialog((Frame) parent, title);
    else
      dlg = new InputDialog((Dialog) parent, title);

    dlg.addWindowListener(dlg);
    dlg.setLayout(new BorderLayout());

    Panel main = new Panel(new GridBagLayout());
    GridBagConstraints con = new GridBagConstraints();
    Label label = new Label(message);
    con.gridwidth = 1;
    con.insets = new Insets(5, 5, 5, 10);
    main.add(label, con);

    inputField = new TextField(10);
    inputField.addKeyListener(dlg);
    if (value != null)
      inputField.setText(value);
    con.gridwidth = GridBagConstraints.REMAINDER;
    con.fill = GridBagConstraints.HORIZONTAL;
    con.weightx = 1;
    con.insets = new Insets(5, 0, 5, 5);
    main.add(inputField, con);

    Panel bottom = new Panel(new GridLayout(1, 2, 5, 2));
    JCButton button = new JCButton(buttons.getString("ok"), AldaRex.loadResourceImage(dlg, "/pics/ok.gif"), 1);
    button.setActionCommand("ok");
    button.addActionListener(dlg);
    bottom.add(button);

    button = new JCButton(buttons.getString("cancel"), AldaRex.loadResourceImage(dlg, "/pics/cancel.gif"), 1);
    button.setActionCommand("cancel");
    button.addActionListener(dlg);
    bottom.add(button);

    dlg.add(main, BorderLayout.CENTER);
    dlg.add(bottom, BorderLayout.SOUTH);

    dlg.pack();
    AldaRex.centerWindow(parent, dlg);
    // The call blocks until the modal dialog is disposed by a button, a key or closing the window.
    dlg.show();
    dlg.dispose();
    // Cancel, Escape and closing the window clear the field, so a cancelled prompt returns an
    // empty string.
    return inputField.getText();
  }

  /** Show the dialog */
  @Override
  public void show() {
    // Asked before the modal show, which returns only once the dialog is closed.
    inputField.requestFocus();
    super.show();
  }

  public void actionPerformed(JCActionEvent ev) {
    if (ev.getActionCommand().equals("cancel"))
      inputField.setText(null);
    dispose();
  }

  /** Called when the window is closing; acts as Cancel */
  public void windowClosing(WindowEvent e) {
    actionPerformed(new JCActionEvent(this, 0, "cancel"));
  }

  /** Called when the window is opened; selects the default value */
  public void windowOpened(WindowEvent e) {
    if (inputField.getText().length() > 0)
      inputField.select(0, inputField.getText().length());
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  /**
   * Support the keyboard
   */
  public void keyReleased(KeyEvent e) {
    // Enter and Escape act on key release, mirroring the OK and Cancel buttons.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      actionPerformed(new JCActionEvent(this, 0, "ok"));
    } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      actionPerformed(new JCActionEvent(this, 0, "cancel"));
    }
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }
}
