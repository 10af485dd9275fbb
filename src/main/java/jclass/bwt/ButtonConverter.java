package jclass.bwt;

class ButtonConverter {

    /**
     * The current arm label is passed as the default for the "armLabel" parameter.
     */
    static void convertArmLabel(JCButton btn) {
	//
	// support for arm text string
	//
	btn.pressedValue = JCButton.converter.toLabel(btn, btn.getParam("armLabel"), btn.pressedValue);   
    }
}
