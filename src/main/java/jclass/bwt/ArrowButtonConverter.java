package jclass.bwt;

import jclass.util.JCUtilConverter;

class ArrowButtonConverter
{
    // Orientation values in the order of orientationNames
    static int[] orientationValues = {10, 9, 0, 2};
    static String [] orientationNames = {"UP", "DOWN", "LEFT", "RIGHT"};


    static void applyOrientation(JCArrowButton arrowbutton) {
	// The arrays are parallel: UP maps to 10 and DOWN to 9, matching BWTEnum.DIRECTION_UP and
	// DIRECTION_DOWN. The current orientation is passed as the fallback.
	arrowbutton.orientation  = (JCArrowButton.converter.toEnum(arrowbutton.getParam("Orientation"),
					    "orientation", orientationNames,
					    orientationValues,
					    arrowbutton.orientation));
    }

    static void checkOrientation(int value)
    {
	JCUtilConverter.checkEnum(value, "orientation", orientationValues);
    }
}
