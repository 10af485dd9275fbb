/*
 * Converts the Database settings, categories, counters and field definitions to a DBDef XmlElement
 * and back. toXml builds one child element per section: Settings, Categories, Counters and Fields.
 * fromXml walks the children by case-insensitive name and ignores any it does not know. It then
 * sets the visible fields and the sort field to the first field when the file left them empty.
 */
package nrs.aldarex.csv;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.aldarex.CardException;
import app.aldarex.CardFormatException;
import app.aldarex.CardSet;
import app.aldarex.Counter;
import app.aldarex.Database;
import app.aldarex.FieldDef;
import app.aldarex.AldaRex;
import xml.XmlElement;

public class DbDefSerializer {
	/**
	 * Categories and counters are read from Hashtables, so their order in the output follows the
	 * Hashtable enumeration. Fields come from a Vector and keep their order.
	 */
	public static XmlElement toXml(Database database) {
		XmlElement xml = new XmlElement();
		xml.setName(XmlTags.dbDefTag);

		XmlElement settingsTag = new XmlElement();
		settingsTag.setName(XmlTags.settingsTag);
		XmlElement aTag = new XmlElement();
		aTag.setName(XmlTags.dateFormatTag);
		aTag.setContent(database.getDateFormat());
		settingsTag.addChild(aTag);
		aTag = new XmlElement();
		aTag.setName(XmlTags.prepopulateDateTag);
		// Boolean.toString gives "true" or "false"; fromXml reads these back with new Boolean,
		// which is true only for "true" in any case.
		aTag.setContent(new Boolean(database.isPrepopulateDate()).toString());
		settingsTag.addChild(aTag);
		aTag = new XmlElement();
		aTag.setName(XmlTags.displayFieldNamesTag);
		aTag.setContent(new Boolean(database.isDisplayFieldNames()).toString());
		settingsTag.addChild(aTag);
		// The sort direction is stored as an int attribute on the sortField element; the secondary
		// sort field carries no direction.
		if (database.getSortField() != null) {
			aTag = new XmlElement();
			aTag.setName(XmlTags.sortFieldTag);
			aTag.setContent(database.getSortField());
			aTag.setIntAttribute(XmlTags.sortDirectionTag, database.getSortOrder());
			settingsTag.addChild(aTag);
		}
		if (database.getSortFieldSecondary() != null) {
			aTag = new XmlElement();
			aTag.setName(XmlTags.secondSortFieldTag);
			aTag.setContent(database.getSortFieldSecondary());
			settingsTag.addChild(aTag);
		}

		// An empty visible-field list writes no VisibleFields element, and fromXml then falls back
		// to showing the first field.
		if (database.getVisibleFieldList().size() > 0) {
			XmlElement visibleFieldsTag = new XmlElement();
			visibleFieldsTag.setName(XmlTags.visibleFieldsTag);
			for (Enumeration e2 = database.getVisibleFieldList().elements(); e2.hasMoreElements();) {
				aTag = new XmlElement();
				aTag.setName(XmlTags.visibleFieldTag);
				aTag.setContent((String) e2.nextElement());
				visibleFieldsTag.addChild(aTag);
			}
			settingsTag.addChild(visibleFieldsTag);
		}

		xml.addChild(settingsTag);
		settingsTag = null;

		XmlElement categoriesTag = new XmlElement();
		categoriesTag.setName(XmlTags.categoriesTag);
		for (Enumeration e1 = database.getCategories().keys(); e1.hasMoreElements();) {
			String key = (String) e1.nextElement();
			XmlElement categoryTag = new XmlElement();
			categoryTag.setName(XmlTags.categoryTag);
			// The category key becomes the name attribute; its items become child elements, in the
			// order of the category Vector.
			categoryTag.setAttribute(XmlTags.nameTag, key);
			for (Enumeration e2 = database.getCategory(key).elements(); e2.hasMoreElements();) {
				aTag = new XmlElement();
				aTag.setName(XmlTags.categoryItemTag);
				aTag.setContent((String) e2.nextElement());
				categoryTag.addChild(aTag);
			}
			categoriesTag.addChild(categoryTag);
		}
		xml.addChild(categoriesTag);
		categoriesTag = null;

		// Write Counters
		XmlElement countersTag = new XmlElement();
		countersTag.setName(XmlTags.countersTag);
		Hashtable counters = database.getCounters();
		Counter counter = null;
		for (Enumeration e = counters.keys(); e.hasMoreElements();) {
			aTag = new XmlElement();
			aTag.setName(XmlTags.counterTag);
			counter = (Counter) counters.get(e.nextElement());
			// Value and increment are written as number attributes; fromXml reads them back as
			// strings and passes them to the Counter constructor.
			aTag.setAttribute(XmlTags.nameTag, counter.getName());
			aTag.setNumberAttribute(XmlTags.valueTag, counter.getValue());
			aTag.setNumberAttribute(XmlTags.incrementTag, counter.getStep());
			countersTag.addChild(aTag);
		}
		xml.addChild(countersTag);

		XmlElement fieldsTag = new XmlElement();
		fieldsTag.setName(XmlTags.fieldsTag);
		for (Enumeration e1 = database.getFields().elements(); e1.hasMoreElements();) {
			fieldsTag.addChild(((FieldDef) e1.nextElement()).toXmlElement());
		}
		xml.addChild(fieldsTag);

		return xml;
	}

