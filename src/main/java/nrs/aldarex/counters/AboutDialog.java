/*
 * Builds a modal AWT dialog whose read-only text area shows either a credits text or a snapshot of
 * system properties and heap usage. Three buttons on one row under the text go through
 * actionPerformed by action command: one restores the credits, one requests garbage collection and
 * then shows the system snapshot, and one disposes the dialog. Both text builders overwrite the
 * whole area, so the last button pressed decides what is shown.
 */
package nrs.aldarex.counters;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import app.aldarex.AldaRex;

/**
 * The about dialog box displays program version and credits as well as
 * giving system information.
 */
public class AboutDialog extends Dialog
    implements ActionListener
{
    private TextArea infoArea = null;

    public AboutDialog(Frame owner)
    {
        super(owner, "About AldaRex", true);

        ResourceBundle buttonBundle = AldaRex.getButtonsBundle();
        GridBagLayout gl = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        setLayout(gl);

        // Status text area
        infoArea = new TextArea(8, 30);
        infoArea.setEditable(false);
        infoArea.setBackground(java.awt.Color.white);
        infoArea.setForeground(java.awt.Color.black);
        // Filled here, before the dialog is shown, so it opens on the credits text.
        showCredits();

        // Add to dialog
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.insets = new Insets(5, 5, 5, 5);
        gl.setConstraints(infoArea, gc);
        add(infoArea);

        Button b = new Button(buttonBundle.getString("about"));

        b.setActionCommand("about");
        b.addActionListener(this);
        // The first button takes all horizontal slack (weightx 1) and anchors east, which pushes
        // the three buttons toward the right edge; the same constraints object is reused, so each
        // field changed here carries over to the later buttons.
        gc.anchor = GridBagConstraints.EAST;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gl.setConstraints(b, gc);
        add(b);

        b = new Button(buttonBundle.getString("gc"));
        b.setActionCommand("gc");
        b.addActionListener(this);
        gc.weightx = 0.0;
        gl.setConstraints(b, gc);
        add(b);

        b = new Button(buttonBundle.getString("ok"));
        b.setActionCommand("ok");
        b.addActionListener(this);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gl.setConstraints(b, gc);
        add(b);
    }

    private void showCredits()
    {
        StringBuffer info = new StringBuffer("AldaRex ");
        info.append(AldaRex.VERSION);
        info.append("\nSam Author");
        info.append("\n<sam.author@mail.example>");
        info.append("\nhttp://www.author.example/AldaRex.html");
        info.append("\n\nAcknowledgements");
        info.append("\n  Alan Brook");
        info.append("\n  Dr Carl Dane");
        info.append("\n  Eva Field");
        info.append("\n  Gary Hill");
        info.append("\n  Ivan Jones");
        info.append("\n  Kim Lake");
        info.append("\n  Mona Nash");
        info.append("\n  Otto P. Quill");
        infoArea.setText(info.toString());
    }

    /**
     * Figures are in kilobytes by integer division, and used memory is computed from the two
     * rounded values; for example 65,536,000 total and 16,384,000 free bytes give 64000KB, 16000KB
     * and 48000KB. A system property that is unset appends as the text null.
     */
    private void showSystemInfo()
    {
        StringBuffer info = new StringBuffer(System.getProperty("java.vendor"));
        long total, free;

        info.append(" ");
        info.append(System.getProperty("java.version"));
        info.append("\n");
        info.append(System.getProperty("os.name"));
        info.append(" ");
        info.append(System.getProperty("os.arch"));
        info.append(" ");
        info.append(System.getProperty("os.version"));
        info.append("\n");
        info.append("Username: ");
        info.append(System.getProperty("user.name"));
        info.append("\nHome dir: ");
        info.append(System.getProperty("user.home"));
        info.append("\nWorking dir: ");
        info.append(System.getProperty("user.dir"));

        Runtime rt = Runtime.getRuntime();

        info.append("\nTotal mem: ");
        total = rt.totalMemory() / 1024;
        info.append(total);
        info.append("KB\nFree mem: ");
        free = rt.freeMemory() / 1024;
        info.append(free);
        info.append("KB\nUsed mem: ");
        info.append(total - free);
        info.append("KB");

        infoArea.setText(info.toString());
        // Moves the caret to the start so the view opens on the first line.
        infoArea.setCaretPosition(0);
    }

    public void actionPerformed(ActionEvent ae)
    {
        String action = ae.getActionCommand();

        // Commands match the strings set on the three buttons in the constructor; any other
        // command is ignored.
        if (action.equals("ok"))
        {
            dispose();
        }
        else if (action.equals("about"))
        {
            showCredits();
        }
        else if (action.equals("gc"))
        {
            // System.gc only requests a collection, so the free and used figures that follow may
            // or may not reflect one.
            System.gc();
            showSystemInfo();
        }
    }

    public void show()
    {
        super.show();

        if (isShowing())
        {
            infoArea.setCaretPosition(0);
        }
    }
}
