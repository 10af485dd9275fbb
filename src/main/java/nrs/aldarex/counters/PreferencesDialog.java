/*
 * Modal preferences dialog that shows the owner's application flags, font, the Database
 * singleton's date, sort and label settings, its visible fields and the toolbar icons on four
 * tabs. Every widget starts from current values and holds edits until OK, so cancel or closing the
 * window discards them. Item and key events mostly just set databaseSettingsEdited, and the font
 * choices refresh a sample. The OK action writes back in a fixed order: owner flags, then database
 * settings only when flagged (after the date format is accepted), then font and icon selection,
 * then a toolbar rebuild.
 */
package nrs.aldarex.counters;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCButton;
import jclass.bwt.JCTabManager;

import app.aldarex.Database;
import app.aldarex.FieldChoice;
import app.aldarex.FieldDef;
import app.aldarex.IconLibrary;
import app.aldarex.AldaRex;

/**
 * The dialog is its own listener for choices, checkboxes, JClass buttons and window events;
 * handlers dispatch on a component name or an action command string.
 */
public
class PreferencesDialog
extends Dialog
implements ItemListener, JCActionListener, WindowListener {
	
	/**
	 * Source of the application flags, the font and the images, and the target of the writes on
	 * OK.
	 */
	private AldaRex owner;
	/**
	 * The text here, not dateChoice, is what OK hands to Database.setDateFormat; dateChoice only
	 * copies a preset into it.
	 */
	private TextField dateFormatField;
	/**
	 * All three font choices share the name "FONT" so itemStateChanged rebuilds the sample font
	 * from them.
	 */
	private Choice fontNameChoice;
	private Choice fontSizeChoice;
	private Choice fontStyleChoice;
	private TextArea sampleText;
	private Choice dateChoice;
	private Choice sortOnChoice;
	/**
	 * Its first entry is blank, meaning no secondary sort; OK turns that blank into null.
	 */
	private Choice secondarySortOnChoice;
	/**
	 * The selected index is passed straight to Database.setSort as the sort order.
	 */
	private Choice sortDirChoice;	
	private Checkbox useTodayCheckbox;
	private Checkbox saveConfirmCheckbox;
	private Checkbox loadLastCheckbox;
	private Checkbox autoEditCheckbox;
	private Checkbox wordWrapCheckbox;
	private Checkbox showLabelsCheckbox;
	// fields
	private List availableFieldsList;
	/**
	 * Field names the database should show; the whole list, in its order, goes to setVisibleFields
	 * on OK.
	 */
	private List selectedFieldsList;
	// icons
	private List availableIconsList;
	/**
	 * Icon labels in toolbar order; OK passes them to setActionsByName.
	 */
	private List selectedIconsList;
	// other
	private IconLibrary iconLibrary;
	/**
	 * Set by typing in the date field, by any item change other than a font choice, and by any
	 * field list button. OK writes database settings only when it is true, so an untouched
	 * database tab writes nothing; icon buttons leave it unchanged.
	 */
	private boolean databaseSettingsEdited = false;
	
/**
 * showFieldsTab opens the dialog on the visible fields tab instead of the first one.
 */
public
PreferencesDialog(AldaRex aldarex, boolean showFieldsTab) {
	// The true argument makes the dialog modal to its owner.
	super(aldarex, true);
	owner = aldarex;
	iconLibrary = aldarex.getSettings();
	setForeground(Color.black);
	setBackground(Color.white);
	setFont(AldaRex.currentFont);
	ResourceBundle labels = AldaRex.getLabelsBundle();
	ResourceBundle buttons = AldaRex.getButtonsBundle();
	setTitle(labels.getString("prefs"));
	setLayout(new BorderLayout());
	// buttons panel
	JCButton btnOk = new JCButton(buttons.getString("ok"), aldarex.loadImage("/pics/ok.gif"), 1);
	btnOk.setActionCommand("ok");
	btnOk.addActionListener(this);
	JCButton btnCancel = new JCButton(buttons.getString("cancel"), aldarex.loadImage("/pics/cancel.gif"), 1);
	btnCancel.setActionCommand("cancel");
	btnCancel.addActionListener(this);
	// Left-aligned flow with a 1 pixel horizontal gap and no vertical gap.
	Panel buttonsPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 0));
	buttonsPanel.add(btnOk);
	buttonsPanel.add(btnCancel);
	add(buttonsPanel, "North");
	// tab manager
	JCTabManager tabManager = new JCTabManager();
	// The same singleton is read by the database and fields tabs and written on OK.
	Database database = Database.getInstance();
	// Tab order matters: the fields tab is added third, which is index 2 used by selectTab below.
	tabManager.addTab(labels.getString("tab.app"), createApplicationTab(labels));
	tabManager.addTab(labels.getString("tab.db"), createDatabaseTab(database, labels));
	tabManager.addTab(labels.getString("tab.visfields"), createFieldsTab(database, labels));
	tabManager.addTab(labels.getString("tab.icons"), createIconsTab(labels));
	add(tabManager, "Center");
	addWindowListener(this);
	// The visible fields tab is selected only when the caller asks for it.
	if (showFieldsTab) {
		tabManager.selectTab(2, true);
	}
}

