/*
 * A modal AWT dialog for browsing the counters held in the database, creating new ones, deleting
 * them, and saving an edited value and step. The constructor fills a Choice with an empty entry
 * followed by each counter name from the database, then builds label-and-field rows with a
 * GridBagLayout whose single constraints object the two helpers reset before each add. Picking a
 * name copies that counter's value and step into the text fields, and each button reaches
 * actionPerformed through its action command. Closing, through either the window or the OK button,
 * hides and disposes the dialog without saving the fields.
 */
package nrs.aldarex.counters;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.Counter;
import app.aldarex.Database;
import app.aldarex.AldaRex;

/**
 * Dialog for editing counters. Counters have a value and an associated
 * increment.
 */
public class CounterDialog extends Dialog implements 
	ItemListener, JCActionListener, WindowListener {

    private AldaRex owner;
    /**
     * Fetched once when the dialog is built; every lookup, add, update and remove in this dialog
     * goes through it.
     */
    private Database database = Database.getInstance();

    /**
     * Entry 0 is the empty item meaning no counter; later entries are counter names in the order
     * the database enumerated them, with new ones appended.
     */
    private Choice counterChoice;
    private TextField valueField;
    private TextField incrementField;
    
    public CounterDialog(AldaRex parent) {
        // true makes the dialog modal, so it blocks input to its owner while shown.
        super(parent, true);
        owner = parent;
        ResourceBundle bundle = AldaRex.getLabelsBundle();
        setTitle( bundle.getString("counters") );
        setFont( AldaRex.currentFont );
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gb);
        // Add some padding
        gbc.insets = new Insets(2, 2, 2, 2); 
        // Insets and anchor set here persist for every row, because the helpers overwrite only
        // gridwidth, weightx and fill.
        gbc.anchor = GridBagConstraints.WEST;
        // Some labels
        addLabel(bundle.getString("counters"), gbc, gb);
        counterChoice = new Choice();
        // The leading blank item leaves no counter selected at first, and selecting it resets the
        // fields to their defaults.
        counterChoice.add("");
        Enumeration cl = database.getCounters().elements();
        while( cl.hasMoreElements() ) {
            Counter c = (Counter) cl.nextElement();
            counterChoice.add( c.getName() );
        }
        counterChoice.addItemListener(this);
        addComponent(counterChoice, gbc, gb);
        addLabel(bundle.getString("value"), gbc, gb);
        valueField = new TextField(20);
        addComponent(valueField, gbc, gb);
        addLabel(bundle.getString("increment"), gbc, gb);
        incrementField = new TextField(20);
        addComponent(incrementField, gbc, gb);
        // Add buttons
        Panel panel;
        // The same four buttons go either into a 2 by 2 grid or into one row of four.
        if( owner.getSettings().isPda() ) {
            panel = new Panel( new GridLayout(2, 2, 2, 2) );
        } else {
            panel = new Panel( new GridLayout(1, 4, 2, 2) );
        }
        ResourceBundle b = AldaRex.getButtonsBundle();
        JCButton button = new JCButton(b.getString("new"),
                owner.loadImage("/pics/add.gif"), 1);
        button.setActionCommand("new");
        button.addActionListener(this);
        panel.add(button);
        button = new JCButton(b.getString("delete"), 
                owner.loadImage("/pics/remove.gif"), 1);
        button.setActionCommand("delete");
        button.addActionListener(this);
        panel.add(button);
        button = new JCButton(b.getString("update"),
                owner.loadImage("/pics/save.gif"), 1);
        button.setActionCommand("update");
        button.addActionListener(this);
        panel.add(button);
        button = new JCButton(b.getString("ok"),
                owner.loadImage("/pics/ok.gif"), 1);
        button.setActionCommand("ok");
        button.addActionListener(this);
        panel.add(button);
        // The button panel ends its own row, so it spans the full width below the increment field.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gb.setConstraints(panel, gbc);
        add(panel);
        
        // Without this, the window's close box would not reach windowClosing.
        this.addWindowListener(this);
    }

    /**
     * The label takes a single cell and does not stretch, leaving the rest of the row to the next
     * addComponent call.
     */
    private void addLabel(String text, GridBagConstraints gbc,
    	GridBagLayout gb)
    {
        Label label = new Label(text);
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gb.setConstraints(label, gbc);
        add(label);
    }

    /**
     * REMAINDER ends the row, so each label and component pair forms one row, with the component
     * stretched across the free width.
     */
    private void addComponent(Component component, GridBagConstraints gbc,
    	GridBagLayout gb)
    {
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(component, gbc);
        add(component);
    }

    public void actionPerformed(JCActionEvent e) {
        String command = e.getActionCommand();
        if( command.equals("new") ) {
            String name = InputDialog.prompt( owner, 
                    owner.getMessage("new.counter"), 
                    owner.getMessage("new.counter.name") );
            // A null or empty name, as when the prompt is cancelled, adds nothing.
            if( name != null && name.length() > 0 ) {
                Counter counter = new Counter( name, 0.0, 1.0 );
                database.addCounter(counter);
                counterChoice.add(name);
                // A programmatic select raises no ItemEvent in AWT, so the fields are filled
                // directly with the new counter's 0 and 1.
                counterChoice.select(name);
                valueField.setText("0");
                incrementField.setText("1");
            }
        } else if( command.equals("delete") ) {
            int answer = MessageDialog.showMessage(owner,
                    owner.getMessage("confirm.delete"), 
                    MessageDialog.TYPE_YES_NO_CANCEL,
                    owner.getMessage("are.you.sure") );
            // Only a result of RESULT_YES from the confirmation goes on to delete.
            if( answer != MessageDialog.RESULT_YES ) { return; }
            // If the blank entry is selected, nothing is deleted.
            String name = counterChoice.getSelectedItem();
            if( name != null && name.length() > 0) {
                // A non-null result names what still uses the counter
                String usingField = database.removeCounter(name);
                if( usingField == null ) {
                    // The counter leaves the list only when the database actually removed it;
                    // afterwards the empty entry is selected and the fields show the defaults.
                    counterChoice.remove(name);
                    counterChoice.select(0);
                    valueField.setText("0");
                    incrementField.setText("1");
                } else {
                    // The counter.in.use pattern receives usingField as its first argument.
                    MessageFormat mf = new MessageFormat( 
                            owner.getMessage("counter.in.use") );
                    MessageDialog.showMessage(owner, 
                            owner.getMessage("cannot.delete"), 
                            MessageDialog.TYPE_OK,
                            mf.format(new Object[] {usingField}) );
                }
            }
        } else if( command.equals("update") ) {
            updateCounter();
        } else if( command.equals("ok") ) {
            // Edits not saved with update are dropped here.
            windowClosing(null);
        }
    }

    /** Updates current counter with new values. */
    private boolean updateCounter() {
        // Returns true only after a save. Empty selection, an empty field, unparsable text or a
        // zero step return false, and every case except an empty selection shows a message.
        String name = counterChoice.getSelectedItem();
        if( name != null && name.length() > 0 ) {
            String vals = valueField.getText();
            String incrs = incrementField.getText();
            double v, i;
            // The checks run in order and stop at the first failure. With a value of "abc" and an
            // empty increment, the user sees null.increment, because emptiness is checked before
            // parsing.
            if( vals.length() == 0 ) {
                MessageDialog.showMessage(owner, 
                        owner.getMessage("error"), 
                        MessageDialog.TYPE_OK,
                        owner.getMessage("null.value") );
                valueField.requestFocus();
                return false;
            } else if( incrs.length() == 0 ) {
                MessageDialog.showMessage(owner, 
                        owner.getMessage("error"), 
                        MessageDialog.TYPE_OK,
                        owner.getMessage("null.increment") );
                incrementField.requestFocus();
                return false;
            }
            try {
                // Text such as "2.5", "-1" or "1e3" parses. If either field fails, one shared
                // message appears and focus does not move.
                v = Double.valueOf( vals ).doubleValue();
                i = Double.valueOf( incrs ).doubleValue();
            } catch( NumberFormatException e ) {
                MessageDialog.showMessage(owner, 
                        owner.getMessage("error"), 
                        MessageDialog.TYPE_OK,
                        owner.getMessage("val.incr.num") );
                return false;
            }
            // Only a zero step is refused, so a step of -1 is saved.
            if( i == 0 ) {
                MessageDialog.showMessage(owner, 
                        owner.getMessage("error"), 
                        MessageDialog.TYPE_OK,
                        owner.getMessage("zero.increment") );
                incrementField.requestFocus();
                return false;
            }
            // A new Counter with the same name is built instead of changing the old object; the
            // database's updateCounter receives it.
            Counter counter = new Counter( name, v, i );
            database.updateCounter(counter);
            ResourceBundle bundle = AldaRex.getLabelsBundle();
            // The confirmation's title comes from the labels bundle, not from the messages.
            MessageDialog.showMessage(owner, bundle.getString("ok"),
                MessageDialog.TYPE_OK, 
                owner.getMessage("counter.updated") );
            return true;
        }
        return false;
    }
    
    public void itemStateChanged(ItemEvent e) {
        // If the chosen name is no longer in the database, the fields keep their previous text.
        String s = counterChoice.getSelectedItem();
        // An item event always has some item selected, so s is not null here. If the name is no
        // longer in the database, the fields keep their previous text.
        if( s.length() > 0 ) {
            Counter c = database.getCounter(s);
            if( c != null ) {
                // Double.toString shows whole numbers with a decimal, so a value of 3 appears as
                // "3.0".
                valueField.setText( Double.toString( c.getValue() ) );
                incrementField.setText( Double.toString( c.getStep() ) );
            }
        } else {
            // The blank entry shows the same 0 and 1 that a newly created counter starts with.
            valueField.setText("0");
            incrementField.setText("1");
        }
    }

    public void windowClosing(WindowEvent e) {
        // Both the OK button, which passes null, and the window's close box end here. Dispose
        // releases the dialog's native resources after it is hidden.
        this.hide();
        this.dispose();
    }
    /**
     * The remaining WindowListener methods are required by the interface and do nothing here.
     */
    public void windowActivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }

}
