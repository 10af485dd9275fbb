/*
 * Reads the container's colors, font, insets and preferred width and height from its parameters
 * through the shared JCContainer converter, passing each current value as the fallback, and stores
 * the results back.
 */
package jclass.bwt;

import jclass.util.JCConverter;

class ContainerConverter
{
    static void convertContainer(JCContainer cmp) {
	//
	// color
	//
	JCConverter converter = JCContainer.converter;
	cmp.setBackground(converter.toColor(cmp.getParam("background"), cmp.getBackground()));
	cmp.setForeground(converter.toColor(cmp.getParam("foreground"), cmp.getForeground()));
	cmp.setFont(converter.toFont(cmp.getParam("font"), cmp.getFont()));
	//
	// Margins 
	//
	cmp.insets = converter.toInsets(cmp.getParam("insets"), cmp.insets);
	//
	// dimensions
	//
	cmp.preferredWidth = converter.toInt(cmp.getParam("preferredWidth"), cmp.preferredWidth);
	cmp.preferredHeight = converter.toInt(cmp.getParam("preferredHeight"), cmp.preferredHeight);
    }
}
