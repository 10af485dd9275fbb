/*
 * Lets the user pick a field delimiter, a target file and a character encoding, then writes every
 * category held by the Database singleton to that file, one line per category. The delimiter and
 * charset lists are filled from CsvDialog's arrays. Cancel and OK are JClass buttons whose events
 * are converted into AWT ActionEvents, so they share one actionPerformed with the AWT Browse
 * button. OK runs exportCatalog, which disposes the dialog only after a successful write; Browse
 * fills the file field from a native save dialog.
 */
package nrs.aldarex.counters;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.Database;
import app.aldarex.AldaRex;

public class ExportDialog extends Dialog
    implements ActionListener, JCActionListener, WindowListener
{
    /**
     * Kept as the AldaRex frame rather than a plain Frame because message lookup, the file dialog
     * and the message boxes all go through it.
     */
    private AldaRex owner = null;
    private TextField fileField = null;
    private Choice charsetChoice, delimiterChoice;

    /**
     *        Creates a new dialog box to export categories to a file.
     *
     *        @param owner The owner of this dialog used for positioning.
     */
    public ExportDialog(AldaRex owner)
    {
        super(owner, true);
        this.owner = owner;

        ResourceBundle buttonBundle = AldaRex.getButtonsBundle();
        ResourceBundle labelBundle = AldaRex.getLabelsBundle();

        setTitle(labelBundle.getString("cat.export"));
        setFont(AldaRex.currentFont);
        addWindowListener(this);

        Panel             panel = new Panel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        // One constraints object is reused for every cell, and GridBagLayout copies it on each
        // add, so a value set for one component stays in force until changed; gridwidth REMAINDER
        // ends each row.
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(5, 5, 5, 5);

        // Field separator choice
        Label l = new Label(labelBundle.getString("field.delimiter"));

        panel.add(l, gc);
        delimiterChoice = new Choice();

        for (int i = 0; i < CsvDialog.FIELD_DELIMITERS.length; i++)
        {
            delimiterChoice.add(CsvDialog.FIELD_DELIMITERS[i]);
        }

        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(delimiterChoice, gc);

        // File entry
        Label fileLabel = new Label(labelBundle.getString("file"));

        gc.gridwidth = 1;
        panel.add(fileLabel, gc);

        fileField = new TextField(10);
        // Only the file field stretches horizontally; fill and weightx are reset before the Browse
        // button is added so it keeps its natural size.
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        panel.add(fileField, gc);

        Button b = new Button(buttonBundle.getString("browse"));

        b.setActionCommand("browse");
        b.addActionListener(this);

        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(b, gc);

        // Encoding destination (charset)
        Label l1 = new Label(labelBundle.getString("charset"));

        gc.gridwidth = 1;
        panel.add(l1, gc);

        charsetChoice = new Choice();

        for (int i = 0; i < CsvDialog.CHARSETS.length; i++)
        {
            charsetChoice.add(CsvDialog.CHARSETS[i]);
        }

        gc.gridwidth = GridBagConstraints.REMAINDER;

        panel.add(charsetChoice, gc);

        // Cancel, OK buttons
        Panel p = new Panel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        JCButton button = new JCButton(buttonBundle.getString("cancel"),
                                       AldaRex.loadResourceImage(this,
                                                                "/pics/cancel.gif"),
                                       1);

        button.setActionCommand("cancel");
        button.addActionListener(this);
        p.add(button);

        button = new JCButton(buttonBundle.getString("ok"),
                              AldaRex.loadResourceImage(this, "/pics/ok.gif"),
                              1);

        button.setActionCommand("ok");
        button.addActionListener(this);
        p.add(button);

        setLayout(new BorderLayout(5, 10));
        add(panel, BorderLayout.CENTER);
        add(p, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent ae)
    {
        String action = ae.getActionCommand();

        if (action.equals("cancel"))
        {
            dispose();
        }
        else if (action.equals("browse"))
        {
            browseFile();
        }
        else if (action.equals("ok"))
        {
            exportCatalog();
        }
    }

    /**
     * Bridges JClass button events into the AWT handler by rebuilding an ActionEvent with the same
     * source, id and command.
     */
    public void actionPerformed(JCActionEvent ae)
    {
        actionPerformed(new ActionEvent(ae.getSource(), ae.getID(),
                                        ae.getActionCommand()));
    }

    /**
     *        Writes each category and its values to the selected file.
     */
    private void exportCatalog()
    {
        String fileName = fileField.getText();
        String enc = charsetChoice.getSelectedItem();
        String del = delimiterChoice.getSelectedItem();
        // The list entry "<space>" is replaced by an actual space character; every other entry is
        // used as written.
        if (del.equals("<space>"))
            del = " ";

        // Check entries before exporting
        if (fileName.length() > 0)
        {
            File              f = new File(fileName);

            try
            {
                // Opening the stream throws an IOException when the file cannot be created, and
                // OutputStreamWriter throws UnsupportedEncodingException, also an IOException,
                // when the chosen charset name is unknown; both land in the catch below.
                Hashtable cats = Database.getInstance().getCategories();
                PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f),
                                                                                           enc)));
                // Hashtable enumeration has no defined order, so categories appear in the file in
                // no particular sequence.
                Enumeration categories = cats.keys(), vals;
                String category;
                StringBuffer line;

                // Each line is the category name, "=" and its values joined by the delimiter, with
                // none after the last; values red and blue under Colour with delimiter ";" give
                // Colour=red;blue, and a category with no values gives just Colour=.
                while (categories.hasMoreElements())
                {
                    // Write category name
                    category = (String)categories.nextElement();
                    line = new StringBuffer(category);
                    line.append("=");

                    // Write values
                    vals = ( (Vector)cats.get(category)).elements();

                    while (vals.hasMoreElements())
                    {
                        line.append(vals.nextElement());
                        if (vals.hasMoreElements())
                            line.append(del);
                    }

                    pw.println(line.toString());
                }

                // Closing flushes the buffered writer; a write that failed is reported by the catch
                // below. The success message follows, and the dialog is disposed only on this path.
                pw.close();
                if (pw.checkError())
                    throw new IOException(fileName);
                MessageDialog.showMessage(owner,owner.getMessage("exported") , MessageDialog.TYPE_OK,
                                          owner.getMessage("exported"));
                dispose();
            }
            catch (IOException ex)
            {
                // Problem creating file
                String lines[] =
                {
                    owner.getMessage("cannot.export.cats"), ex.getMessage()
                };

                // The dialog stays open after an error so the user can change the file or charset
                // and try again.
                MessageDialog.showMessage(owner, owner.getMessage("error"), MessageDialog.TYPE_OK, lines);
            }
        }
        else
        {
            // An empty file name is reported without touching the file system, and the dialog
            // stays open.
            MessageDialog.showMessage(owner, owner.getMessage("error") , MessageDialog.TYPE_OK,
                                      owner.getMessage("no.file"));
        }
    }

    /**
     Opens up a file dialog box so the user can select a file.
     * The data will be exported to this file.
     */
    private void browseFile()
    {
        FileDialog fd = new FileDialog(owner, owner.getMessage("file.select"),
                                       FileDialog.SAVE);

        fd.show();

        // getFile returns null when the user cancels, which leaves the current file field
        // untouched.
        String fn = fd.getFile();
        String dir = fd.getDirectory();

        fd.dispose();

        if (fn != null)
        {
            String fileName = dir + fn;

            fileField.setText(fileName);
            // Puts the caret after the last character so a path longer than the field scrolls to
            // show its end.
            fileField.setCaretPosition(fileName.length());
        }
    }

    /**
     * Closing the window acts like Cancel; the remaining listener methods are required by
     * WindowListener and do nothing.
     */
    public void windowClosing(WindowEvent we)
    {
        dispose();
    }

    public void windowActivated(WindowEvent we)
    {}

    public void windowClosed(WindowEvent we)
    {}

    public void windowDeactivated(WindowEvent we)
    {}

    public void windowDeiconified(WindowEvent we)
    {}

    public void windowIconified(WindowEvent we)
    {}

    public void windowOpened(WindowEvent we)
    {}
}