/**
 * Label/editor pairs share two constraint sets: cLabel takes one column and cEdit, with REMAINDER,
 * ends the row. The panel is wrapped in a ScrollPane so its content can scroll when the dialog is
 * small.
 */
private
ScrollPane createApplicationTab(ResourceBundle labels) {
	GridBagLayout layout = new GridBagLayout();
	Label label;
	GridBagConstraints cLabel = new GridBagConstraints();
	cLabel.anchor = GridBagConstraints.WEST;
	cLabel.fill = GridBagConstraints.HORIZONTAL;
	cLabel.weightx = 0.0;
	cLabel.weighty = 0.0;
	cLabel.gridwidth = 1;
	cLabel.insets = new Insets(2, 2, 2, 5);
	GridBagConstraints cEdit = new GridBagConstraints();
	cEdit.anchor = GridBagConstraints.WEST;
	cEdit.fill = GridBagConstraints.HORIZONTAL;
	cEdit.weightx = 1.0;
	cEdit.weighty = 0.0;
	cEdit.gridwidth = GridBagConstraints.REMAINDER;
	cEdit.insets = new Insets(2, 2, 2, 2);
	// panel
	Panel panel = new Panel(layout);
	label = new Label(labels.getString("save.confirm") + ":");
	panel.add(label, cLabel);
	saveConfirmCheckbox = new Checkbox();
	// Checkbox states are read back only by the OK branch of actionPerformed.
	saveConfirmCheckbox.setState(owner.isConfirmSave());
	panel.add(saveConfirmCheckbox, cEdit);
	label = new Label(labels.getString("load.last") + ":");
	panel.add(label, cLabel);
	loadLastCheckbox = new Checkbox();
	loadLastCheckbox.setState(owner.isOpenLastFile());
	panel.add(loadLastCheckbox, cEdit);
	label = new Label(labels.getString("auto.edit") + ":");
	panel.add(label, cLabel);
	autoEditCheckbox = new Checkbox();
	autoEditCheckbox.setState(owner.isAutoEdit());
	panel.add(autoEditCheckbox, cEdit);
	label = new Label(labels.getString("word.wrap") + ":");
	panel.add(label, cLabel);
	wordWrapCheckbox = new Checkbox();
	wordWrapCheckbox.setState(owner.isWordWrap());
	panel.add(wordWrapCheckbox, cEdit);
	label = new Label(labels.getString("font"));
	// Header font: current font name, bold, two points larger, e.g. a 12-point font gives a
	// 14-point bold header.
	Font font = new java.awt.Font(owner.currentFont.getName(), Font.BOLD, owner.currentFont.getSize() + 2);
	label.setFont(font);
	// REMAINDER makes the header take a whole row of its own.
	cLabel.gridwidth = GridBagConstraints.REMAINDER;
	panel.add(label, cLabel);
	fontNameChoice = new Choice();
	fontNameChoice.setName("FONT");
	String[] fonts = Toolkit.getDefaultToolkit().getFontList();
	for (int i = 0; i < fonts.length; i++) {
		fontNameChoice.add(fonts[i]);
	}
	fontNameChoice.select(font.getName());
	fontNameChoice.addItemListener(this);
	// The three font choices go in column 0, one per row, so the sample can sit beside them in
	// column 1.
	cLabel.insets = new Insets(2, 2, 0, 2);
	cLabel.gridx = 0;
	cLabel.gridwidth = 1;
	panel.add(fontNameChoice, cLabel);
	fontSizeChoice = new Choice();
	fontSizeChoice.setName("FONT");
	// Sizes 8 to 20 are stored as strings; buildSelectedFont parses the chosen one back to an int.
	for (int i = 8; i <= 20; i++) {
		fontSizeChoice.add(Integer.toString(i));
	}
	fontSizeChoice.select(Integer.toString(owner.currentFont.getSize()));
	fontSizeChoice.addItemListener(this);
	panel.add(fontSizeChoice, cLabel);
	fontStyleChoice = new Choice();
	fontStyleChoice.setName("FONT");
	fontStyleChoice.add(labels.getString("font.plain"));
	fontStyleChoice.add(labels.getString("font.bold"));
	fontStyleChoice.add(labels.getString("font.italic"));
	fontStyleChoice.add(labels.getString("font.bold.italic"));
	// Selecting by index works because Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC are 0, 1, 2 and 3,
	// the order the style labels were added.
	fontStyleChoice.select(owner.currentFont.getStyle());
	fontStyleChoice.addItemListener(this);
	cLabel.anchor = GridBagConstraints.NORTHWEST;
	// Giving the last row weighty 1 pushes spare height below the controls instead of spreading it
	// between rows.
	cLabel.weighty = 1.0;
	panel.add(fontStyleChoice, cLabel);
	// Fixed read-only sample; only its font changes, through itemStateChanged.
	sampleText = new TextArea("abcdefghijklmnopqrstuvwxyz\nABCDEFGHIJKLMNOPQRSTUVWXYZ\n0123456789", 3, 16);
	sampleText.setEditable(false);
	sampleText.setBackground(Color.white);
	sampleText.setFont(owner.currentFont);
	cEdit.gridwidth = GridBagConstraints.REMAINDER;
	// The sample spans three rows in column 1 and fills both ways, next to the name, size and
	// style choices.
	cEdit.gridheight = 3;
	cEdit.gridx = 1;
	cEdit.fill = GridBagConstraints.BOTH;
	cEdit.weightx = 1.0;
	cEdit.weighty = 1.0;
	panel.add(sampleText, cEdit);
	ScrollPane scrollPane = new ScrollPane();
	scrollPane.add(panel);
	return scrollPane;
}
	
