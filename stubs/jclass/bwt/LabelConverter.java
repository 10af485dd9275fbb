// Replacement written for this program: the toolkit's LabelConverter is missing, so this one
// holds only what the program's copy of the toolkit calls.
package jclass.bwt;

class LabelConverter
{
    /** Accepts the alignments JCLabel declares, TOPLEFT to BOTTOM_RIGHT. */
    static void checkAlignment(int alignment)
    {
	if (alignment < JCLabel.TOPLEFT || alignment > JCLabel.BOTTOM_RIGHT)
	    throw new IllegalArgumentException("invalid alignment: " + alignment);
    }

    /** Applies the applet's "label" and "alignment" parameters. */
    static void convertLabel(JCLabel label)
    {
	label.setValue(JCComponent.converter.toLabel(label, label.getParam("label"), label.getValue()));
	label.setAlignment(JCComponent.converter.toInt(label.getParam("alignment"), label.getAlignment()));
    }
}
