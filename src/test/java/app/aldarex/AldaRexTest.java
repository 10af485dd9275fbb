/*
 * Starts the whole application through Driver with user.home pointed at a fresh temporary
 * directory, so settings files go there and not into the real home. One test checks the menu bar,
 * the toolbar, and that the font survives an exit and a restart through the saved properties file.
 * The other checks that cancelling the save offered by the discard prompt keeps the unsaved card
 * and the dirty flag.
 */
package app.aldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import jclass.bwt.JCButton;
import nrs.aldarex.counters.MessageDialog;

public class AldaRexTest {

    @Test
    public void startsWithMenusAndToolbarAndKeepsItsSettingsOverExit() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // Set before Driver.start so that the exit writes its settings under the temporary
        // directory, where the file is read below.
        System.setProperty("user.home", home.getPath());
        AldaRex app = Driver.start();

        MenuBar bar = app.getMenuBar();
        List<String> menus = new ArrayList<String>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i).getLabel());
        }
        assertEquals(List.of("File", "Edit", "Database", "View", "Help"), menus);
        // "" entries are separators or submenus, as commands maps them.
        assertEquals(List.of("new", "open", "", "", "save", "save.as", "pass.set", "pass.clear", "",
                "csv.import", "csv.export", "cat.export", "", "exit"), commands(bar.getMenu(0)));
        assertEquals(List.of("full.screen", "toolbar", "", "find.reset", ""), commands(bar.getMenu(3)));

        Panel toolbar = Driver.field(app, "toolbar");
        List<String> buttons = new ArrayList<String>();
        for (Component c : toolbar.getComponents()) {
            // The labels are the same strings the app takes as commands; CardJobsTest sends button
            // four's label, card.edit, as its action command.
            buttons.add(((JCButton) c).getLabel().toString());
        }
        assertEquals(List.of("open", "save", "card.new", "card.edit", "card.del", "find", "fields",
                "categories", "prefs"), buttons);

        AldaRex.currentFont = new Font("Serif", Font.BOLD, 15);
        assertTrue(Driver.exit(app));
        Properties saved = new Properties();
        saved.load(Files.newInputStream(new File(home, ".jca/jca.properties").toPath()));
        // "Serif,1,15" is the family, the style number (Font.BOLD is 1) and the point size.
        assertEquals("Serif,1,15", saved.getProperty("font"));

        AldaRex.currentFont = new Font("SansSerif", Font.PLAIN, 12);
        // The plain font and x of -1 are values that the restart must replace from the saved
        // settings.
        AldaRex.settings.setX(-1);
        Driver.start();
        assertEquals(new Font("Serif", Font.BOLD, 15), AldaRex.currentFont);
        assertTrue(AldaRex.settings.getX() > -1);
    }

    @Test
    public void saveChosenInTheDiscardPromptThenCancelledKeepsTheData() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        Database.getInstance().clear();
        AldaRex app = Driver.start();
        Database.getInstance().addField(new FieldDef(FieldDef.TYPE_STRING, "Name"));
        app.addCard(new CardRecord(new Hashtable<Object, Object>(java.util.Map.of("Name", "kept"))));

        MessageDialog question = Driver.open(MessageDialog.class,
                () -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "new")));
        FileDialog files = Driver.open(FileDialog.class, () -> Driver.answer(question, "DIALOG_YES"));
        // A null file with the dialog hidden is how the user's cancel of the save looks.
        files.setFile(null);
        files.setVisible(false);
        Driver.finish();
        assertEquals(1, app.getCardSet().getCount());
        assertTrue(app.dirty);
        app.dispose();
    }

    /** The action commands of the menu's items, "" for a separator or a submenu. */
    private static List<String> commands(Menu menu) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            String label = menu.getItem(i).getLabel();
            // "-" is the label AWT gives a separator, and Menu extends MenuItem, so a submenu also
            // appears among the items.
            boolean plain = !label.equals("-") && !(menu.getItem(i) instanceof Menu);
            out.add(plain ? menu.getItem(i).getActionCommand() : "");
        }
        return out;
    }
}