/**
 * Builds the database tab with explicit setConstraints calls; every control starts from the
 * Database singleton's current values.
 */
private
Panel createDatabaseTab(Database database, ResourceBundle labels) {
	Label label;
	GridBagLayout layout = new GridBagLayout();
	Panel panel = new Panel(layout);
	panel.setBackground(Color.green);
	panel.setForeground(Color.black);
	GridBagConstraints cLabel = new GridBagConstraints();
	cLabel.gridwidth = 1;
	cLabel.weightx = 0.0;
	cLabel.anchor = GridBagConstraints.WEST;
	GridBagConstraints cEdit = new GridBagConstraints();
	cEdit.gridwidth = GridBagConstraints.REMAINDER;
	cEdit.fill = GridBagConstraints.HORIZONTAL;
	cEdit.weightx = 1.0;
	label = new Label(labels.getString("select.date") + ":");
	label.setForeground(Color.black);
	layout.setConstraints(label, cLabel);
	panel.add(label);
	dateChoice = new Choice();
	dateChoice.setName("DATE");
	dateChoice.setForeground(Color.black);
	String[] dateFormats = IconLibrary.DATE_FORMATS;
	for (int i = 0; i < dateFormats.length; i++) {
		dateChoice.add(dateFormats[i]);
	}
	// The choice shows the stored format as a preset, while the text field below gets the same
	// text even when it is not one of the presets.
	dateChoice.select(database.getDateFormat());
	dateChoice.addItemListener(this);
	layout.setConstraints(dateChoice, cEdit);
	panel.add(dateChoice);
	label = new Label(labels.getString("user.format") + ":");
	label.setForeground(Color.black);
	layout.setConstraints(label, cLabel);
	panel.add(label);
	dateFormatField = new TextField(10);
	dateFormatField.setText(database.getDateFormat());
	dateFormatField.setForeground(Color.black);
	// Any keystroke in the field marks the database settings edited, so OK then validates and
	// writes the typed format.
	dateFormatField.addKeyListener(new KeyAdapter() {
		public
		void keyTyped(KeyEvent ev) {
			databaseSettingsEdited = true;
		}
	});
	layout.setConstraints(dateFormatField, cEdit);
	panel.add(dateFormatField);
	label = new Label(labels.getString("use.today") + ":");
	label.setForeground(Color.black);
	layout.setConstraints(label, cLabel);
	panel.add(label);
	useTodayCheckbox = new Checkbox();
	useTodayCheckbox.setName("TODAY");
	useTodayCheckbox.setState(database.isPrepopulateDate());
	useTodayCheckbox.setForeground(Color.black);
	useTodayCheckbox.addItemListener(this);
	layout.setConstraints(useTodayCheckbox, cEdit);
	panel.add(useTodayCheckbox);
	label = new Label(labels.getString("show.labels") + ":");
	label.setForeground(Color.black);
	layout.setConstraints(label, cLabel);
	panel.add(label);
	showLabelsCheckbox = new Checkbox();
	showLabelsCheckbox.setName("LABELS");
	showLabelsCheckbox.setState(database.isDisplayFieldNames());
	showLabelsCheckbox.setForeground(Color.black);
	showLabelsCheckbox.addItemListener(this);
	layout.setConstraints(showLabelsCheckbox, cEdit);
	panel.add(showLabelsCheckbox);
	label = new Label(labels.getString("sort.on") + ":");
	label.setForeground(Color.black);
	layout.setConstraints(label, cLabel);
	panel.add(label);
	sortOnChoice = new Choice();
	sortOnChoice.setName("SORTON");
	sortOnChoice.setForeground(Color.black);
	secondarySortOnChoice = new Choice();
	secondarySortOnChoice.setName("SORTON");
	secondarySortOnChoice.setForeground(Color.black);
	// Blank first entry stands for "no secondary sort".
	secondarySortOnChoice.add("");
	// Both sort choices list the database fields in the order getFields returns them.
	for (Enumeration enumeration = database.getFields().elements();
			enumeration.hasMoreElements();) {
		FieldDef field = (FieldDef)enumeration.nextElement();
		sortOnChoice.add(field.getName());
		secondarySortOnChoice.add(field.getName());
	}
	String sortOn = database.getSortField();
	// With no sort field stored, the choice keeps its first entry selected.
	if (sortOn != null) {
		sortOnChoice.select(sortOn);
	}
	sortOn = database.getSortFieldSecondary();
	if (sortOn != null) {
		secondarySortOnChoice.select(sortOn);
	}
	sortOnChoice.addItemListener(this);
	secondarySortOnChoice.addItemListener(this);
	layout.setConstraints(sortOnChoice, cEdit);
	panel.add(sortOnChoice);
	label = new Label(labels.getString("sort.on.2") + ":");
	label.setForeground(Color.black);
	layout.setConstraints(label, cLabel);
	panel.add(label);
	layout.setConstraints(secondarySortOnChoice, cEdit);
	panel.add(secondarySortOnChoice);
	label = new Label(labels.getString("sort.dir") + ":");
	label.setForeground(Color.black);
	// The sort direction row gets the extra height, keeping the rows above packed at the top.
	cLabel.weighty = 1;
	cLabel.anchor = GridBagConstraints.NORTHWEST;
	layout.setConstraints(label, cLabel);
	panel.add(label);
	sortDirChoice = new Choice();
	sortDirChoice.setName("SORTDIR");
	sortDirChoice.add(labels.getString("asc"));
	sortDirChoice.add(labels.getString("desc"));
	// Index 0 is ascending and 1 descending, the order the labels were added; OK sends the same
	// index back.
	sortDirChoice.select(database.getSortOrder());
	sortDirChoice.setForeground(Color.black);
	sortDirChoice.addItemListener(this);
	cEdit.weighty = 1;
	cEdit.anchor = GridBagConstraints.NORTHWEST;
	layout.setConstraints(sortDirChoice, cEdit);
	panel.add(sortDirChoice);
	return panel;
}
	
