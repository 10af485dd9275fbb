/*
 * Names of the XML elements and attributes used for the database definition. DbDefSerializer uses
 * the same constants both to write elements and to recognise them when reading, comparing names
 * case-insensitively. CardFile finds the DBDef, Cards, ColWidths and info sections by their exact,
 * case-sensitive tag text.
 */
package nrs.aldarex.csv;

public class XmlTags {
	public static final String dateFormatTag = "dateFormat";
	public static final String prepopulateDateTag = "prepopulateDate";
	public static final String sortFieldTag = "sortField";
	public static final String sortDirectionTag = "sortDirection";
	public static final String secondSortFieldTag = "secondSortField";
	public static final String categoryKeyTag = "category";
	public static final String categoryItemTag = "categoryItem";
	public static final String displayFieldNamesTag = "displayFieldNames";
	public static final String visibleFieldsTag = "VisibleFields";
	public static final String visibleFieldTag = "visibleField";
	public static final String nameTag = "name";
	public static final String valueTag = "value";
	public static final String incrementTag = "increment";
	public static final String cardTag = "Card";
	public static final String fieldTag = "field";
	public static final String typeTag = "type";
	public static final String widthTag = "width";
	public static final String defaultTag = "default";
	public static final String calculationTag = "calculation";
	public static final String memoLinesTag = "memoLines";
	public static final String mandatoryTag = "mandatory";
	public static final String infoTag = "info";

	/**
	 * "DBDef", "Cards" and "ColWidths" match the literal tags that CardFile searches for
	 * case-sensitively. Changing their spelling or case here would stop load from finding those
	 * sections.
	 */
	public static final String dbDefTag = "DBDef";
	public static final String settingsTag = "Settings";
	public static final String categoriesTag = "Categories";
	public static final String categoryTag = "Category";
	public static final String counterTag = "counter";
	public static final String countersTag = "Counters";
	public static final String fieldsTag = "Fields";
	public static final String cardsTag = "Cards";
	public static final String colWidthsTag = "ColWidths";

	/**
	 * The private constructor means the class is only a holder for constants and cannot be
	 * instantiated.
	 */
	private XmlTags() {
	}
}
