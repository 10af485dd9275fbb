package nrs.aldarex.counters;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.Database;
import app.aldarex.FieldDef;
import app.aldarex.FieldList;
import app.aldarex.AldaRex;

/**
 * Dialog for editing card fields
 *
 * <p>Depending on the settings, this dialog may take the size of the main window.</p>
 */
public class FieldEditDialog extends Dialog implements JCActionListener, WindowListener {

    private AldaRex owner = null;
    private FieldList fieldList = null ;
    private int editIndex = -1;
    private boolean modified = false;

    /**
     * Constructor
     *
     * @param parent the owner class
     */
    public FieldEditDialog(AldaRex parent) {
        super(parent, true);

        owner = parent;

        setTitle(AldaRex.getLabelsBundle().getString("edit.fields"));
        setFont(AldaRex.currentFont);
        setLayout(new BorderLayout());

        Panel bp = new Panel(new GridLayout(6, 1, 2, 2));

        JCButton jb = new JCButton(null, parent.loadImage("/pics/ok.gif"), 0);
        jb.setActionCommand("Field_OK");
        jb.addActionListener(this);
        bp.add(jb);

        jb = new JCButton(null, parent.loadImage("/pics/add.gif"), 0);
        jb.setActionCommand("Field_New");
        jb.addActionListener(this);
        bp.add(jb);

        jb = new JCButton(null, parent.loadImage("/pics/edit.gif"), 0);
        jb.setActionCommand("Field_Edit");
        jb.addActionListener(this);
        bp.add(jb);

        jb = new JCButton(null, parent.loadImage("/pics/remove.gif"), 0);
        jb.setActionCommand("Field_Delete");
        jb.addActionListener(this);
        bp.add(jb);

        jb = new JCButton(null, parent.loadImage("/pics/up.gif"), 0);
        jb.setActionCommand("Field_Up");
        jb.addActionListener(this);
        bp.add(jb);

        jb = new JCButton(null, parent.loadImage("/pics/down.gif"), 0);
        jb.setActionCommand("Field_Down");
        jb.addActionListener(this);
        bp.add(jb);

        add(bp, BorderLayout.EAST);

        fieldList = new FieldList(parent);
        // The list observes the Database so that adds, removes and moves made through it show up
        // without a manual refresh, until the dialog is closed.
        Database.getInstance().addObserver(fieldList);
        fieldList.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ResourceBundle labels = AldaRex.getLabelsBundle();
                        openFieldEditor(labels.getString("edit.field"), true);
                    }
                });
        add(fieldList, BorderLayout.CENTER);
        addWindowListener(this);
    }

    /**
     * the event handler
     *
     * @param e The actionEvent
     */
    public void actionPerformed(JCActionEvent e) {
        String cmd = e.getActionCommand();
        ResourceBundle labels = AldaRex.getLabelsBundle();

        if (cmd.equals("Field_OK")) {
            // The new field order is applied only if a move happened in this session; add, edit
            // and delete do not set the flag.
            if (modified) {
                                Database.getInstance().finishFieldMove();
            }

            setVisible(false);
            dispose();
        } else if (cmd.equals("Field_New")) {
            openFieldEditor(labels.getString("add.field"), false);
        } else if (cmd.equals("Field_Edit")) {
            int row = fieldList.getSelectedIndex();

            if (row < 0) {
                return;
            }

            // editIndex is stored but openFieldEditor reads the selection again, so both must stay
            // in step.
            editIndex = row;
            openFieldEditor(labels.getString("edit.field"), true);
        } else if (cmd.equals("Field_Up")) {
            moveField(-1);
        } else if (cmd.equals("Field_Down")) {
            moveField(1);
        } else if (cmd.equals("Field_Delete")) {
            deleteField();
        }
    }

    /**
     * open the field editor
     *
     * @param title the dialog title
     * @param edit  true to edit the selected field, false to add one
     */
    private void openFieldEditor(String title, boolean edit) {
        // When adding, the index is still passed; -1 means nothing is selected.
        int i = fieldList.getSelectedIndex();
        FieldEditDialog2 dialog = new FieldEditDialog2(owner, this, title, edit, i);
        dialog.pack();
        AldaRex.centerWindow(this, dialog);
        dialog.show();
    }

    /**
     * delete selected field
     */
    private void deleteField() {
        Database ds = Database.getInstance();
        int i = fieldList.getSelectedIndex();

        // The last remaining field can never be deleted, and nothing happens when no row is
        // selected.
        if (i > -1 && ds.getFieldCount() > 1) {
            if (MessageDialog.showMessage(owner,
                        owner.getMessage("confirm"),
                        MessageDialog.TYPE_YES_NO_CANCEL,
                        owner.getMessage("are.you.sure")) != MessageDialog.RESULT_YES) {
                return;
            }

            // a Boolean second field must not move to the first position
            if (i == 0) {
                FieldDef fd = ds.getField(1);

                if (fd != null && fd.getType() == FieldDef.TYPE_BOOLEAN) {
                    Toolkit.getDefaultToolkit().beep();
                    MessageDialog.showMessage(owner, owner.getMessage("cannot.delete"),
                        MessageDialog.TYPE_OK, owner.getMessage("cannot.delete.msg"));
                    return;
                }
            }

            ds.removeField(i);
        }
    }

    /**
     * move selected field
     *
     * @param dir -1 to move up, 1 to move down
     */
    private void moveField(int dir) {
        int i = fieldList.getSelectedIndex();
        Database ds = Database.getInstance();

        if (i > -1) {
            // a Boolean second field must stay in the second position
            if ((ds.getFieldCount() > 1 && i == 0 && dir == 1) ||
                        (i == 1 && dir == -1)) {
                FieldDef fd = ds.getField(1);

                // Unlike deleteField, fd is not null-checked here; on the i == 0 path the count
                // check above guarantees a second field exists.
                if (fd.getType() == FieldDef.TYPE_BOOLEAN) {
                    Toolkit.getDefaultToolkit().beep();
                    MessageDialog.showMessage(owner, owner.getMessage("cannot.move"),
                        MessageDialog.TYPE_OK, owner.getMessage("cannot.move.msg"));
                    return;
                }
            }

            // The selection follows the index returned by the Database, which may equal i when the
            // move is not possible.
            i = ds.moveField(i, dir);
            fieldList.select(i);
            modified = true;
        }
    }

    /**
     * select row
     *
     * @param row the row to select; -1 selects the last row
     */
    void selectRow(int row) {
        // -1 selects the last row, for example after a new field has been appended.
        if (row == -1) {
            row = fieldList.getItemCount() - 1;
        }

        fieldList.select(row);
        fieldList.makeVisible(row);
    }

    /**
     * get maximum size; same as parent
     *
     * @return an Dimension
     */
    @Override
    public Dimension getMaximumSize() {
        return owner.getMaximumSize();
    }

    /**
     * get preferred size
     *
     * @return an Dimension
     */
    @Override
    public Dimension getPreferredSize() {
        // With full-size dialogs turned on, the dialog takes the main window's preferred size;
        // otherwise it uses a fixed 400x300.
        if (owner.getSettings().isPda()) {
            return owner.getPreferredSize();
        } else {
            return new Dimension(400, 300);
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
        Database.getInstance().deleteObserver(fieldList);
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * respond to window closing event
     *
     * @param e a WindowEvent
     */
    public void windowClosing(WindowEvent e) {
        dispose();
    }
}