/**
 * Three columns: a header row (all, spacer, selected), then the available list, the button column
 * and the selected list, each list spanning five rows. resetFields fills both lists after they
 * exist.
 */
private
Panel createFieldsTab(Database database, ResourceBundle labels) {
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	Panel panel = new Panel(layout);
	panel.setBackground(Color.red);
	panel.setForeground(Color.white);
	// label for the left list
	Label label = new Label(labels.getString("all"), Label.CENTER);
	Font font = owner.currentFont;
	label.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
	constraints.gridwidth = 1;
	constraints.fill = GridBagConstraints.NONE;
	constraints.weightx = 1;
	constraints.insets = new Insets(2, 2, 2, 2);
	constraints.anchor = GridBagConstraints.CENTER;
	panel.add(label, constraints);
	// Empty middle header keeps the two titles over their lists, above the button column.
	label = new Label();
	panel.add(label, constraints);
	label = new Label(labels.getString("selected"), Label.CENTER);
	label.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	panel.add(label, constraints);
	availableFieldsList = new List(5);
	availableFieldsList.setForeground(Color.black);
	constraints.gridwidth = 1;
	constraints.gridheight = 5;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weightx = 1;
	constraints.weighty = 1;
	constraints.anchor = GridBagConstraints.CENTER;
	panel.add(availableFieldsList, constraints);
	Panel listButtons = createListButtons("field");
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.NONE;
	constraints.weightx = 0;
	constraints.weighty = 1;
	panel.add(listButtons, constraints);
	selectedFieldsList = new List(5);
	selectedFieldsList.setForeground(Color.black);
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.gridheight = 5;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weightx = 1;
	constraints.weighty = 1;
	panel.add(selectedFieldsList, constraints);
	// Must come after both lists are created, since it fills them.
	resetFields();
	return panel;
}