	public static void fromXml(Database database, XmlElement xml) throws CardException, CardFormatException {
		for (Enumeration e = xml.getChildren().elements(); e.hasMoreElements();) {
			XmlElement element = (XmlElement) e.nextElement();
			String elementName = element.getName();
			if (elementName.equalsIgnoreCase(XmlTags.settingsTag)) {
				for (Enumeration e1 = element.getChildren().elements(); e1.hasMoreElements();) {
					XmlElement aTag = (XmlElement) e1.nextElement();
					String tagName = aTag.getName();
					if (tagName.equalsIgnoreCase(XmlTags.dateFormatTag)) {
						database.setDateFormat(aTag.getContent());
					} else if (tagName.equalsIgnoreCase(XmlTags.prepopulateDateTag)) {
						database.setPrepopulateDate((new Boolean(aTag.getContent())).booleanValue());
					} else if (tagName.equalsIgnoreCase(XmlTags.displayFieldNamesTag)) {
						database.setDisplayFieldNames((new Boolean(aTag.getContent())).booleanValue());
					} else if (tagName.equalsIgnoreCase(XmlTags.sortFieldTag)) {
						// A sortField element without a direction attribute falls back to
						// ascending order.
						database.setSortField(aTag.getContent(), aTag.getIntAttribute(XmlTags.sortDirectionTag, CardSet.SORT_ASCENDING));
					} else if (tagName.equalsIgnoreCase(XmlTags.secondSortFieldTag)) {
						database.setSortFieldSecondary(aTag.getContent());
					} else if (tagName.equalsIgnoreCase(XmlTags.visibleFieldsTag)) {
						// The array takes its size from the child count, and each child's content
						// is taken whatever the child's name.
						Vector visibleTags = aTag.getChildren();
						String[] visible = new String[visibleTags.size()];
						int i = 0;
						for (Enumeration e2 = visibleTags.elements(); e2.hasMoreElements();) {
							XmlElement visibleFieldTag = (XmlElement) e2.nextElement();
							visible[i++] = visibleFieldTag.getContent();
						}
						database.setVisibleFields(visible);
					}
				}
			} else if (elementName.equalsIgnoreCase(XmlTags.categoriesTag)) {
				Vector categories = element.getChildren();
				// An empty Categories element leaves the database's current categories unchanged;
				// Counters and Fields below follow the same rule.
				if (categories.size() > 0) {
					Enumeration e2 = categories.elements();
					Hashtable cat = new Hashtable(categories.size());
					while (e2.hasMoreElements()) {
						XmlElement categoryTag = (XmlElement) e2.nextElement();
						Vector categoryEntries = categoryTag.getChildren();
						Vector entries = new Vector(categoryTag.countChildren());
						for (Enumeration e3 = categoryEntries.elements(); e3.hasMoreElements();) {
							XmlElement categoryEntry = (XmlElement) e3.nextElement();
							entries.addElement(categoryEntry.getContent());
						}
						// Categories are keyed by their name attribute, so a later category with
						// the same name replaces an earlier one.
						cat.put(categoryTag.getStringAttribute(XmlTags.nameTag), entries);
					}
					database.setCategories(cat);
				}
			} else if (elementName.equalsIgnoreCase(XmlTags.countersTag)) {
				Vector counters = element.getChildren();
				if (counters.size() > 0) {
					Enumeration e2 = counters.elements();
					Hashtable c = new Hashtable(counters.size());
					while (e2.hasMoreElements()) {
						XmlElement counterTag = (XmlElement) e2.nextElement();
						// Children with any other name are skipped. A counter whose numbers fail
						// to parse is logged and dropped, while the others still load.
						if (counterTag.getName().equalsIgnoreCase(XmlTags.counterTag)) {
							try {
								Counter counter = new Counter(counterTag.getStringAttribute(XmlTags.nameTag), counterTag.getStringAttribute(XmlTags.valueTag), counterTag.getStringAttribute(XmlTags.incrementTag));
								c.put(counterTag.getStringAttribute(XmlTags.nameTag), counter);
							} catch (NumberFormatException nfe) {
								AldaRex.log("Incorrect Counter: " + nfe.getMessage(), 0);
							}
						}
					}
					database.setCounters(c);
				}
			} else if (elementName.equalsIgnoreCase(XmlTags.fieldsTag)) {
				Vector fields = element.getChildren();
				if (fields.size() > 0) {
					Vector f = new Vector(fields.size());
					for (Enumeration e2 = fields.elements(); e2.hasMoreElements();) {
						XmlElement fieldElement = (XmlElement) e2.nextElement();
						// new FieldDef may throw CardFormatException, which aborts the whole load
						// before setFields runs.
						f.addElement(new FieldDef(fieldElement));
					}
					database.setFields(f);
				}
			}
		}

		// These defaults are based on the database state after the loop, so values kept from
		// before the load count as set.
		if (database.getFields().size() > 0) {
			String firstFieldName = database.getField(0).getName();

			if (database.getVisibleFieldList().size() == 0) database.setVisibleFields(new String[]{firstFieldName});
			if (database.getSortField() == null) database.setSortField(firstFieldName, CardSet.SORT_ASCENDING);
		}
	}
}
