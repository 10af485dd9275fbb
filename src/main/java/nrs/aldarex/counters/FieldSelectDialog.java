/*
 * Modal dialog that offers field names in a drop-down and, on OK, asks the owner to show
 * statistics for the chosen name. OK, Cancel and the window close box all end in windowClosing,
 * which disposes the dialog.
 */
package nrs.aldarex.counters;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.AldaRex;

/**
 * Dialog for choosing one field out of a list.
 */
public class FieldSelectDialog extends Dialog implements JCActionListener, WindowListener {

    private AldaRex owner = null;
    private Choice fieldChoice;

    /**
     * Creates a new FieldSelectDialog object.
     *
     * @param parent the owner window
     * @param fields the field names to choose from
     */
    public FieldSelectDialog(AldaRex parent, Vector fields) {
        // Modal, so the caller's show returns only after a button or the close box disposes the
        // dialog.
        super(parent, true);

        owner = parent;

        ResourceBundle buttons = AldaRex.getButtonsBundle();
        ResourceBundle labels = AldaRex.getLabelsBundle();

        setFont(AldaRex.currentFont);
        setTitle(labels.getString("select.field"));
        setLayout(new BorderLayout(2, 2));
        addWindowListener(this);

        Panel p = new Panel();
        add(p, BorderLayout.CENTER);
        p.add(new Label(labels.getString("field") + ":"));

        fieldChoice = new Choice();

        // Entries keep the Vector's order, and each element is cast to String, so any other
        // element type throws a ClassCastException here.
        Enumeration e = fields.elements();

        while (e.hasMoreElements()) {
            fieldChoice.add((String) e.nextElement());
        }

        p.add(fieldChoice);

        Panel p2 = new Panel(new GridLayout(1, 2, 2, 2));
        add(p2, BorderLayout.SOUTH);

        JCButton jb = new JCButton(buttons.getString("cancel"),
                AldaRex.loadResourceImage(this, "/pics/cancel.gif"), 1);
        jb.setActionCommand("cancel");
        jb.addActionListener(this);
        p2.add(jb);

        jb = new JCButton(buttons.getString("ok"),
                AldaRex.loadResourceImage(this, "/pics/ok.gif"), 1);
        jb.setActionCommand("OK");
        jb.addActionListener(this);
        p2.add(jb);
    }

    /**
     * Handles the button events.
     *
     * @param e the button event
     */
    public void actionPerformed(JCActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals("OK")) {
            // The name is read before the dialog is disposed. With an empty Vector the Choice has
            // no selection, and getSelectedItem returns null.
            owner.showStats(fieldChoice.getSelectedItem());
            windowClosing(null);
        } else if (cmd.equals("cancel")) {
            windowClosing(null);
        }
    }

    /**
     * The event is not used, which is why the button handler can call this with null.
     */
    public void windowClosing(WindowEvent e) {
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
