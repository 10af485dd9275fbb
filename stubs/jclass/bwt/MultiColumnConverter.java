// Replacement written for this program: the toolkit's MultiColumnConverter is missing, so this
// one holds only what the program's copy of the toolkit calls.
package jclass.bwt;

import jclass.util.JCConverter;

class MultiColumnConverter
{
    /** Applies the applet's "dragMode" parameter, how the header's columns may be dragged. */
    static void convert(JCHeader header, JCConverter converter)
    {
	header.setDragMode(converter.toInt(header.getParam("dragMode"), header.getDragMode()));
    }
}
