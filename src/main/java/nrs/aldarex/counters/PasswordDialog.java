package nrs.aldarex.counters;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.AldaRex;

/**
 * Dialog to ask for a password.
 */
public class PasswordDialog extends Dialog implements JCActionListener, KeyListener {

    private AldaRex owner = null;

    private TextField passwordField = new TextField(10);

    private TextField confirmField = new TextField(10);

    private boolean confirmRequired = true;

    /**
     * Constructor.
     *
     * @param parent   the AldaRex object
     * @param pw       the default password. An empty string will make
     *                 the dialog empty
     * @param confirm  the confirm password flag; if true, the user will
     *                 be asked to enter the password twice
     */
    public PasswordDialog(AldaRex parent, String pw, boolean confirm) {
        super(parent, true);

        owner = parent;
        confirmRequired = confirm;

        ResourceBundle buttons = AldaRex.getButtonsBundle();
        ResourceBundle labels = AldaRex.getLabelsBundle();

        setFont(AldaRex.currentFont);
        setTitle(labels.getString("enter.password"));

        // The grid has one row per input line plus one for the buttons, so it needs three rows
        // when a confirmation field is shown and two otherwise.
        if (confirm) {
            setLayout(new GridLayout(3, 2, 2, 2));
        } else {
            setLayout(new GridLayout(2, 2, 2, 2));
        }

        add(new Label(labels.getString("enter.password") + ":"));
        passwordField.setEchoChar('*');
        passwordField.addKeyListener(this);

        // pw must not be null, because length() is called on it before the null check below.
        if (pw.length() > 0) {
            passwordField.setText(pw);
        }

        add(passwordField);

        if (confirm) {
            add(new Label(labels.getString("reenter.password") + ":"));
            confirmField.setEchoChar('*');
            confirmField.addKeyListener(this);

            if (pw != null) {
                confirmField.setText(pw);
            }

            add(confirmField);
        }

        JCButton button = new JCButton(buttons.getString("ok"),
                AldaRex.loadResourceImage(this, "/pics/ok.gif"), 1);
        button.setActionCommand("ok");
        button.addActionListener(this);
        add(button);

        button = new JCButton(buttons.getString("cancel"),
                AldaRex.loadResourceImage(this, "/pics/cancel.gif"), 1);
        button.setActionCommand("cancel");
        button.addActionListener(this);
        add(button);
    }

    /**
     * The event handler. Retrieve passwords and make sure they
     * match if need be
     *
     * @param e the Event
     */
    public void actionPerformed(JCActionEvent e) {
        if (e.getActionCommand().equals("ok")) {
            String password = passwordField.getText();
            // confirmField always exists, so when no confirmation is needed this just reads an
            // empty unused field.
            String confirmation = confirmField.getText();

            if (confirmRequired) {
                // When the entries differ, an error is shown and the dialog stays open so the user
                // can retype.
                if (!password.equals(confirmation)) {
                    MessageDialog.showMessage(owner, owner.getMessage("incorrect.password"),
                        MessageDialog.TYPE_OK, owner.getMessage("pass.no.match"));
                    return;
                } else {
                    owner.setPassword(password);
                    owner.setDirty(true);
                }
            } else {
                owner.setPassword(password);
            }
        }

        dispose();
    }

    /**
     * Shows the dialog and puts the focus on the password field.
     */
    @Override
    public void show() {
        // Asked before the modal show, which returns only once the dialog is closed.
        passwordField.requestFocus();
        super.show();
    }

    /**
     * trigger 'ok' with the return key and 'cancel' with the escape key
     *
     * @param e the key event
     */
    public void keyReleased(KeyEvent e) {
        // Both keys go through actionPerformed, so Enter follows the same match check as the OK
        // button.
        if (e.getKeyCode() == e.VK_ENTER) {
            actionPerformed(new JCActionEvent(this, 0, "ok"));
        } else if (e.getKeyCode() == e.VK_ESCAPE) {
            actionPerformed(new JCActionEvent(this, 0, "cancel"));
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }
}
