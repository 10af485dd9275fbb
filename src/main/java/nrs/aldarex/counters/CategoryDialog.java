/*
 * A modal AWT dialog for creating, renaming and removing categories and for editing the ordered
 * items of the selected category. Each change is sent to the Database singleton first and then
 * repeated in the Choice or the List, so the views follow the stored data without reloading it.
 * Selecting a category runs itemStateChanged, which loads that category's vector into
 * categoryItems and fills the list; the edit and move operations look up row positions in that
 * vector. Action events from plain buttons, the list and the JCButtons, whose events are converted
 * to ActionEvents, all reach one actionPerformed that dispatches on the action command.
 */
package nrs.aldarex.counters;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import app.aldarex.Database;
import app.aldarex.AldaRex;

/**
 * A dialog to edit categories and category items.
 */
public class CategoryDialog extends Dialog
        implements   ActionListener
                  ,  ItemListener
                  ,  JCActionListener
                  ,  WindowListener {

    /**
     * The parent frame, which supplies messages, images, settings and sizes, and serves as the
     * parent of every prompt and message box opened here.
     */
    private AldaRex           owner = null;
    /**
     * The item vector of the selected category as returned by the database; list row numbers are
     * taken from it, so its order must match the list's rows.
     */
    private Vector           categoryItems = null;
    /**
     * The labels bundle, fetched once when the dialog is created.
     */
    private ResourceBundle   strings = AldaRex.getLabelsBundle();

    /**
     * Its first entry is blank, so a trimmed selected name of "" means that no category is chosen.
     */
    private Choice           categoryChoice;
    private Label            categoryLabel;
    private Panel            buttonPanel;
    /**
     * Holds one row per category item, in the same order as categoryItems; a double-click or Enter
     * opens the edit prompt.
     */
    private List             itemList;

    /**
     * Creates a new instance of the {@code CategoryDialog}.
     */
    public CategoryDialog( AldaRex parent, boolean modal ){
        super( parent, modal );
        owner = parent;
        // The font is set before buildUi so that components without a font of their own inherit
        // it, and the pack() call at the end of buildUi measures them with it.
        setFont( AldaRex.currentFont );
        buildUi();
        // Lets closing the window from its frame dispose of the dialog through windowClosing.
        addWindowListener( this );
    }

    /**
     * Creates the components, fills the choice from the database, routes every listener to this
     * dialog, lays the components out in a grid bag and packs.
     */
    private void buildUi(){

        ResourceBundle   btns = AldaRex.getButtonsBundle();
        
        categoryLabel = new Label( strings.getString( "category" ) + ":" );
        categoryLabel.setFont( new Font( "Dialog", Font.BOLD, 12 ));
        categoryChoice = new Choice();
        categoryChoice.add( "          " );  // blank entry, selected when no category is chosen
        categoryChoice.addItemListener( this );

        // Hashtable keys come in no defined order, so categories are listed in no particular
        // order; a null table leaves only the blank entry.
        Hashtable catsTable = Database.getInstance().getCategories();
        if (  catsTable != null ){
            Enumeration   keys = catsTable.keys();
            while ( keys.hasMoreElements() ){
                categoryChoice.add( (String)keys.nextElement() );
            }
        }
        
        Button           addCatButton = new Button( btns.getString( "new" ));
        // These action commands are the strings actionPerformed compares against.
        addCatButton.setActionCommand( "new" );
        addCatButton.addActionListener( this );
        
        Button           renameCatButton = new Button( btns.getString( "rename" ));
        renameCatButton.setActionCommand( "rename" );
        renameCatButton.addActionListener( this );
        
        Button           removeCatButton = new Button( btns.getString( "remove" ));
        removeCatButton.setActionCommand( "remove" );
        removeCatButton.addActionListener( this );
        
        itemList = new List();
        // AWT List fires an action event on a double-click or Enter, and actionPerformed treats
        // any event from a List as an edit request.
        itemList.addActionListener( this );
        buttonPanel = new Panel();
        // The edit icon is loaded through AldaRex.loadResourceImage while the other icons use
        // owner.loadImage. Keep that difference in mind when changing how images are loaded.
        JCButton addButton = new JCButton( null, owner.loadImage( "/pics/add.gif" ),  0);
        // JCButton events arrive through actionPerformed(JCActionEvent), which passes them on to
        // the AWT handler.
        addButton.setActionCommand( "add" );
        addButton.addActionListener( this );
        JCButton editButton = new JCButton( null, AldaRex.loadResourceImage( this, "/pics/edit.gif" ),  0);
        editButton.setActionCommand( "edit" );
        editButton.addActionListener( this );
        JCButton delButton = new JCButton( null, owner.loadImage( "/pics/remove.gif" ),  0);
        delButton.setActionCommand( "delete" );
        delButton.addActionListener( this );
        JCButton upButton = new JCButton( null, owner.loadImage( "/pics/up.gif" ),  0);
        upButton.setActionCommand( "up" );
        upButton.addActionListener( this );
        JCButton downButton = new JCButton( null, owner.loadImage( "/pics/down.gif" ),  0);
        downButton.setActionCommand( "down" );
        downButton.addActionListener( this );
        JCButton ok = new JCButton( null, owner.loadImage( "/pics/ok.gif" ),  0);
        ok.setActionCommand( "ok" );
        ok.addActionListener( this );

        // Rows, top to bottom: label and choice, the three category buttons, the item list, and
        // the icon button panel; gridwidth REMAINDER ends each row.
        setLayout( new GridBagLayout() );
        // This makes the dialog modal whatever value was passed to the constructor.
        setModal( true );
        setTitle( strings.getString( "categories" ));
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets( 2,2,2,2 );
        add( categoryLabel, gbc );

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets( 2,2,2,2 );
        add( categoryChoice, gbc );

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 2,2,2,2 );
        gbc.weightx = 1.0;
        add( addCatButton, gbc );
        
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets( 2,2,2,2 );
        add( renameCatButton, gbc );
        
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets( 2,2,2,2 );
        add( removeCatButton, gbc );
        
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // RELATIVE makes the list next to last in its column, leaving the last row for the button
        // panel; weighty 1.0 gives the list all spare height.
        gbc.gridheight = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets( 5,2,5,2 );
        add( itemList, gbc );

        // Two rows of three with a 5-pixel horizontal gap: add, edit and delete on top, up, down
        // and ok below.
        buttonPanel.setLayout( new GridLayout( 2,3, 5,0 ));
        buttonPanel.add( addButton );
        buttonPanel.add( editButton );
        buttonPanel.add( delButton );
        buttonPanel.add( upButton );
        buttonPanel.add( downButton );
        buttonPanel.add( ok );
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets( 2,2,2,2 );
        add(  buttonPanel, gbc );
        
        // pack sizes the dialog from getPreferredSize, which is overridden below.
        pack();

    }

    public void actionPerformed( JCActionEvent evt ){
        // Copies source, id and command into an AWT ActionEvent so that both listener types share
        // one dispatcher.
        actionPerformed( new ActionEvent(
                                          evt.getSource()
                                        , evt.getID()
                                        , evt.getActionCommand()));
    }

    //----------------------------------------------------------------------
    // Event handlers
    //----------------------------------------------------------------------
    public void actionPerformed( ActionEvent evt ){
        // The source is tested first because an AWT List event's command is the item text; an item
        // named "ok" or "delete" would otherwise be taken for a button command.
        if (  (Component)evt.getSource() instanceof List ){
            editItem();
        } else {
            String   cmd = evt.getActionCommand();
            // Commands are compared without regard to case; an unknown command does nothing.
            if ( cmd.equalsIgnoreCase( "new" )){
                addCategory();
            } else if ( cmd.equalsIgnoreCase( "rename" )){
                renameCategory();
            } else if ( cmd.equalsIgnoreCase( "remove" )){
                removeCategory();
            } else if ( cmd.equalsIgnoreCase( "add" )){
                addItem();
            } else if ( cmd.equalsIgnoreCase( "delete" )){
                deleteItem();
            } else if ( cmd.equalsIgnoreCase( "edit" )){
                editItem();
            } else if ( cmd.equalsIgnoreCase( "up" )){
                moveItemUp();
            } else if ( cmd.equalsIgnoreCase( "down" )){
                moveItemDown();
            } else if ( cmd.equalsIgnoreCase( "ok" )){
                // Every change has already been written to the database, so closing needs no save
                // step.
                setVisible( false );
                dispose();
            }
        }
    }
    
    private void addCategory(){
        
        // The reply is trimmed, so an empty or all-space name adds nothing.
        String      catName = InputDialog.prompt( owner
                                   , owner.getMessage( "new.category" )
                                   , strings.getString( "name" )).trim();
        if ( catName.length() > 0 ){
            // categoryItems is replaced by a new empty vector and passed to the database.
            // itemStateChanged(null) then reloads it from the database for the newly selected
            // category and fills the list.
            categoryItems = new Vector();
            Database.getInstance().putCategory( catName, categoryItems );
            categoryChoice.add( catName );
            categoryChoice.select( catName );
            // A programmatic select does not notify ItemListeners in AWT, so the handler is called
            // directly; it ignores its event argument, so null is accepted.
            itemStateChanged( null );
        }

    }
    
    private void renameCategory(){
        
        // The blank first entry trims to "", so rename does nothing when no category is selected.
        String      oldCatName = categoryChoice.getSelectedItem().trim();
        
        if ( oldCatName.length() > 0 ){
            String      catName = InputDialog.prompt( owner
                                       , owner.getMessage( "new.name" )
                                       , strings.getString( "category" )
                                       , oldCatName );
            // The new name is used as returned, without trimming; the renamed entry is added at
            // the end of the choice, not at the old position.
            if ( catName.length() > 0 ){
                Database.getInstance().renameCategory( oldCatName, catName );
                categoryChoice.remove( oldCatName );
                categoryChoice.add( catName );
                categoryChoice.select( catName );
            }
        }

    }
    
    private void removeCategory(){
        
        String      catName = categoryChoice.getSelectedItem().trim();
        
        if ( catName.length() > 0 ){
            // Only RESULT_YES goes on; No and Cancel both leave everything as it was.
            int   choice = MessageDialog.showMessage( owner
                                         , owner.getMessage( "confirm" )
                                         , MessageDialog.TYPE_YES_NO_CANCEL
                                         , owner.getMessage( "are.you.sure" ));
            // RESULT_YES is the confirming answer of the Yes/No/Cancel dialog. When
            // removeCategory returns false, the choice and the list are left as they were and a
            // field-dependency message is shown.
            if ( choice == MessageDialog.RESULT_YES ){
                if ( Database.getInstance().removeCategory( catName )){
                    categoryChoice.remove( catName );
                    // The list is emptied because the removed category's items no longer belong to
                    // any selected entry.
                    itemList.removeAll();
                } else {
                    MessageDialog.showMessage( owner
                            , owner.getMessage( "cannot.delete" )
                            , MessageDialog.TYPE_OK
                            , owner.getMessage( "field.dep" ));
                }
            }
        }

    }
    
    private void addItem(){
        
        // The blank entry is refused with a message that asks the user to select a category.
        if ( categoryChoice.getSelectedItem().trim().length() > 0 ){

            // A local bundle that hides the field; both come from AldaRex.getLabelsBundle().
            ResourceBundle   strings = AldaRex.getLabelsBundle();
            String           item = InputDialog.prompt( owner
                                       , owner.getMessage( "item.new" )
                                       , strings.getString( "item" )
                                       );
            if ( item.length() > 0 ){
                Database.getInstance().addCategoryItem( categoryChoice.getSelectedItem(), item );
                // The new item is appended as the last row of the list.
                itemList.add( item );
            }

        } else {
            MessageDialog.showMessage( owner
                                     , owner.getMessage( "error" )
                                     , MessageDialog.TYPE_OK
                                     , owner.getMessage( "select.category" ));
        }
        
    }
    
    private void deleteItem(){
        
        // AWT List returns null when no row is selected, so delete does nothing then.
        String      item = itemList.getSelectedItem();
        
        if ( item != null ){
            Database.getInstance().removeCategoryItem( categoryChoice.getSelectedItem(), item );
            // Removing by text takes out the first row with that text.
            itemList.remove( item );
        }

    }
    
    private void editItem(){
        
        String      item = itemList.getSelectedItem();
        
        if ( item != null ){
            
            // The index is taken before the prompt so the edited text goes back into the same row.
            // With duplicate text the database renames the first match, so the list edits that
            // row too, as moveItemDown reads its position from categoryItems.
            int              index = categoryItems.indexOf( item );
            // Shadows the field with the same labels bundle.
            ResourceBundle   strings = AldaRex.getLabelsBundle();
            String           newItem = InputDialog.prompt( owner
                                             , owner.getMessage( "item.edit" )
                                             , strings.getString( "item" )
                                             , item );
    
            // An empty reply leaves the item unchanged in both the database and the list.
            if ( newItem.length() > 0 ){
                Database.getInstance().renameCategoryItem( categoryChoice.getSelectedItem(), item, newItem );
                itemList.remove( item );
                itemList.add( newItem, index );
                // Selecting the row again keeps the edited item highlighted, so a following move
                // or edit applies to it.
                itemList.select( index );
            }

        }

    }
    
    private void moveItemUp(){
        
        String      item = itemList.getSelectedItem();
        
        if ( item != null ){
            int      index = categoryItems.indexOf( item );
            // Row 0 cannot move up. The database moves the first match of the item by -1, and the
            // list mirrors this by taking it out of row index and putting it back at index-1.
            if ( index > 0 ){
                Database.getInstance().moveCategoryItem( categoryChoice.getSelectedItem(), item, -1 );
                // Example: items a, b, c with c selected give index 2; the database moves c by -1,
                // then row 2 is removed and c is inserted at row 1, giving a, c, b with row 1
                // selected.
                itemList.remove( index );
                itemList.add( item, index-1 );
                itemList.select( index-1 );
            }
        }
        
    }
    
    private void moveItemDown(){
        
        String      item = itemList.getSelectedItem();
        
        if ( item != null ){
            // The position comes from categoryItems, the vector last loaded by itemStateChanged,
            // not from the list selection. The bound is its size minus 1, so with 4 items, index 3
            // is the last and does not move. categoryItems is null until a category has been
            // selected or added.
            int       index = categoryItems.indexOf( item );
            if ( index < categoryItems.size() -1 ){
                // Example: items a, b, c with a selected give index 0, which is below 2; a moves
                // to row 1, giving b, a, c with row 1 selected.
                Database.getInstance().moveCategoryItem( categoryChoice.getSelectedItem(), item, 1 );
                itemList.remove( index );
                itemList.add( item, index+1 );
                itemList.select( index+1 );
            }
        }
        
    }
    
    /**
     * Added here to respond a change in the Choice control selection.
     * 
     */
    public void itemStateChanged( ItemEvent evt ){
        String   catName = categoryChoice.getSelectedItem().trim();
        
        // Trimming maps the blank entry to "", which clears the list. If getCategory returns null
        // for a name, the list keeps its previous contents.
        if ( catName.length() > 0 ){
            // categoryItems holds what the database returns, and moveItemDown reads positions from
            // it.
            categoryItems = Database.getInstance().getCategory( catName );
            if (  categoryItems != null ){
                // The list is emptied only after a non-null vector arrives, just before it is
                // refilled.
                itemList.removeAll();
                for ( Enumeration items = categoryItems.elements()
                    ; items.hasMoreElements()
                    ; ){
                    // Each element is cast to String, so the vector is expected to hold only
                    // strings.
                    itemList.add( (String)items.nextElement());
                }
            }
        } else {
            itemList.removeAll();
        }

    }

    public Dimension getMaximumSize(){
        // The dialog reports the owner's maximum size as its own.
        return owner.getMaximumSize();
    }

    public Dimension getPreferredSize(){
        // With the PDA setting the dialog takes the owner's preferred size, otherwise a fixed 300
        // by 300, and pack() uses this size.
        if ( owner.getSettings().isPda() ){
            return owner.getPreferredSize();
        } else {
            return new Dimension( 300,300 );
        }

    }

    /**
     * These window events need no handling; only windowClosing acts.
     */
    public void windowOpened( WindowEvent evt ){}
    public void windowActivated( WindowEvent evt ){}
    public void windowClosed( WindowEvent evt ){}
    public void windowIconified( WindowEvent evt ){}
    public void windowDeiconified( WindowEvent evt ){}
    public void windowDeactivated( WindowEvent evt ){}
    public void windowClosing( WindowEvent evt ){
        // Closing from the window frame disposes as ok does; edits are already stored, so nothing
        // is lost.
        dispose();
    }

}
