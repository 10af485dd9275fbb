// Replacement written for this program: the toolkit's TabManagerConverter is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.bwt;

import jclass.util.JCUtilConverter;

class TabManagerConverter
{
    /** The tab positions; BOTTOM places the tabs north. */
    static final int[] positionValues = {JCTabManager.WEST, JCTabManager.NORTH, JCTabManager.EAST,
					 JCTabManager.BOTTOM, JCTabManager.SOUTH};

    /** Applies the applet's "tabPosition", "tabStyle" and "selectionMode" parameters. */
    static void convert(JCTabManager tm)
    {
	tm.setTabPosition(JCTabManager.converter.toInt(tm.getParam("tabPosition"), tm.getTabPosition()));
	tm.setTabStyle(JCTabManager.converter.toInt(tm.getParam("tabStyle"), tm.getTabStyle()));
	tm.setSelectionMode(JCTabManager.converter.toInt(tm.getParam("selectionMode"), tm.getSelectionMode()));
    }

    static void checkTabPosition(int position)
    {
	JCUtilConverter.checkEnum(position, "tabPosition", positionValues);
    }

    /** 0 places the tabs side by side, 1 overlaps them by half their height. */
    static void checkTabStyle(int style)
    {
	JCUtilConverter.checkEnum(style, "tabStyle", new int[] {0, 1});
    }

    /** The tabs draw the selection one way, mode 0. */
    static void checkSelectionMode(int mode)
    {
	JCUtilConverter.checkEnum(mode, "selectionMode", new int[] {0});
    }
}