/**
 * Same layout as the fields tab, filled from the icon library's current actions rather than the
 * database.
 */
private
Panel createIconsTab(ResourceBundle labels) {
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	Panel panel = new Panel(layout);
	panel.setBackground(Color.blue);
	panel.setForeground(Color.white);
	// label for the left list
	Label label = new Label(labels.getString("all"), Label.CENTER);
	Font font = owner.currentFont;
	label.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
	constraints.gridwidth = 1;
	constraints.fill = GridBagConstraints.NONE;
	constraints.weightx = 1;
	constraints.insets = new Insets(2, 2, 2, 2);
	constraints.anchor = GridBagConstraints.CENTER;
	layout.setConstraints(label, constraints);
	panel.add(label);
	label = new Label();
	layout.setConstraints(label, constraints);
	panel.add(label);
	label = new Label(labels.getString("selected"), Label.CENTER);
	label.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 2));
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	layout.setConstraints(label, constraints);
	panel.add(label);
	availableIconsList = new List(5);
	availableIconsList.setForeground(Color.black);
	constraints.gridwidth = 1;
	constraints.gridheight = 5;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weightx = 1;
	constraints.weighty = 1;
	constraints.anchor = GridBagConstraints.CENTER;
	layout.setConstraints(availableIconsList, constraints);
	panel.add(availableIconsList);
	Panel listButtons = createListButtons("icon");
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.NONE;
	constraints.weightx = 0;
	constraints.weighty = 1;
	layout.setConstraints(listButtons, constraints);
	panel.add(listButtons);
	selectedIconsList = new List(5);
	selectedIconsList.setForeground(Color.black);
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.gridheight = 5;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weightx = 1;
	constraints.weighty = 1;
	layout.setConstraints(selectedIconsList, constraints);
	panel.add(selectedIconsList);
	resetIcons(iconLibrary.getActions());
	return panel;
}

