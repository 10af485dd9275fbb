/*
 * Modal message box that shows one or more centered text lines above either a single OK button or
 * Yes, No and Cancel buttons, and returns a result code. The String overload splits the text on
 * "*" into lines and delegates to the array overload. The array overload lays out labels and
 * buttons, blocks in show() until a button or the window close disposes the dialog, and then
 * returns the stored result.
 */
package nrs.aldarex.counters;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import app.aldarex.AldaRex;

public class MessageDialog extends Dialog implements ActionListener, WindowListener {
  /**
   * Stays RESULT_YES unless No, Cancel or closing the window changes it; the OK button also yields
   * RESULT_YES.
   */
  private int result = RESULT_YES;
  public static final int TYPE_OK = 0;
  /**
   * Any type other than TYPE_YES_NO_CANCEL gets the single OK button.
   */
  public static final int TYPE_YES_NO_CANCEL = 1;

  public static final int RESULT_YES = 0;
  public static final int RESULT_NO = 1;
  public static final int RESULT_CANCEL = 2;

  /**
   * Line separator within a message string.
   */
  private static final String TOKEN_SEPARATOR = "*";

  private MessageDialog(Frame parent, String title) {
    super(parent, title, true);
    setFont(AldaRex.currentFont);
  }

  public static int showMessage(Frame parent, String title, int type, String message) {
    // For example "Saved*Continue?" gives two labels. An empty or separator-only message has zero
    // tokens and is shown unchanged as a single label.
    StringTokenizer strTokenizer = new StringTokenizer(message, TOKEN_SEPARATOR);
    int totalTokens = strTokenizer.countTokens();
    String[] tokens;
    if (totalTokens > 0) {
      int count = 0;
      tokens = new String[totalTokens];
      while (strTokenizer.hasMoreTokens()) {
        tokens[count++] = strTokenizer.nextToken();
      }
    } else {
      tokens = new String[1];
      tokens[0] = message;
    }
    return showMessage(parent, title, type, tokens);
  }

  public static int showMessage(Frame parent, String title, int type, String[] message) {
    MessageDialog mdlg = new MessageDialog(parent, title);
    ResourceBundle buttons = AldaRex.getButtonsBundle();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    mdlg.setLayout(gbl);
    gbc.insets = new Insets(2, 2, 2, 2);
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // With three buttons, the labels span three columns so that each button takes one column below
    // them; otherwise each label fills its own whole row.
    if (type == TYPE_YES_NO_CANCEL)
      gbc.gridwidth = 3;
    else
      gbc.gridwidth = GridBagConstraints.REMAINDER;
    for (int ix = 0; ix < message.length; ix++) {
      Label label = new Label(message[ix], Label.CENTER);
      // Labels occupy rows 0 to n-1 and the buttons go on row n; two lines put the buttons on row
      // 2.
      gbc.gridy = ix;
      gbl.setConstraints(label, gbc);
      mdlg.add(label);
    }

    gbc.gridy = message.length;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.SOUTH;
    switch (type) {
    case TYPE_YES_NO_CANCEL:
      Button button = new Button(buttons.getString("yes"));
      button.setActionCommand("DIALOG_YES");
      button.addActionListener(mdlg);
      gbc.gridwidth = 1;
      // Buttons get zero vertical weight, so extra height goes to the labels. The last button uses
      // REMAINDER to end the row.
      gbc.weighty = 0.0;
      gbl.setConstraints(button, gbc);
      mdlg.add(button);
      button = new Button(buttons.getString("no"));
      button.setActionCommand("DIALOG_NO");
      button.addActionListener(mdlg);
      gbl.setConstraints(button, gbc);
      mdlg.add(button);
      button = new Button(buttons.getString("cancel"));
      button.setActionCommand("DIALOG_CANCEL");
      button.addActionListener(mdlg);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbl.setConstraints(button, gbc);
      mdlg.add(button);
      break;
    }
    // Every other type has a single OK button, with the result of Yes.
    if (type != TYPE_YES_NO_CANCEL) {
      Button button = new Button(buttons.getString("ok"));
      button.setActionCommand("DIALOG_YES");
      button.addActionListener(mdlg);
      gbl.setConstraints(button, gbc);
      mdlg.add(button);
    }

    mdlg.addWindowListener(mdlg);
    mdlg.pack();
    AldaRex.centerWindow(parent, mdlg);
    // For a modal dialog show() blocks until one of the handlers disposes it, so the result is
    // read only afterwards.
    mdlg.show();
    mdlg.dispose();
    return mdlg.getResult();
  }

  /** Called when a button in the dialog is pressed. */
  public void actionPerformed(ActionEvent ev) {
    String command = ev.getActionCommand();
    if (command.equals("DIALOG_YES")) {
      dispose();
      result = RESULT_YES;
    }

    else if (command.equals("DIALOG_NO")) {
      dispose();
      result = RESULT_NO;
    }

    else if (command.equals("DIALOG_CANCEL")) {
      dispose();
      result = RESULT_CANCEL;
    }
  }

  /** Return the result of this dialog */
  public int getResult() {
    return result;
  }

  /** Called when the window is closing */
  public void windowClosing(WindowEvent e) {
    // Closing counts as Cancel for both types, so callers that test for RESULT_YES treat it as a
    // refusal.
    result = RESULT_CANCEL;
    dispose();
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
  }
}
