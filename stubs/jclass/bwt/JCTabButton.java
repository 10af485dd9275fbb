// Replacement written for this program: the toolkit's JCTabButton is missing, so this one holds
// only what the program's copy of the toolkit calls.
package jclass.bwt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;

import jclass.base.Border;

/**
 * A label drawn as a tab of a JCTabManager: a raised border open on the side of the pages. A
 * press on it selects its page. Its alignment is BWTEnum.DEFAULT while it follows the manager's
 * label alignment.
 */
public class JCTabButton extends JCLabel
{
    JCTabManager manager;
    /** The panel the tab is in. */
    TabPanel panel;
    /** The page the tab shows. */
    Component card;
    /** Whether this is the selected tab, drawn joined to the page. */
    boolean selected;

    public JCTabButton(JCTabManager manager)
    {
	super(null, null, null);
	this.manager = manager;
	panel = manager.tabPanel;
	alignment = BWTEnum.DEFAULT;
	shadowThickness = 2;
	filled = true;
    }

    /** The font tabs are measured in: the manager's tab font, else its font, else Dialog 12. */
    static Font fontFor(JCTabManager manager)
    {
	Font f = manager.getTabFont() != null ? manager.getTabFont() : manager.getFont();
	return f != null ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    void setCard(Component card)
    {
	this.card = card;
    }

    public Object getLabel()
    {
	return getValue();
    }

    public void setLabel(Object label)
    {
	setValue(label);
    }

    /** Sets the label and measures it in the given font, which the tab does not take on. */
    void setLabel(Object label, Font f)
    {
	value = label;
	computeSize(label, f);
    }

    /** Selects or deselects the tab; the panel lays the tabs out again for the new shape. */
    void setActive(boolean active)
    {
	selected = active;
	if (getParent() != null)
	    getParent().layout();
	repaint();
    }

    /** There is one selection mode (0, see TabManagerConverter): the tab only repaints. */
    void setCurrentTab(int selectionMode)
    {
	repaint();
    }

    /** Puts the tab last in the panel's paint and hit-test order, over its neighbours. */
    void moveToFront()
    {
	panel.reorderTabButton(this);
    }

    /** Lays the label out in the manager's label alignment while its own is BWTEnum.DEFAULT. */
    public void layout()
    {
	if (alignment != BWTEnum.DEFAULT || manager == null) {
	    super.layout();
	    return;
	}
	alignment = manager.getLabelAlignment();
	super.layout();
	alignment = BWTEnum.DEFAULT;
    }

    /** Light outer and left edges, a dark right edge, and no edge towards the pages. */
    protected void drawBorder(Graphics g, boolean lightEdge)
    {
	Color light = Border.brighter(getBackground()), dark = Border.darker(getBackground());
	boolean south = manager != null && manager.getTabPosition() == JCTabManager.SOUTH;
	int w = getWidth(), h = getHeight();
	for (int i = 0; i < shadowThickness; i++) {
	    g.setColor(south ? dark : light);
	    g.drawLine(i, south ? h - 1 - i : i, w - 1 - i, south ? h - 1 - i : i);
	    g.setColor(light);
	    g.drawLine(i, 0, i, h - 1);
	    g.setColor(i == 0 ? Color.black : dark);
	    g.drawLine(w - 1 - i, 0, w - 1 - i, h - 1);
	}
    }

    /** A press selects the tab's page. */
    public boolean mouseDown(Event evt, int x, int y)
    {
	manager.setSelectedIndex(manager.indexOfButton(this));
	return true;
    }
}