/**
 * Five buttons stacked in a 5x1 grid. Commands are the base name plus a suffix, and reset uses the
 * plural, e.g. "field" gives "field_add" and "fields_reset"; actionPerformed still routes both
 * through startsWith.
 */
private
Panel createListButtons(String basename) {
	Panel panel = new Panel(new GridLayout(5, 1, 5, 5));
	JCButton jcb = new JCButton(null, owner.loadImage("/pics/next.gif"), 1);
	jcb.setActionCommand(basename + "_add");
	jcb.addActionListener(this);
	panel.add(jcb);
	jcb = new JCButton(null, owner.loadImage("/pics/previous.gif"), 1);
	jcb.setActionCommand(basename + "_remove");
	jcb.addActionListener(this);
	panel.add(jcb);
	jcb = new JCButton(null, owner.loadImage("/pics/reload.gif"), 1);
	jcb.setActionCommand(basename + "s_reset");
	jcb.addActionListener(this);
	panel.add(jcb);
	jcb = new JCButton(null, owner.loadImage("/pics/up.gif"), 1);
	jcb.setActionCommand(basename + "_up");
	jcb.addActionListener(this);
	panel.add(jcb);
	jcb = new JCButton(null, owner.loadImage("/pics/down.gif"), 1);
	jcb.setActionCommand(basename + "_down");
	jcb.addActionListener(this);
	panel.add(jcb);
	return panel;
}

/**
 * Dispatches on the command string: ok, cancel, then the icon and field list commands by prefix.
 */
public
void actionPerformed(JCActionEvent ev) {
	String action = ev.getActionCommand();
	if (action.equals("ok")) {
		owner.setConfirmSave(saveConfirmCheckbox.getState());
		owner.setOpenLastFile(loadLastCheckbox.getState());
		owner.setAutoEdit(autoEditCheckbox.getState());
		owner.setWordWrap(wordWrapCheckbox.getState());
		// The date format is checked before any database setter runs. A rejected format shows a
		// message and returns with the dialog still open; the four owner flags above are already
		// applied, but the font and icons are not.
		if (databaseSettingsEdited) {
			Database database = Database.getInstance();
			if (!database.setDateFormat(dateFormatField.getText())) {
				MessageDialog.showMessage(owner,
						owner.getMessage("incorrect.date"),
						MessageDialog.TYPE_OK,
						owner.getMessage("invalid.date.format"));
				return;
			}
			database.setPrepopulateDate(useTodayCheckbox.getState());
			// Visible fields take the selected list's current order, including moves made with the
			// up and down buttons.
			database.setVisibleFields(selectedFieldsList.getItems());
			String secOn = secondarySortOnChoice.getSelectedItem();
			if (secOn.length() == 0) {
				secOn = null;
			}
			database.setSort(sortOnChoice.getSelectedItem(), secOn, sortDirChoice.getSelectedIndex());
			database.setDisplayFieldNames(showLabelsCheckbox.getState());
		}
		// The new font comes from the three font choices, the same way the sample is built.
		owner.currentFont = buildSelectedFont();
		String[] currentIconsSelection = selectedIconsList.getItems();
		iconLibrary.setActionsByName(currentIconsSelection);
		// Rebuilt after the icon selection so the toolbar reflects the new actions.
		owner.rebuildToolbar();
		this.closeDialog();
	} else if (action.equals("cancel")) {
		this.closeDialog();
	} else if (action.startsWith("icon")) {
		if (action.equals("icon_add")) {
			moveToSelected(selectedIconsList, availableIconsList);
		} else if (action.equals("icon_remove")) {
			moveToAvailable(selectedIconsList, availableIconsList);
		} else if (action.equals("icons_reset")) {
			// the default icons, as a new library has them
			resetIcons(new IconLibrary().getActions());
		} else if (action.equals("icon_up")) {
			moveItemUp(selectedIconsList);
		} else if (action.equals("icon_down")) {
			moveItemDown(selectedIconsList);
		}
	} else if (action.startsWith("field")) {
		if (action.equals("field_add")) {
			moveToSelected(selectedFieldsList, availableFieldsList);
		} else if (action.equals("field_remove")) {
			moveToAvailable(selectedFieldsList, availableFieldsList);
		} else if (action.equals("fields_reset")) {
			resetFields();
		} else if (action.equals("field_up")) {
			moveItemUp(selectedFieldsList);
		} else if (action.equals("field_down")) {
			moveItemDown(selectedFieldsList);
		}
		databaseSettingsEdited = true;
	}
}

