/*
 * Turns the combo box's "Style" parameter, given as one of three names, into a style constant and
 * applies it, and checks any style value against the same table.
 */
package jclass.bwt;

import jclass.util.JCUtilConverter;

class ComboBoxConverter {
    
    /**
     * Kept parallel to styleNames, so each name maps to the value at the same index.
     */
    static final int[] styleValues = {
	JCComboBox.STYLE_SIMPLE, JCComboBox.STYLE_DROP_DOWN, JCComboBox.STYLE_LIST
    };
    static final String[] styleNames = {
	"COMBOBOX_SIMPLE", "COMBOBOX_DROPDOWN", "COMBOBOX_DROPDOWN_LIST"
    };
    
    static void convertStyle(JCComboBox cmb) {
	int value = JCComboBox.converter.toEnum(
	    cmb.getParam("Style"), "style",
	    styleNames, styleValues,
	    cmb.style);
	cmb.setStyle(value);
    }


    static void checkStyle(int style) {
	JCUtilConverter.checkEnum(style, "style", styleValues);
    }
}
