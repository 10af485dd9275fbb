package jclass.bwt;

import jclass.util.JCUtilConverter;

class ArrowButtonConverter
{
    // Orientation values in the order of orientationNames
    static int[] orientationValues = {BWTEnum.DIRECTION_UP, BWTEnum.DIRECTION_DOWN,
				      BWTEnum.DIRECTION_LEFT, BWTEnum.DIRECTION_RIGHT};
    static String [] orientationNames = {"UP", "DOWN", "LEFT", "RIGHT"};


    static void applyOrientation(JCArrowButton arrowbutton) {
	// The arrays are parallel, so each name maps to the BWTEnum direction of the same name. The
	// current orientation is passed as the fallback.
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