/**
 * idx < 1 covers both no selection (-1) and the top item. For idx 3 the item is removed,
 * reinserted at 2 and reselected, so repeated clicks keep moving it up.
 */
private
void moveItemUp(List list) {
	int idx = list.getSelectedIndex();
	if (idx < 1) {
		return;
	}
	String s = list.getSelectedItem();
	list.remove(idx);
	list.add(s, idx - 1);
	list.select(idx - 1);
}

/**
 * Stops on no selection or the last item, e.g. with 4 items idx 3 returns unchanged.
 */
private
void moveItemDown(List list) {
	int idx = list.getSelectedIndex();
	if (idx == -1 || idx >= list.getItemCount() - 1) {
		return;
	}
	String s = list.getSelectedItem();
	list.remove(idx);
	list.add(s, idx + 1);
	list.select(idx + 1);
}

/**
 * Removes the selected string from source and appends it to the end of dest. Reselecting the same
 * index selects the next item: with 5 items, moving index 2 leaves 4 and selects the item now at
 * 2; moving the last item leaves nothing selected.
 */
private
void moveToSelected(List dest, List source) {
	int idx = source.getSelectedIndex();
	if (idx == -1) {
		return;
	}
	String s = source.getSelectedItem();
	source.remove(s);
	dest.add(s);
	if (idx < source.getItemCount()) {
		source.select(idx);
	}
}

/**
 * Same move in the other direction: from the selected list back to the end of the available list,
 * keeping the selection position in the selected list.
 */
private
void moveToAvailable(List source, List dest) {
	int idx = source.getSelectedIndex();
	if (idx == -1) {
		return;
	}
	String s = source.getSelectedItem();
	source.remove(s);
	dest.add(s);
	if (idx < source.getItemCount()) {
		source.select(idx);
	}
}

/**
 * Rebuilds both lists from the database, putting each name from the full field list in one of
 * them. The selected list follows the full list's order, not the stored visible order.
 */
private
void resetFields() {
	Vector allFields = Database.getInstance().getFieldNameList();
	Vector selectedFields = Database.getInstance().getVisibleFieldList();
	selectedFieldsList.removeAll();
	availableFieldsList.removeAll();
	for (Enumeration enumeration = allFields.elements();
			enumeration.hasMoreElements();) {
		String label = (String)enumeration.nextElement();
		if (selectedFields.contains(label)) {    // selected field
			selectedFieldsList.add(label);
		} else {    // not selected, so available
			availableFieldsList.add(label);
		}
	}
}

/**
 * Shows the given actions in their order as selected, and every other label from the library's
 * action map as available. The available order follows Hashtable key enumeration, which is not
 * sorted.
 */
