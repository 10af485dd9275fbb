/*
 * Modal dialog that collects the settings for a CSV import or export: field and text delimiters,
 * file path, charset and header-row flag. It hands them to a CsvHandler. The constructor builds
 * the form for the given mode; in export mode it adds a remove-newlines box and may preseed the
 * file field with a .csv name. AWT and JClass button events meet in one actionPerformed, which
 * browses, cancels or calls submit. submit checks and maps the delimiters, then importCsv or
 * exportCsv runs the handler and disposes the dialog. On an input error a message is shown and the
 * dialog stays open.
 */
package nrs.aldarex.counters;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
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
import java.io.File;
import java.util.ResourceBundle;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.Database;
import app.aldarex.AldaRex;
import nrs.aldarex.csv.CsvHandler;

/**
 * Dialog for importing and exporting CSV files.
 */
public class CsvDialog extends Dialog implements ActionListener, JCActionListener, WindowListener {

    public static final int IMPORT_MODE = 0;
    public static final int EXPORT_MODE = 1;

    /**
     * Display strings for the field-delimiter Choice. submit keeps only the first character of the
     * chosen entry and turns "<space>" into a single space.
     */
    static final String FIELD_DELIMITERS[] = {",", "^", "$", "!", "#", ";", ":", "?", "/", "*", "|",
            "<space>"};
    private static final String TEXT_DELIMITERS[] = {"\"", "^", "$", ":", "?", "/", "*", "|", "<none>"};
    /**
     * Charset names listed in the Choice and passed unchanged to the CsvHandler import or export
     * call.
     */
    static final String CHARSETS[] = {"ASCII", "UTF8",
        "ISO8859_1", "ISO8859_2", "ISO8859_3", "ISO8859_4", "ISO8859_5", "ISO8859_6", "ISO8859_7", "ISO8859_8", "ISO8859_9",
        "KOI8_R",
        "JIS0201", "JIS0208", "JIS0212", "SJIS",
        "ISO2022KR"};
    public static final String SENTINEL = "XØØØX";
    private Checkbox removeNewlinesBox;
    private TextField fileField;
    private AldaRex owner = null;

    private Database database = Database.getInstance();
    /**
     * Fixed for the dialog's lifetime; it picks the file dialog type in browseFile and which
     * CsvHandler call submit makes.
     */
    private int mode = IMPORT_MODE;
    private Choice fieldDelimiterChoice;
    private Choice textDelimiterChoice;
    private Choice charsetChoice;
    private Checkbox headerRowBox = null;

    /**
     * Creates a new CsvDialog object.
     *
     * @param parent the owner window
     * @param mode   IMPORT_MODE or EXPORT_MODE
     */
    public CsvDialog(AldaRex parent, int mode) {
        // Modal, so the caller blocks until one of the dispose paths runs.
        super(parent, true);
        ResourceBundle buttons = AldaRex.getButtonsBundle();
        ResourceBundle labels = AldaRex.getLabelsBundle();

        this.owner = parent;
        this.mode = mode;

        if (mode == IMPORT_MODE) {
            setTitle(labels.getString("csv.import"));
        } else {
            setTitle(labels.getString("csv.export"));
        }

        setFont(AldaRex.currentFont);

        addWindowListener(this);

        Panel top = new Panel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Each row is a label with gridwidth 1 followed by a control with REMAINDER, which ends
        // the row. The constraint object is reused, so every field set here stays in force until
        // changed.
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 5);
        top.add(new Label(labels.getString("field.delimiter")), c);

        fieldDelimiterChoice = new Choice();

        for (int i = 0; i < FIELD_DELIMITERS.length; i++) {
            fieldDelimiterChoice.add(FIELD_DELIMITERS[i]);
        }

        c.gridwidth = GridBagConstraints.REMAINDER;
        top.add(fieldDelimiterChoice, c);

        Label l1 = new Label(labels.getString("text.delimiter"));
        c.gridwidth = 1;
        top.add(l1, c);

        textDelimiterChoice = new Choice();

