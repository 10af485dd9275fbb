/*
 * Modal dialog for editing the info text of one card set. The constructor fills a text area with
 * the set's current info and lays out OK and Cancel buttons below it. actionPerformed writes the
 * text back to the set only for OK, and closes the dialog for either button.
 */
package nrs.aldarex.counters;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.util.ResourceBundle;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.CardSet;
import app.aldarex.AldaRex;

/**
 * Dialog for editing comments on a card set
 */
public class CommentDialog extends Dialog implements JCActionListener {

    private TextArea commentArea;
    private CardSet cardSet = null;

    /**
     * Constructor
     *
     * @param parent the AldaRex object
     * @param set    the parent card set
     */
    public CommentDialog(AldaRex parent, CardSet set) {
        // Modal, so the caller's show blocks until dispose runs in actionPerformed.
        super(parent, true);

        cardSet = set;

        setTitle(AldaRex.getLabelsBundle().getString("edit.comment"));
        setFont(AldaRex.currentFont);

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        this.setLayout(gbl);

        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // Five rows by twenty columns is only the starting size. Fill BOTH with both weights at 1
        // lets the area take all spare space, and REMAINDER gives it a row of its own.
        commentArea = new TextArea(set.getInfo(), 5, 20);
        gbl.setConstraints(commentArea, gbc);
        add(commentArea);

        ResourceBundle buttons = AldaRex.getButtonsBundle();

        JCButton jb = new JCButton(buttons.getString("ok"), parent.loadImage("/pics/ok.gif"), 1);
        jb.setActionCommand("OK");
        jb.addActionListener(this);
        // The buttons drop vertical weight, so resizing grows only the text area. OK takes one
        // cell, and Cancel's REMAINDER ends their shared row.
        gbc.gridwidth = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(jb, gbc);
        add(jb);

        jb = new JCButton(buttons.getString("cancel"), parent.loadImage("/pics/cancel.gif"),
                1);
        jb.setActionCommand("CANCEL");
        jb.addActionListener(this);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(jb, gbc);
        add(jb);
    }

    /**
     * the event handler
     *
     * @param e the event caused by a button press
     */
    public void actionPerformed(JCActionEvent e) {
        // Any other command, here only CANCEL, leaves the set untouched.
        if (e.getActionCommand().equals("OK")) {
            cardSet.setInfo(commentArea.getText());
        }

        dispose();
    }
}