private
void resetIcons(Vector selectedIcons) {
	Hashtable allIcons = iconLibrary.buildActionMap(false);
	Vector allIconLabels = new Vector(allIcons.size());
	// The toolbar's own selection is left as it is: only OK changes it.
	Vector selectedIconLabels = new Vector(selectedIcons.size());
	availableIconsList.removeAll();
	selectedIconsList.removeAll();
	for (Enumeration enumeration = allIcons.keys();
			enumeration.hasMoreElements();) {
		String key = (String)enumeration.nextElement();
		FieldChoice fc = (FieldChoice)allIcons.get(key);
		allIconLabels.addElement(fc.getLabel());
	}
	for (Enumeration enumeration = selectedIcons.elements();
			enumeration.hasMoreElements();) {
		FieldChoice fc = (FieldChoice)enumeration.nextElement();
		selectedIconLabels.addElement(fc.getLabel());
	}
	for (Enumeration enumeration = selectedIconLabels.elements();
			enumeration.hasMoreElements();) {
		String label = (String)enumeration.nextElement();
		selectedIconsList.add(label);
		// Taking each selected label out of the full list leaves only the unselected ones for the
		// available list.
		allIconLabels.removeElement(label);
	}
	for (Enumeration enumeration = allIconLabels.elements();
			enumeration.hasMoreElements();) {
		availableIconsList.add((String)enumeration.nextElement());
	}
}

/**
 * Shared by OK, cancel and window closing: hides and then releases the dialog's native resources.
 */
private
void closeDialog() {
	setVisible(false);
	dispose();
}

public
Dimension getMaximumSize() {
	return owner.getMaximumSize();
}

/**
 * On a PDA the dialog takes the owner's preferred size; elsewhere it is fixed at 400 by 400
 * pixels.
 */
public
Dimension getPreferredSize() {
	if (owner.settings.isPda()) {
		return owner.getPreferredSize();
	} else {
		return new Dimension(400, 400);
	}
}

/**
 * The size parse gets one of the strings "8" to "20" added in createApplicationTab. The name is
 * used as listed by the toolkit.
 */
private
Font buildSelectedFont() {
	int style = Font.PLAIN;
	// Index order follows the style list built in createApplicationTab. With no selection the style
	// stays PLAIN.
	switch (fontStyleChoice.getSelectedIndex()) {
		case 0:
			style = Font.PLAIN;
			break;
		case 1:
			style = Font.BOLD;
			break;
		case 2:
			style = Font.ITALIC;
			break;
		case 3:
			style = Font.BOLD | Font.ITALIC;
			break;
	}
	return new Font(fontNameChoice.getSelectedItem(),
			style,
			Integer.parseInt(fontSizeChoice.getSelectedItem()));
}
	
/**
 * Dispatches on the source's name. DATE copies the chosen preset into the text field, FONT only
 * refreshes the sample, and every other named control (TODAY, LABELS, SORTON, SORTDIR) just marks
 * the database settings edited.
 */
public
void itemStateChanged(ItemEvent ev) {
	String name = ((Component)ev.getSource()).getName();
	if (name.equals("DATE")) {
		String dateFormat = dateChoice.getSelectedItem();
		dateFormatField.setText(dateFormat);
		databaseSettingsEdited = true;
	} else if (name.equals("FONT")) {
		sampleText.setFont(buildSelectedFont());
		// Resetting the caret keeps the first sample line in view after the font changes.
		sampleText.setCaretPosition(0);
	} else {
		databaseSettingsEdited = true;
	}
}

public
void show() {
	super.show();
	if (isShowing()) {
		// position at top
		sampleText.setCaretPosition(0);
	}
}

	// window listener
	
public void windowActivated(WindowEvent ev) {}
	
public void windowClosed(WindowEvent ev) {}

/**
 * Closing the window discards edits, exactly like cancel.
 */
public void windowClosing(WindowEvent ev) { closeDialog(); }

public void windowDeactivated(WindowEvent ev) {}

public void windowDeiconified(WindowEvent ev) {}

public void windowIconified(WindowEvent ev) {}

public void windowOpened(WindowEvent ev) {}

}