        for (int i = 0; i < TEXT_DELIMITERS.length; i++) {
            textDelimiterChoice.add(TEXT_DELIMITERS[i]);
        }

        c.gridwidth = GridBagConstraints.REMAINDER;
        top.add(textDelimiterChoice, c);

        Label l2 = new Label(labels.getString("file"));
        c.gridwidth = 1;
        top.add(l2, c);

        fileField = new TextField(10);
        // Only the file field stretches horizontally; fill and weight are reset for the browse
        // button so it keeps its natural size.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        top.add(fileField, c);

        Button b = new Button(buttons.getString("browse"));
        b.setActionCommand("browse");
        b.addActionListener(this);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        top.add(b, c);
        
        Label l3 = new Label(labels.getString("charset"));
        c.gridwidth = 1;
        top.add(l3, c);

        charsetChoice = new Choice();

        for (int i = 0; i < CHARSETS.length; i++) {
            charsetChoice.add(CHARSETS[i]);
        }

        c.gridwidth = GridBagConstraints.REMAINDER;
        top.add(charsetChoice, c);
        
        c.gridwidth = 1;
        top.add(new Label(labels.getString("header.row")), c);
        headerRowBox = new Checkbox();
        c.gridwidth = GridBagConstraints.REMAINDER;
        top.add(headerRowBox, c);		
        
        // Rows only export uses. The file field is preseeded only when the owner has a current
        // file.
        if (mode == EXPORT_MODE) {
            Label l = new Label(labels.getString("remove.newlines"));
            c.gridwidth = 1;
            top.add(l, c);

            removeNewlinesBox = new Checkbox();
            c.gridwidth = GridBagConstraints.REMAINDER;
            top.add(removeNewlinesBox, c);

            //preseed file name
            if (owner.getFile() != null) {
                String n = owner.getFile().getAbsolutePath();
                // Only a dot after the last separator starts an extension, so "/a.d/b" gives
                // "/a.d/b.csv".
                int i = n.lastIndexOf(".");
                String x;

                // Worked case: in "/data/cards.db" the dot is at index 11, past the separator at
                // 5, giving "/data/cards.csv". A name with no dot has i = -1, which is never
                // greater, so it just gains ".csv".
                if (i > n.lastIndexOf(File.separatorChar)) {
                    x = n.substring(0, i) + ".csv";
                } else {
                    x = n + ".csv";
                }

                fileField.setText(x);
            }
        }

        add(top, BorderLayout.CENTER);

        Panel bottom = new Panel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        JCButton jb = new JCButton(buttons.getString("cancel"),
                AldaRex.loadResourceImage(this, "/pics/cancel.gif"), 1);
        jb.setActionCommand("cancel");
        jb.addActionListener(this);
        bottom.add(jb);

        jb = new JCButton(buttons.getString("ok"),
                AldaRex.loadResourceImage(this, "/pics/ok.gif"), 1);
        jb.setActionCommand("ok");
        jb.addActionListener(this);
        bottom.add(jb);

