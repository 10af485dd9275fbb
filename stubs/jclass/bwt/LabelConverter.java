// Replacement written for this program: the toolkit's LabelConverter is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.bwt;

class LabelConverter
{
    /** Accepts the alignments JCLabel declares, 0 (TOPLEFT) to 8 (BOTTOM_RIGHT). */
    static void checkAlignment(int alignment)
    {
	if (alignment < 0 || alignment > 8)
	    throw new IllegalArgumentException("invalid alignment: " + alignment);
    }

    /** Applies the applet's "label" and "alignment" parameters. */
    static void convertLabel(JCLabel label)
    {
	label.setValue(JCComponent.converter.toLabel(label, label.getParam("label"), label.getValue()));
	label.setAlignment(JCComponent.converter.toInt(label.getParam("alignment"), label.getAlignment()));
    }
}
