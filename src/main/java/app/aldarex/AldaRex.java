package app.aldarex;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;

import nrs.aldarex.counters.AboutDialog;
import nrs.aldarex.counters.CardEditDialog;
import nrs.aldarex.counters.CategoryDialog;
import nrs.aldarex.counters.CommentDialog;
import nrs.aldarex.counters.CounterDialog;
import nrs.aldarex.counters.CsvDialog;
import nrs.aldarex.counters.ExportDialog;
import nrs.aldarex.counters.FieldEditDialog;
import nrs.aldarex.counters.FieldSelectDialog;
import nrs.aldarex.counters.FindDialog;
import nrs.aldarex.counters.MessageDialog;
import nrs.aldarex.counters.PasswordDialog;
import nrs.aldarex.counters.PreferencesDialog;
import nrs.aldarex.csv.CardFile;
import xml.XmlElement;

public class AldaRex extends Frame implements ActionListener, ItemListener, JCActionListener,
		Observer, WindowListener {
	

	/** Version */
	public static final String VERSION = "5.1";

    private Database           database = Database.getInstance();

	private CardSet            cardSet;
	private CardTable          cardView=null;
    public static IconLibrary          settings = new IconLibrary();
	private File               file = null;
	private Panel              toolbar = null;
	private Menu               viewMenu;		
	private Menu               recentMenu;
	
	private String             findText = null;
	private boolean            findCaseSensitive = false;
	private String             findCategory = null;
	
	private static final int   RECENT_COUNT = 5;
	private String[]           recentFiles = new String[RECENT_COUNT];
	
	/** Password for data file */
	private transient String   password = "";
	private static int         logLevel = 0;
	
	/** Size saved when going into full screen mode */
	private Dimension          savedSize = null;
	
	// Statistics section
	
	/** Date database was created */
	private long   created = 0;
	
	/** Date database was last modified */
	private long   modified = 0;
	
	// Language-dependent strings
	
	/** Messages */
	private final static ResourceBundle messages = ResourceBundle.getBundle("nrs.aldarex.props.msgs");	

	// Preference section - values should be defaulted to the UI defaults
	// except where the default is global to the application
	
	/** Set to true when data should be saved */
	public boolean             dirty = false;
	
	/** Current font */
	public static Font         currentFont = new Font("SansSerif", Font.PLAIN, 12);
	
	private boolean toolbarShown = true;
	
	private boolean confirmSave = true;
	private boolean openLastFile = true;
	private boolean autoEdit = true;
	private boolean wordWrap = true;
	
	private static final String FILE_EXTENSION = ".jca";
	private static final String PROPERTIES_NAME = "jca.properties";

	private static final String PROPS_DIR_KEY = "jca.props";
	private static final String SETTINGS_FILE_NAME = "aldarex.properties";
	
	// Property keys
	
	private static final String AUTO_EDIT_KEY = "autoEdit";
	private static final String FONT_KEY = "font";
	private static final String OPEN_LAST_FILE_KEY = "openLastFile";
	private static final String SAVE_CONFIRMATION_KEY = "saveConfirmation";
	private static final String TOOLBAR_KEY = "toolbar";
	private static final String WORD_WRAP_KEY = "wordWrap";
	
    public AldaRex(boolean make) {
    }
	
	public AldaRex() {
		super("AldaRex");

		addWindowListener(this);
		
		// We use an observer pattern between the application, the CardTable
		// and the CardSet
		
		cardSet = new CardSet(this);
		
		cardView = new CardTable(this);
		
		cardSet.addObserver(cardView);
		cardSet.addObserver(this);
		database.addObserver(cardSet);
		database.addObserver(this);	

		ResourceBundle menuBundle = getMenuBundle();
		
		recentMenu = new Menu(menuBundle.getString("open.recent"));
		
		setLayout(new BorderLayout());
		add(cardView, BorderLayout.CENTER);
			
		dirty = false;
	}
	
	public static void log(String message, int level) {
		if (level<=logLevel) {	
			System.out.println(message);
		}
	}
	
	public static int getLogLevel() {
		return logLevel;
	}
	
	public static void main(String[] args) {
		String path = System.getProperty(PROPS_DIR_KEY);
		String logLevelString;
		String pdaString;
		String widthString;
		String heightString;
		String openPath = null;
		
		if (path!=null) {
			File propsFile = new File(path, SETTINGS_FILE_NAME);
			Properties props = new Properties();
			
			try (FileInputStream in = new FileInputStream(propsFile)) {
				props.load(in);
			} catch (Exception e) {
				System.err.println("Properties file not found at "+propsFile.getAbsolutePath());
				return;	
			}
			
			logLevelString = 
				props.getProperty("jca.log", "0");
		
			try {
				logLevel = Integer.parseInt(logLevelString);
				
				if (logLevel<0) {
					logLevel=0;
				} else if (logLevel>9) {
					logLevel=9;
				} 
			} catch (NumberFormatException e) {
				log("Log level is not a number", 0);
			}
			
			log("Logging level set to "+logLevel, 3);
			
			// Check to see if running on a PDA
			
			pdaString = props.getProperty("jca.pda", "false");
			
			log("jca.pda="+pdaString, 3);
			
			// Try to get dimensions
			
			widthString = props.getProperty("jca.width");
			log("jca.width="+widthString, 3);
			
			heightString = props.getProperty("jca.height");
			log("jca.height="+heightString, 3);
			
			if (pdaString.equalsIgnoreCase("true")) {
				settings.setPda(true);
				log("PDA flag set", 3);	
			}
			
			try {
				if (widthString!=null) { 
					settings.setWidth(Integer.parseInt(widthString));
				}
				
				if (heightString!=null) { 
					settings.setHeight(Integer.parseInt(heightString));
				}
				
			} catch (NumberFormatException e) {
				log("Invalid width/height", 0);	
			}
		}
		
		// Get file to open from command line
		
		if (args.length>0) {
			log("File specified on command line", 3);
			File f = new File(args[0]);
			
			if (f.exists()) {
				openPath = f.getAbsolutePath();
			} else {	
				System.err.println(args[0]+" doesn't exist!");
			}
		}
		
		AldaRex app = new AldaRex();

		String lastFile = app.loadProperties();
		
		app.addToolbar();
		app.pack();
		app.placeWindow();
		app.buildMenuBar();
		
		app.show();
		
		// Open an initial file if needed then this will override the last
		// opened file
		
		if (openPath != null) {
			log("Reading command line file: "+openPath, 6);
			
			try {
				app.openFile(openPath);
			} catch (Exception e) {
				Format exf = new MessageFormat(app.getMessage("cannot.open.file"));
				
				MessageDialog.showMessage(app, app.getMessage("error"), 
					MessageDialog.TYPE_OK, exf.format(new Object[] {openPath}));
			}
		} else {			
			if (lastFile!=null) {
				log("Reading last opened file: "+lastFile, 6);
				File attemptFile = new File(lastFile);
				
				// Check to see if file exists
				
				if (attemptFile.exists()) {
					try {
						app.openFile(lastFile);
					} catch (IOException e) {
						System.err.println("Cannot open last file: "+e.getMessage());
					}
				} else {
					log("Last opened file doesn't exist", 2);
				}
			}
		}
	}

	public void placeWindow() {
		if (settings.isPda()) {
			setLocation(0, 0);
		} else if (settings.getX()>-1) {
			setLocation(settings.getX(), settings.getY());
		} else {
			centerWindow(this, this);
		}
	}
	
	private void addMenuItems(Menu m, Object[] items, ResourceBundle bundle) {
		boolean trailingDots = false;
		
		String commandKey;
		String commandName;
		MenuItem menuItem = null;
						
		for (int i=0;i<items.length;i++) {
			Object item = items[i];
			
			if (item instanceof String) {
				String itemString = (String)items[i]; 
				
				if (itemString.length() == 0) {
					m.addSeparator();
				} else {
					trailingDots = false;
					if (itemString.endsWith("...")) {
						trailingDots = true;
						
						commandKey = itemString.substring(0, 
							itemString.length() -3);
					} else {
						commandKey = itemString;
					}
					commandName = bundle.getString(commandKey);
					
					if (trailingDots) {	
						commandName += "...";
					}
					
					menuItem = new MenuItem(commandName);
					menuItem.setActionCommand(commandKey);
					menuItem.addActionListener(this);
					m.add(menuItem);
				}
			} else if (item instanceof MenuShortcut) {
				// Shortcuts are not set on a PDA
				
				if (!settings.isPda()) {
					menuItem.setShortcut((MenuShortcut)item);
				}
			} else if (item instanceof Menu) {
				m.add((Menu)item);
			}
		}
	}
	
	private void buildMenuBar() {
		ResourceBundle bundle = getMenuBundle();
		
		MenuBar mb = new MenuBar();
				
		// File menu
	
		Menu m = new Menu(bundle.getString("file"));
		
		Object items[] = new Object[] {
				"new",
				new MenuShortcut(KeyEvent.VK_N),
				"open...",
				new MenuShortcut(KeyEvent.VK_O),
				recentMenu,
				"",
				"save",
				new MenuShortcut(KeyEvent.VK_S),
				"save.as...",
				new MenuShortcut(KeyEvent.VK_A),
				"pass.set...",
				new MenuShortcut(KeyEvent.VK_P, true),
				"pass.clear",
				"",
				"csv.import...",
				"csv.export...",
				"cat.export...",
				"",
				"exit",
				new MenuShortcut(KeyEvent.VK_E)
		};
				
		addMenuItems(m, items, bundle);
							
		mb.add(m);
		m = null;
		
		// Edit menu
		
		m = new Menu(bundle.getString("edit"));		
	
		items = new Object[] {
				"card.new",
				new MenuShortcut(KeyEvent.VK_N, true),
				"card.edit",
				new MenuShortcut(KeyEvent.VK_E, true),
				"card.del",
				new MenuShortcut(KeyEvent.VK_DELETE),
				"card.undel",
				new MenuShortcut(KeyEvent.VK_Z),
				"",
				"card.copy",
				new MenuShortcut(KeyEvent.VK_C),
				"copy.clip",
				new MenuShortcut(KeyEvent.VK_B),
				"",
				"find...",
				new MenuShortcut(KeyEvent.VK_F),
				"find.reset",
				new MenuShortcut(KeyEvent.VK_R)
		};
				
		addMenuItems(m, items, bundle);
			
		mb.add(m);
		m = null;
		
		// Database menu
		
		m = new Menu(bundle.getString("db"));
		
		items = new Object[] {
				"fields...",
				new MenuShortcut(KeyEvent.VK_F, true),
				"categories...",
				new MenuShortcut(KeyEvent.VK_C, true),
				"counters...",
				"comments...",
				"",
				"db.stats",
				"field.stats...",
				"",
				"prefs...",
				new MenuShortcut(KeyEvent.VK_P)
		};
				
		addMenuItems(m, items, bundle);
		
		mb.add(m);
		m = null;
		
		// View menu
					
		viewMenu = new Menu(bundle.getString("view"));
		mb.add(viewMenu);
		rebuildViewMenu();
		
		// Help menu
							
		m = new Menu(bundle.getString("help"));	
		
		MenuItem about = new MenuItem(bundle.getString("about"));
		about.setActionCommand("about");
		about.addActionListener(this);
		m.add(about);
		mb.add(m);
		
		setMenuBar(mb);
	}
	
	/** 
	 * Creates the toolbar with a set of buttons personalised by
	 * the icon settings
	 */
	public void rebuildToolbar() {
		if (toolbar==null) {
			toolbar = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		} else {
			toolbar.removeAll();	
		}

		FieldChoice action;
		
		Enumeration actions = settings.getActions().elements();
		
		while (actions.hasMoreElements()) {
			action = (FieldChoice)actions.nextElement();
			
			JCButton button = new JCButton(null, loadImage(action.getTag()), 0);

            button.setActionCommand(action.getKey());
            button.addActionListener(this);

			toolbar.add(button);
		}
		
		toolbar.validate();
	}
	
	/** Construct the toolbar */
	private void addToolbar() {
		if (toolbarShown) {
			rebuildToolbar();
			add(toolbar, BorderLayout.NORTH);
			validate();
		}
	}
	
	/** Remove the toolbar */
	private void removeToolbar() {
		if (toolbar!=null) {
			remove(toolbar);
			validate();
		}
		
		toolbar=null;
	}
	
	public void actionPerformed(JCActionEvent event)
    {
        actionPerformed(new ActionEvent(event.getSource(),
                event.getID(), event.getActionCommand()));
    }

    public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		
		log("ActionCommand: "+actionCommand, 6);
		
		if (actionCommand.equals("new")) {
			newFile();
		} else if (actionCommand.equals("open")) {
			
			try {
				openFile(null);
			} catch (Exception e) {
				String[] msg = {
					getMessage("error.open"),
					e.getMessage()		 
				};

				MessageDialog.showMessage(this, getMessage("cannot.open"), 
						MessageDialog.TYPE_OK, msg);
			}
		} else if (actionCommand.equals("save")) {
			saveFile();
		} else if (actionCommand.equals("save.as")) {
			saveFileAs();
		} else if (actionCommand.equals("pass.set")) {
			showPasswordDialog();
		} else if (actionCommand.equals("pass.clear")) {
			clearPassword();
		} else if (actionCommand.equals("csv.import")) {
			importCsv();
		} else if (actionCommand.equals("csv.export")) {
			exportCsv();
		} else if (actionCommand.equals("cat.export")) {
			exportCatalog();
		} else if (actionCommand.equals("exit")) {
			exit();

		} else if (actionCommand.equals("card.copy")) {
			showCardDialog(false, true, true);
		} else if (actionCommand.equals("copy.clip")) {
			copyToClipboard();
		} else if (actionCommand.equals("find")) {
			showFind();
		} else if (actionCommand.equals("find.reset")) {
			cardSet.clearFilter();
		} else if (actionCommand.startsWith("card.new")) {
			showCardDialog(true, true, false);
		} else if (actionCommand.equals("card.edit")) {
			showCardDialog(false, autoEdit, false);
		} else if (actionCommand.startsWith("card.del")) {
			deleteCard();
		} else if (actionCommand.equals("card.undel")) {
			undeleteCard();
		} else if (actionCommand.equals("fields")) {
			showFields();
		} else if (actionCommand.equals("categories")) {
			showCategories();
		} else if (actionCommand.equals("counters")) {
			showCounters();
		} else if (actionCommand.equals("comments")) {
			showComments();
		} else if (actionCommand.equals("db.stats")) {
			showStats(null);
		} else if (actionCommand.equals("field.stats")) {
			showFieldStats();
			
		} else if (actionCommand.equals("prefs")) {
			showPrefs(false);
			
		} else if (actionCommand.equals("full.screen")) {
			toggleFullScreen();
		} else if (actionCommand.equals("toolbar")) {
		 	itemStateChanged(null);
		} else if (actionCommand.equals("about")) {
			showAbout();
		} else if (actionCommand.startsWith("LF:")) {
			String lastFile = actionCommand.substring(3);
			
			try {
				openFile(lastFile);
			} catch (Exception e) {
				MessageDialog.showMessage(this, getMessage("error.open"), 
					MessageDialog.TYPE_OK, e.getMessage());
			}
		} else if (actionCommand.startsWith("CAT:")) {
			String findString = actionCommand.substring(4);
			String catName = findString.substring(0, 
				findString.indexOf(";"));
			String text = findString.substring(findString.indexOf(";")+1);
			
			search(text, catName, true, false);
		}		
	}

	public void itemStateChanged(ItemEvent event) {
		if (toolbarShown) {
			toolbarShown = false;
			removeToolbar();
		} else {
			toolbarShown = true;
			addToolbar();
		}
	}
    
    // Returns true if we should NOT continue the calling operation.
    
    private boolean confirmDiscardChanges() {
        int option;
        
        if (dirty) {
			option = MessageDialog.showMessage(
				this, getMessage("save.changes"),
				MessageDialog.TYPE_YES_NO_CANCEL, getMessage("data.save"));
				
			switch (option) {
				case MessageDialog.RESULT_YES:
					// a cancelled or failed save leaves the data unsaved: stop here
					saveFile();
					return dirty;
				case MessageDialog.RESULT_NO:	
					return false;
                default:
                    return true;
			}
		}
        
        return false;
    }
	
	private void showFind() {
		FindDialog finder = new FindDialog(this, findText, 
			findCategory, findCaseSensitive);
		finder.pack(); 
		centerWindow(this, finder);
		finder.show();
	}
	
	/** newFile will only be called from the Menu option */
	private void newFile() {	
		if (confirmDiscardChanges()) {
            return;
        }

		resetState();
	}
	
	private void resetState() {
		cardSet.clear();
		cardView.clearTable();
		database.clear();
		file = null;
		dirty = false;
		password = "";
		findText = null;
		findCaseSensitive = false;
		findCategory = null;
		
		created = new Date().getTime();
		
		setTitle("AldaRex");
	}

	/** openFile will configure the CardSet and Database objects */
	private void openFile(String infile) throws IOException {
        if (confirmDiscardChanges()) {
            return;
        }
		
		File newFile;
		
		if (infile == null) {
			FileDialog fd = new FileDialog(this, getMessage("open.file"), FileDialog.LOAD);
			String path;
			
			if (file!=null) {
				path = file.getParent();
			} else {
				path = System.getProperty("user.home");
			}
			
			fd.setDirectory(path);
			fd.show();
			String filename = fd.getFile();
			path = fd.getDirectory();
		
	    	if (filename == null) 
	        	return;
			
			newFile = new File(path, filename);
		} else {
			newFile = new File(infile);
			
			if (!newFile.exists()) {
				MessageDialog.showMessage(this, getMessage("error"),
					MessageDialog.TYPE_OK, getMessage("no.file"));
				return;
			}
		}
		
		log("Loading file "+newFile.getAbsolutePath(), 3);
		new ZipFile(newFile).close(); // a file that is not a zip fails here, with the data kept
		resetState();
		file = newFile;

		try {
			CardFile cardFile = new CardFile(this);			
			cardFile.load(file);
			
			setTitle("AldaRex:"+file.getName());
			dirty = false;		
		} catch (Exception e) {
			MessageDialog.showMessage(this, getMessage("error"), 
                MessageDialog.TYPE_OK, getMessage("errorfile"));
			
			System.err.println(e.getMessage());
			e.printStackTrace();
			resetState();
		} finally {
			if (file != null) {
				addRecentFile(file.getAbsolutePath());
			}
			rebuildViewMenu();
		}
		log("Finished opening file", 5);
	}
	
	/** 
	 * Recreate the view menu from the database. This will be called every time
	 * a category or field modification message is received.
	 */
	private void rebuildViewMenu() {
		ResourceBundle bundle = getMenuBundle();
		
		if (viewMenu.getItemCount() > 0) {
			viewMenu.removeAll();	
		}
		
		MenuItem item = new MenuItem(bundle.getString("full.screen"));
		item.setActionCommand("full.screen");
		item.addActionListener(this);
		viewMenu.add(item);
		
		item = null;
		
		CheckboxMenuItem ckItem = new CheckboxMenuItem(bundle.getString(
			"toolbar"), toolbarShown);
		ckItem.setActionCommand("toolbar");
		ckItem.addItemListener(this);
		viewMenu.add(ckItem);
		
		viewMenu.addSeparator();
		
		item = new MenuItem(bundle.getString("all"));
		item.setActionCommand("find.reset");
		item.addActionListener(this);
		viewMenu.add(item);
				
		viewMenu.addSeparator();
		Menu catSubMenu;
		String catName;
		String catLabel;
			
		FieldDef fd;	
		Enumeration fields = database.getFields().elements();
		
		while (fields.hasMoreElements()) {
			fd = (FieldDef)fields.nextElement();
			
			if (fd.getType()==FieldDef.TYPE_CATEGORY) {
				catName = fd.getName();
				catLabel = fd.getName();
				catSubMenu = new Menu(catLabel);
				Enumeration cats = database.getFieldValues(catName).elements();
				
				while (cats.hasMoreElements()) {
					String cat = (String)cats.nextElement();
					item = new MenuItem(cat);
					item.setActionCommand("CAT:"+catLabel+";"+cat);
					item.addActionListener(this);
					catSubMenu.add(item);
				}
				
				viewMenu.add(catSubMenu);
			}
		} 
	}
	
	/** 
	 * Adds a recently opened file to the list of last opened files.
	 * If the last file has already been added, it will be moved to
	 * the front of the list.
	 */
	private void addRecentFile(String path) {
		// Check if the file already exists in the list - if so
		// then shift all the entries up
		
	 	for (int i=0;i<RECENT_COUNT;i++) {
	 		if (recentFiles[i]!=null) {
				if (path.equals(recentFiles[i])) {
		 			for (int j=i+1;j<RECENT_COUNT;j++) {
		 				recentFiles[j-1] = recentFiles[j];
					}
						
					break;
				}
			}
		}
						
		// Shift up entries below
						
			
		for (int i=RECENT_COUNT-1;i>0;i--) {
	 		recentFiles[i] = recentFiles[i-1];
		}
					
		recentFiles[0] = path;
       
		// Rebuild the menu
					
		recentMenu.removeAll();
		MenuItem item;
		
		for (int i=0;i<RECENT_COUNT;i++) {
			if (recentFiles[i]!=null) {
				File f = new File(recentFiles[i]);
				item = new MenuItem(f.getName());
				item.setActionCommand("LF:"+recentFiles[i]);
				item.addActionListener(this);
				recentMenu.add(item);
			}
		}
	}
	
	private void saveFile() {	
		log("Save", 9);
		
		String path;
		
		// Record the modification date; if no creation date has been
		// assigned we need to add a creation date
		
		modified = new Date().getTime();
		
		if (created==0) {
			created = modified;	
		}
		
		if (cardSet.getCount() == 0 && !dirty) {
			MessageDialog.showMessage(this, getMessage("no.data"), 
				MessageDialog.TYPE_OK, getMessage("no.data.save"));
			return;
		}
		
		if (file==null) {
			log("No file specified", 5);
			
			FileDialog fd = new FileDialog(this, getMessage("save.to"), FileDialog.SAVE);
			
			path = System.getProperty("user.home");
			fd.setDirectory(path);
			
			fd.setFile("aldarex.jca");
			fd.show();
			
			String filename = fd.getFile();
			path = fd.getDirectory();
			
			fd.dispose();
			
	    	if (filename == null) 
	        	return;
			
			file = new File(path, filename);
		}
		
		log("File to save to: "+file.getAbsolutePath(), 5);
		
		Format format = new MessageFormat(getMessage("saved.to"));
		
		try {
			CardFile cardFile = new CardFile(this);
			cardFile.save(file, password);
			dirty = false;
			
			if (confirmSave) {
				Object[] args = { file.getName() };

				String[] msg;
				
				// Check for encryption which will require two lines
				
				if (password.length()>0) {
					msg = new String[2];
					msg[0] = format.format(args);
					msg[1] = getMessage("file.enc");	
				} else {
					msg = new String[1];
					msg[0] = format.format(args);
				}
				
				MessageDialog.showMessage(this, getMessage("saved"), 
					MessageDialog.TYPE_OK, msg);
			}
			
			addRecentFile(file.getAbsolutePath());
		} catch (Exception e) {		
			format = new MessageFormat(getMessage("cannot.save"));

			String message = e.getMessage();
			
			if (message==null) {
				message = getMessage("unknown.error");
			}

			String[] msg = {
				format.format(new Object[] {file.getName()}),
				message
			};

			MessageDialog.showMessage(this, getMessage("error"), 
				MessageDialog.TYPE_OK, msg);
		}
		
		setTitle("AldaRex:"+file.getName());
		log("Finished save", 9);
	}
	
	private void saveFileAs() {
		String path;
		
		log("Save file as", 9);
		
		if (cardSet.getCount() ==0 && database.getFieldCount()==0) {
			MessageDialog.showMessage(this, getMessage("error"), 
				MessageDialog.TYPE_OK, getMessage("no.data.save"));
			return;
		}
		
		FileDialog fd = new FileDialog(this, getMessage("save.to"), FileDialog.SAVE);
		
		if (file!=null) {
			fd.setDirectory(file.getParent());
			fd.setFile(file.getName());
		} else {
			path = System.getProperty("user.home");
			fd.setDirectory(path);
			fd.setFile("aldarex.jca");	
		}

		fd.show();
		
		String filename = fd.getFile();
		
		fd.dispose();
		
    	if (filename != null) {    	
			file = new File(fd.getDirectory(), filename);
			saveFile();
		}
		
		log("Finished save file as", 9);
	}
	
	void exportCsv() {
		if (cardSet.getCount() == 0 && database.getFieldCount()==0) {
			MessageDialog.showMessage(this, getMessage("error"), 
				MessageDialog.TYPE_OK, getMessage("no.data.export"));
			return;
		}
		
		CsvDialog d = new CsvDialog(this, CsvDialog.EXPORT_MODE);
		d.pack();
		AldaRex.centerWindow(this, d);
		d.setVisible(true);
	}
	
	void importCsv() {
		CsvDialog d = new CsvDialog(this, CsvDialog.IMPORT_MODE);
		d.pack();
		AldaRex.centerWindow(this, d);
		d.show();
	}

	
	/**
	 * Shows the catalog export dialog
	 */
	private void exportCatalog() {
		Hashtable catalog = database.getCategories();
		
		if (catalog==null || catalog.size() == 0) {
			MessageDialog.showMessage(this, getMessage("error"), 
				MessageDialog.TYPE_OK, getMessage("no.cats"));
		} else {
			ExportDialog ed = new ExportDialog(this);
			ed.pack();
			centerWindow(this, ed);
			ed.show();
		}
	}
	
	/** 
	 * Shows the card dialog for a new card, or for the selected card
	 * (optionally as a copy)
	 */
	public void showCardDialog(boolean newRecord, boolean allowEdit, boolean copy) {
		
		// Check for existence of fields
		
		if (database.getFieldCount()==0) {
			MessageDialog.showMessage(this, getMessage("error"), 
				MessageDialog.TYPE_OK, getMessage("no.fields.def"));
			return;
		}
		
		CardEditDialog cei;
		
		if (newRecord) {		
			// Pass in false for copy
			
			cei = new CardEditDialog(this, null, false, true, -1);
		} else {
			int index = cardView.getSelectedIndex();
			
			if (index <0) {	
				return;
			}
			
			CardRecord record = cardSet.getCard(index);
	
			cei = new CardEditDialog(this, record, copy, allowEdit, index);
		}	
		
		cei.pack();
		
		if (settings.isPda()) {
			cei.setSize(getSize());
		}
		
		centerWindow(this, cei);
		cei.show();
	}
	
	/**
	 * navigateCard moves the selection by the given offset, wrapping around
	 */
	public int navigateCard(int changeFactor) {
		int currentRecord = cardView.getSelectedIndex();
		int newRecord;
		
		if (currentRecord<0) {	
			return 0;
		}
		
		newRecord = currentRecord + changeFactor;
		
		int count = cardView.getItemCount();

		if (newRecord<0) {	
			newRecord = count-1;
		} else if (newRecord>=count) {
			newRecord=0;
		}
		
		cardView.setSelectedIndex(newRecord);
	
		return newRecord;
	}
	
	private void deleteCard() {
		int index = cardView.getSelectedIndex();
		
		if (index>-1) {
			cardSet.deleteCard(index);
			
			if (index>0) {
				index--;
			} else {
				index=0;
			}
			
			cardView.setSelectedIndex(index);
			dirty = true;
		}
	}

    private void undeleteCard() {
		cardSet.undeleteCard();
		dirty = true;
	}

	public void showCategories() {
		CategoryDialog cd = new CategoryDialog(this, true);
       	cd.pack();
		centerWindow(this, cd);
		cd.show();
	}
	
	private void showFields() {
		FieldEditDialog fed = new FieldEditDialog(this);
		fed.pack(); 
		centerWindow(this, fed);
		fed.show();
	}
    
    public Dimension getMinimumSize() {
        return new Dimension(240, 282);
    }
    
	public Dimension getPreferredSize() {
		int width = (settings.getWidth()==0) ? 600 : settings.getWidth();
		int height = (settings.getHeight()==0) ? 400 : settings.getHeight();

    	return new Dimension(width, height);
	}	
	
	public Dimension getMaximumSize() {
		if (settings.isPda()) {
			return getPreferredSize();
		} else {
			return Toolkit.getDefaultToolkit().getScreenSize(); 	
		}
	}
	
	/** Exit the application cleanly */
	private void exit() {
		// Check for a dirty file
		
        if (confirmDiscardChanges()) {
            return;
        }
		
		try {
			saveProperties();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setVisible(false);
		dispose();
		System.exit(0);
	}
	
	// Function to help center windows
	
	public static void centerWindow(Window parent, Window child) {
		if (!settings.isPda()) {
			Point parentLocation = parent.getLocation();
			child.setLocation(parentLocation.x + 50, parentLocation.y + 50);
		} else {
			Dimension parentSize = parent.getSize();

			if (parentSize.height == 0 || parentSize.width == 0) {
				parentSize = new Dimension(settings.getWidth(), settings.getHeight());
			}

			Dimension childSize = child.getSize();

			child.setLocation((parentSize.width - childSize.width)/2,
				(parentSize.height - childSize.height)/2);
		}
	}
	
	void showPrefs(boolean databasePrefs) {
		PreferencesDialog pd = new PreferencesDialog(this, databasePrefs);
		pd.pack();
		centerWindow(this, pd);
		pd.show();
		
		// Set the font just the same
		
		cardView.setFont(currentFont);
		cardView.validate();
	}
	
	private void saveProperties() {
		log("Saving properties", 9);
		
		Properties props = new Properties();
		props.put(SAVE_CONFIRMATION_KEY, 
			new Boolean(confirmSave).toString());
		props.put(OPEN_LAST_FILE_KEY, 
			new Boolean(openLastFile).toString());
		props.put(AUTO_EDIT_KEY, 
			new Boolean(autoEdit).toString());
		props.put(WORD_WRAP_KEY, 
			new Boolean(wordWrap).toString());
		
		// Font
	
		props.put(FONT_KEY, 
			currentFont.getName() +
			"," + 
			currentFont.getStyle() +
			"," + 
			currentFont.getSize());
		
		// Toolbar
		
		props.put(TOOLBAR_KEY, 
			new Boolean(toolbarShown).toString());
		
		// Files
			
		for (int i=0;i<recentFiles.length;i++) {
			if (recentFiles[i]!=null) {
				props.put("lastFile"+i, recentFiles[i]);
			}
		}
		
		// Size
		
		if (!settings.isPda()) {
			Dimension size = getSize();
			Point location = getLocationOnScreen();
			
			props.put("size", size.width+"x"+size.height);
			props.put("location", location.x+","+location.y);
		}
		
		// Icons
		
		Vector iconFields = settings.getActions();
		
		if (iconFields.size()>0) {
			StringBuffer iconKeys = new StringBuffer();
			Enumeration icons = iconFields.elements();
			
			while (icons.hasMoreElements()) {
				FieldChoice field = (FieldChoice)icons.nextElement();
				iconKeys.append(field.getKey());
				iconKeys.append(",");
			}
			
			iconKeys.setLength(iconKeys.length()-1);
			props.put("icons", iconKeys.toString());
		}
		
		// Save and check for an error
		
		try {
			File propPath = new File(System.getProperty("user.home"), 
				FILE_EXTENSION);

			propPath.mkdirs();
			
			File propFile = new File(propPath,
                PROPERTIES_NAME);
			
			try (FileOutputStream fos = new FileOutputStream(propFile)) {
				props.save(fos, "AldaRex properties - do not edit");
			}
		} catch (IOException e) {
			MessageDialog.showMessage(this, getMessage("cannot.save"),
				MessageDialog.TYPE_OK, getMessage("props.save.failed"));
        	
        	log(e.getMessage(), 0);
		}
		
		log("Finished saving properties", 9);
	}
	
	private String loadProperties() {
		Properties props = new Properties();
		File propFile;
		File propPath;
		String lastFile = null;

		log("Reading properties", 9);

		try {
		    propPath = new File(System.getProperty("user.home"));
		    propFile = new File(propPath, FILE_EXTENSION + "/" + PROPERTIES_NAME);

		    log("Checking for properties file "+propFile.getAbsolutePath(), 7);

		    if (!propFile.exists()) {
                log("No properties file", 6);
                return null;
            } else {
                log("Properties file exists", 5);
            }

		    try (FileInputStream fis = new FileInputStream(propFile)) {
		        props.load(fis);
		    }
			
			// Preferences
			
			String valueString;
			
			// - save confirmation
			
			valueString = props.getProperty(SAVE_CONFIRMATION_KEY);
			
			if (valueString!=null) {	
				confirmSave = new Boolean(valueString).booleanValue();
			}
			
			log("Save confirmation="+confirmSave, 5);
			
			// - open last file?
			
			valueString = props.getProperty(OPEN_LAST_FILE_KEY);
			
			if (valueString!=null) {
				openLastFile = new Boolean(valueString).booleanValue();
			}
			
			log("Open last file="+openLastFile, 5);
			
			// - auto edit?

			valueString = props.getProperty(AUTO_EDIT_KEY);
			
			if (valueString!=null) {
				autoEdit = new Boolean(valueString).booleanValue();
			}
			
			log("Auto edit="+autoEdit, 5);

			// - word wrap?
			
			valueString = props.getProperty(WORD_WRAP_KEY);
			
			if (valueString!=null) {
				wordWrap = new Boolean(valueString).booleanValue();
			}
			
			log("Word wrap="+wordWrap, 5);

			// - font

			valueString = props.getProperty(FONT_KEY);
			
			if (valueString!=null) {
				StringTokenizer tokens = new StringTokenizer(valueString,",");
				
				if (tokens.countTokens()==3) {
					try {
						currentFont = new Font(tokens.nextToken(), 
							Integer.parseInt(tokens.nextToken()), 
							Integer.parseInt(tokens.nextToken()));
					} catch (NumberFormatException e) {
						System.err.println("Bad font: "+valueString);
					}
				}

				cardView.setFont(currentFont);
				cardView.validate();
			}
			
			log("Font="+currentFont, 5);
			
			// - toolbar
			
			valueString = props.getProperty(TOOLBAR_KEY);
			
			if (valueString!=null) {
				toolbarShown = new Boolean(valueString).booleanValue();
			}
			
			// - last opened files
			
			log("Updating last opened menu", 9);
			
			for (int i=0;i<RECENT_COUNT;i++) {
				lastFile = props.getProperty("lastFile"+i);
				
				if (lastFile!=null) {
                    File file = new File(lastFile);
                    MenuItem item = new MenuItem(file.getName());
                    item.setActionCommand("LF:"+file.getAbsolutePath());
                    item.addActionListener(this);
                    recentMenu.add(item);
                    recentFiles[i] = lastFile;
				}
			}
			
			log("Finished updating last opened menu", 9);
			
			if (!settings.isPda()) {				
				log("Running on desktop", 5);
				
				// - size
				
				valueString = props.getProperty("size");
				
				if (valueString!=null) {
					try {
						int pos = valueString.indexOf("x");
						
						if (pos>0) {
							String widthString = valueString.substring(0, pos);
							String heightString = valueString.substring(pos+1);
							settings.setWidth(Integer.parseInt(widthString));
							settings.setHeight(Integer.parseInt(heightString));
						}
					} catch (Exception e) {
						// Will use defaults - caught in getPreferredSize()
					}
				}
			
				// - location
				
				valueString = props.getProperty("location");
				
				if (valueString!=null) {
					try {
						int pos = valueString.indexOf(",");
						
						if (pos>0) {
							String xString = valueString.substring(0, pos);
							String yString = valueString.substring(pos+1);
							settings.setX(Integer.parseInt(xString));
							settings.setY(Integer.parseInt(yString));
						}
					} catch (Exception e) {
						// Will use defaults
					}
				}
			}
			
			// - icons
			
			valueString = props.getProperty("icons");
			
			if (valueString!=null) {
				StringTokenizer tokens = new StringTokenizer(valueString, ",");
				String[] iconKeys = new String[tokens.countTokens()];
				int index = 0;
				
				while (tokens.hasMoreTokens()) {	
					iconKeys[index++] = tokens.nextToken();
				}
				
				settings.setActionsByKey(iconKeys);
				rebuildToolbar();
			}
		
            if (openLastFile) {
                lastFile = props.getProperty("lastFile0");
            } else {
                lastFile = null;
            }
		} catch (IOException e) {
			log("Error loading jca.properties: "+e.getMessage(), 0);
		}
		
		log("Finished reading properties", 9);
        
        return lastFile;
	}
	
	
	public int addCard(CardRecord cr) {
		int newIndex = cardSet.addCard(cr);
		cardView.setSelectedIndex(newIndex);
		dirty = true;
		
		return newIndex;
	}

	public void updateCard(int index, CardRecord cr) {
		int newIndex = cardSet.updateCard(index, cr);
		cardView.setSelectedIndex(newIndex);		
		dirty = true;
	}
	
	public CardSet getCardSet() {
		return cardSet;
	}
	
	private void showComments() {
		CommentDialog cd = new CommentDialog(this, cardSet);
		cd.pack();
		centerWindow(this, cd);
		cd.show();
		cd.dispose();
	}
	
	
	public boolean search(String searchString, String catName, boolean caseSensitive, 
			boolean filteredOnly) {
		findText = searchString;
		findCategory = catName;
		findCaseSensitive = caseSensitive;
	
		return cardSet.search(searchString, catName, caseSensitive, filteredOnly);
	}
	
	
	/** Retrieves an image using the Class mechanism */
	public static Image loadResourceImage(Component main, String filename) {
		log("Loading image "+filename, 5);
		
		Image image = null;
		
		URL url = AldaRex.class.getResource(filename);
			
		if (url!=null) {
			log("Loading image URL "+url, 8);
			image = Toolkit.getDefaultToolkit().getImage(url);
		} else {
			log("Loading image", 8);
			
			image = Toolkit.getDefaultToolkit().getImage(filename.substring(1));
		}
		
		MediaTracker tracker = new MediaTracker(main);
		tracker.addImage(image, 0);
		
		try
		{
			tracker.waitForID(0, 1000);
		} 
		catch (InterruptedException e) 
        {
        	log(e.getMessage(), 0);
        }
		
		return image;
	}	
	
	public Image loadImage(String tag) {
		return loadResourceImage(this, tag);
	}

	private void showAbout() {
		AboutDialog ad = new AboutDialog(this);
		ad.pack();
		centerWindow(this, ad);
		ad.show();
	}
	
	private void showPasswordDialog() {
		PasswordDialog pad = new PasswordDialog(this, password, true);
		pad.pack();
		centerWindow(this, pad);
		pad.show();
	}
	
	private final void clearPassword() {
		password = "";
		dirty = true;

        String[] msg = {
            getMessage("pass.cleared"),
            getMessage("file.unenc")
        };
		
        MessageDialog.showMessage(this, getMessage("pass.cleared"), MessageDialog.TYPE_OK, msg);
	}
	
	public final void setPassword(String newPassword) {
		password = newPassword;
	}
	
	public final String getPassword() {
		return password;
	}
	
	/** 
	 * Called from the Observable interface - observes the database
	 */
	public void update(Observable obs ,Object o) {
		if (obs instanceof Database) {
			String message = (String)o;
			
			if (message.startsWith("Category") || message.startsWith("Field")) {
				rebuildViewMenu();
			}
			
		// If the card event was a filter change, return without
		// marking the data dirty
		
		} else if (obs instanceof CardSet) {
			CardEvent ce = (CardEvent)o;
			
			if (ce.type == CardSet.EVENT_FILTER_CHANGED) {	
				return;
			}
		}
		
		dirty = true;
	}

	/**
	 * Returns the openLastFile.
	 * @return boolean
	 */
	public boolean isOpenLastFile() {		
		return openLastFile;
	}

	/**
	 * Sets the openLastFile.
	 * @param openLastFile The openLastFile to set
	 */
	public void setOpenLastFile(boolean openLastFile) {
		this.openLastFile = openLastFile;
	}

	/**
	 * Returns the confirmSave.
	 * @return boolean
	 */
	public boolean isConfirmSave() {
		return confirmSave;
	}

	/**
	 * Sets the confirmSave.
	 * @param confirmSave The confirmSave to set
	 */
	public void setConfirmSave(boolean confirmSave) {
		this.confirmSave = confirmSave;
	}

	/**
	 * Returns the autoEdit.
	 * @return boolean
	 */
	public boolean isAutoEdit() {
		return autoEdit;
	}

	/**
	 * Sets the autoEdit.
	 * @param autoEdit The autoEdit to set
	 */
	public void setAutoEdit(boolean autoEdit) {
		this.autoEdit = autoEdit;
	}

	/**
	 * Returns the wordWrap.
	 * @return boolean
	 */
	public boolean isWordWrap() {
		return wordWrap;
	}

	/**
	 * Sets the wordWrap.
	 * @param wordWrap The wordWrap to set
	 */
	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}
	

	public void showFieldStats() {
		Vector fieldNames = new Vector();

		FieldDef fd;

		if (cardSet.getCount()==0) {
			MessageDialog.showMessage(this, getMessage("no.data"), 
				MessageDialog.TYPE_OK, getMessage("no.cards.def"));
			return;
		}
		
		Enumeration fields = database.getFields().elements();

		while (fields.hasMoreElements()) {
			fd = (FieldDef)fields.nextElement();

			// Only numeric, decimal and date fields have statistics
			switch (fd.getType()) {
				case FieldDef.TYPE_INTEGER:
				case FieldDef.TYPE_DOUBLE:
				case FieldDef.TYPE_DATE:
					fieldNames.addElement(fd.getName());
			}
		}

		if (fieldNames.size()==0) {
			MessageDialog.showMessage(this, getMessage("no.fields"), 
				MessageDialog.TYPE_OK, getMessage("no.date.numeric"));
			return;
		}

		FieldSelectDialog fsd = new FieldSelectDialog(this, fieldNames);
		fsd.pack();
		centerWindow(this, fsd);
		fsd.show();
	}

	public void showStats(String fieldName) {
		String[] output = null;
		String title;
		
		if (fieldName!=null) {
			FieldDef fd = database.findField(fieldName);
			
			if (fd.getType() == FieldDef.TYPE_DATE) {
				output = cardSet.getDateStats(fieldName);
			} else if (fd.getType() == FieldDef.TYPE_DOUBLE || 
						fd.getType() == FieldDef.TYPE_INTEGER) {
				output = cardSet.getNumericStats(fieldName);				
			}
			
			if (output!=null) {
				title = (new MessageFormat(getMessage("stats"))).format(
					new String[] {fieldName}
				);
			} else {
				output = new String[1];
				output[0] = getMessage("no.data");
				title = (new MessageFormat(getMessage("stats"))).format(
					new String[] {fieldName}
				);
			}
		} else {
			output = new String[4];
			Format format = new MessageFormat(getMessage("db.recs"));
			Object[] args = { new Integer(cardSet.getCount()) };
			
			output[0] = format.format(args);

			format = new MessageFormat(getMessage("db.fields"));
			args[0] =  new Integer(database.getFieldCount()); 

			output[1] = format.format(args);
			
			format = new MessageFormat(getMessage("db.created"));
			args[0] = new Date(created); 

			output[2] = format.format(args);

			format = new MessageFormat(getMessage("db.modified"));
			args[0] = new Date(modified); 

			output[3] = format.format(args);

			title = getMessage("stats.db");
		}
		
		MessageDialog.showMessage(this, title, MessageDialog.TYPE_OK,
				output);
	}

	public File getFile() {
		return file;
	}

	private void showCounters() {
		CounterDialog cd = new CounterDialog(this);
		cd.pack();
		centerWindow(this, cd);
		cd.show();
	}
	
	public IconLibrary getSettings() {
		return settings;
	}
	
	private void toggleFullScreen() {
		Dimension newSize;
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		Dimension toolkitDimension = toolkit.getScreenSize();
		
		if (savedSize!=null) {
			newSize = savedSize;	
			savedSize = null;
			setSize(newSize);
			centerWindow(this, this);
		} else {
			savedSize = getSize();
			newSize = toolkitDimension;
		
			setLocation(0, 0);
			setSize(newSize);
		}
		
		settings.setHeight(newSize.height);
		settings.setWidth(newSize.width);
		
		invalidate();
		pack();
	}
	
	/** 
     * Copies the selected record into the system clipboard
     */
	private void copyToClipboard() {
		int index = cardView.getSelectedIndex();
		
		if (index > -1) {
			CardRecord record = cardSet.getCard(index);
				
			Toolkit tk = Toolkit.getDefaultToolkit();
			
			Clipboard clipboard = tk.getSystemClipboard();
				
		 	clipboard.setContents(record, null);
		}
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getModified() {
		return modified;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public void setCardStyle(XmlElement element) {
		cardView.loadFromXml(element);
	}

	public XmlElement getCardStyle() {
		return cardView.toXml();
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public String getMessage(String key) {
		return messages.getString(key);
	}
	
	/**
	 * Returns the labelsBundle.
	 * @return ResourceBundle
	 */
	public static ResourceBundle getLabelsBundle() {
		return ResourceBundle.getBundle("nrs.aldarex.props.labels");
	}

	/**
	 * Returns the buttonsBundle.
	 * @return ResourceBundle
	 */
	public static ResourceBundle getButtonsBundle() {
		return ResourceBundle.getBundle("nrs.aldarex.props.buttons");
	}
	
	/**
	 * Returns the menuBundle.
	 * @return ResourceBundle
	 */
	public static ResourceBundle getMenuBundle() {
		return ResourceBundle.getBundle("nrs.aldarex.props.menu");
	}

	public void windowClosing(WindowEvent e) {
		exit();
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