        add(bottom, BorderLayout.SOUTH);
    }

    /**
     * Packs the dialog and puts the focus on the file field.
     */
    @Override
    public void pack() {
        super.pack();
        // Putting the caret at the end keeps the tail of a long preseeded path, with its
        // extension, in view in the ten-column field. Focus is requested each time pack runs.
        fileField.setCaretPosition(fileField.getText().length());
        fileField.requestFocus();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals("browse")) {
            browseFile();
        } else if (cmd.equals("cancel")) {
            windowClosing(null);
        } else if (cmd.equals("ok")) {
            submit();
        }
    }

    /**
     * Forwards button events to the AWT handler.
     *
     * @param e the button event
     */
    public void actionPerformed(JCActionEvent e) {
        // JCButtons send JCActionEvents while the browse button sends an AWT ActionEvent.
        // Rewrapping source, ID and command lets one string switch handle both.
        actionPerformed(new ActionEvent(e.getSource(), e.getID(), e.getActionCommand()));
    }

    /**
     * Lets the user pick the CSV file.
     */
    private void browseFile() {
        // Load or save dialog by mode. show is modal, so the lines after it run only once the user
        // has chosen or cancelled.
        int t = (mode == IMPORT_MODE) ? FileDialog.LOAD : FileDialog.SAVE;

        FileDialog d = new FileDialog(owner, owner.getMessage("csv.select"), t);
        d.show();

        String f = d.getFile();
        String dir = d.getDirectory();
        d.dispose();

        // getFile is null when the user cancels, leaving the field as it was. Otherwise the field
        // gets the directory and name joined, with the caret at the end.
        if (f != null) {
            f = dir + f;
            fileField.setText(f);
            fileField.setCaretPosition(f.length());
        }
    }

    /**
     * Validates the input and starts the import or export.
     */
    private void submit() {
        String textDelim = textDelimiterChoice.getSelectedItem();
        String fieldDelim = fieldDelimiterChoice.getSelectedItem();

        if (textDelim.equals(fieldDelim)) {
            MessageDialog.showMessage(owner, owner.getMessage("error"), MessageDialog.TYPE_OK,
                owner.getMessage("same.field.text.delim"));

            return;
        }

        AldaRex.log("Field delimiter=" + fieldDelim, 7);
        AldaRex.log("Character delimiter=" + textDelim, 7);

        String file = fileField.getText();

        // An empty path shows the no-file message and keeps the dialog open.
        if (file.length() > 0) {
            File f = new File(file);
            boolean header = headerRowBox.getState();
            String charset = charsetChoice.getSelectedItem();
            fieldDelim = fieldDelim.substring(0, 1);
            textDelim = textDelim.substring(0, 1);

            // "<space>" and "<none>" entries
            if (fieldDelim.equals("<")) {
                fieldDelim = " ";
            }

            if (textDelim.equals("<")) {
                textDelim = "";
            }

            // Only the two mode constants trigger work; each path disposes the dialog once the
            // handler returns.
            if (mode == EXPORT_MODE) {
            	exportCsv(f, fieldDelim, textDelim, header, charset);
            } else if (mode == IMPORT_MODE) {
            	importCsv(f, fieldDelim, textDelim, header, charset);
            }
        } else {
            MessageDialog.showMessage(owner, owner.getMessage("error"), MessageDialog.TYPE_OK,
                owner.getMessage("no.file"));
        }
    }

    private void importCsv(File file, String fieldDelim, String textDelim, boolean header, String charset) {
        AldaRex.log("Importing CSV", 9);

        // A missing file shows the no-file error and returns without closing, so the user can
        // correct the path.
        if (!file.exists()) {
            MessageDialog.showMessage(owner, owner.getMessage("error"), MessageDialog.TYPE_OK,
                owner.getMessage("no.file"));

            return;
        }

        CsvHandler csv = new CsvHandler(owner);
        // The handler takes charset before the header flag, the reverse of this method's parameter
        // order.
        csv.importCsv(file, fieldDelim, textDelim, charset, header);

        AldaRex.log("Finished importing CSV", 9);

        windowClosing(null);
    }

    private void exportCsv(File file, String fieldDelim, String textDelim, boolean header, String charset) {
        AldaRex.log("Exporting CSV", 9);

        // A return value other than RESULT_YES from the confirm message means the user declined,
        // so an existing file is overwritten only after a yes.
        if (file.exists()
                && (MessageDialog.showMessage(owner, owner.getMessage("confirm"),
                                MessageDialog.TYPE_YES_NO_CANCEL, owner.getMessage("file.exists")
                                ) != MessageDialog.RESULT_YES)) {
            return;
        }

        // Read only here, in export mode, where the constructor always creates the box.
        boolean removeNewlines = removeNewlinesBox.getState();
        CsvHandler csv = new CsvHandler(owner);
        csv.exportCsv(file, fieldDelim, textDelim, charset, removeNewlines, header);
        AldaRex.log("Finished exporting CSV", 9);

        windowClosing(null);
    }

    /**
     * Closing only disposes. The event is ignored, which lets the button handlers and the import
     * and export paths call this with null.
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
