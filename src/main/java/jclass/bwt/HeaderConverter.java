/*
 * Applies a header's parameters: first the multi-column settings through MultiColumnConverter,
 * then the comma-separated "labels" and "buttons" values. Each one replaces the header's items
 * only if it converts to a non-null vector.
 */
package jclass.bwt;

import jclass.util.JCConverter;
import jclass.util.JCVector;

class HeaderConverter {
	static void convertHeader(JCHeader p_header) {
		JCConverter converter = JCHeader.converter;
		MultiColumnConverter.convert(p_header, converter);

		JCVector labels = converter.toVector(p_header, p_header.getParam("labels"), ',', true,
			null);
		if (labels != null)
			p_header.replaceLabels(labels);

		JCVector buttons = converter.toVector(p_header, p_header.getParam("buttons"), ',', true,
			null);
		if (buttons != null)
			p_header.replaceButtons(buttons);
	}
}
