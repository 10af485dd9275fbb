/*
 * Holds one XML element in memory as a tree and converts it to and from text. parseString runs the
 * platform DOM parser and hands the root to fill. fill copies the name and attributes, then builds
 * a new XmlElement for each nested element by recursion, and keeps text only for elements without
 * child elements. toString walks the same tree back out as compact text. escape writes each
 * character that a parser would read as markup, or would normalize, as an entity or character
 * reference.
 */
package xml;

import java.io.StringReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML element: a name, attributes, text content and child elements. It writes itself as
 * compact text with an explicit close tag and no whitespace of its own, and parses one element
 * back from such text.
 */
public class XmlElement {

    private String name;
    /**
     * Kept in insertion order, which is the order toString writes them; putting an existing name
     * again replaces its value but keeps its first place.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    /**
     * Null when there is no text; fill also leaves it null whenever the element has child
     * elements.
     */
    private String content;
    /**
     * Holds XmlElement objects in document order; getChildren hands out this same Vector.
     */
    private final Vector children = new Vector();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAttribute(String attribute, Object value) {
        // Stores the value's toString, so a null value throws NullPointerException.
        attributes.put(attribute, value.toString());
    }

    public void setIntAttribute(String attribute, int value) {
        setAttribute(attribute, Integer.toString(value));
    }

    public void setNumberAttribute(String attribute, double value) {
        // Double.toString writes 3 as "3.0", which getIntAttribute cannot read back:
        // Integer.parseInt throws NumberFormatException on it.
        setAttribute(attribute, Double.toString(value));
    }

    /** @return the attribute's value, or null when it is absent */
    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public String getStringAttribute(String attribute) {
        return getAttribute(attribute);
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        String value = getAttribute(attribute);
        // The value is trimmed first, so " 12 " gives 12. A present value that is not a whole
        // number throws NumberFormatException rather than giving the default.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public Enumeration getAttributeNames() {
        // Enumerates the live key set in insertion order.
        return Collections.enumeration(attributes.keySet());
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setText(String text) {
        setContent(text);
    }

    public String getText() {
        return getContent();
    }

    public void addChild(XmlElement child) {
        children.addElement(child);
    }

    /** @return the child elements, in document order */
    public Vector getChildren() {
        // Returns the internal Vector itself, so adding or removing through it changes this
        // element.
        return children;
    }

    public int countChildren() {
        return children.size();
    }

    /**
     * Makes this element the one element that the text holds.
     * @throws IllegalArgumentException when the text is not well-formed XML
     */
    public void parseString(String text) {
        try {
            // A new factory with default settings on each call; it is not namespace aware, so
            // getTagName keeps any prefix, as in "a:b".
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Element root = factory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text))).getDocumentElement();
            fill(root);
        } catch (Exception e) {
            // Any failure, in parsing or in setting up the parser, becomes an
            // IllegalArgumentException with the original as its cause.
            throw new IllegalArgumentException("Invalid XML: " + e.getMessage(), e);
        }
    }

    private void fill(Element element) {
        name = element.getTagName();
        // Clearing first lets an element that is parsed again drop what an earlier parse left.
        attributes.clear();
        children.removeAllElements();
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        // Visits the direct child nodes in document order; comments and processing instructions
        // fall through both branches and are dropped.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                XmlElement child = new XmlElement();
                // Recursion goes as deep as the elements are nested.
                child.fill((Element) node);
                children.addElement(child);
            } else if (node.getNodeType() == Node.TEXT_NODE
                    || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                // Adjacent text and CDATA join up, so "a<![CDATA[<b>]]>c" gives the content
                // "a<b>c".
                text.append(node.getNodeValue());
            }
        }
        // whitespace between child elements is layout, not content
        content = children.isEmpty() && text.length() > 0 ? text.toString() : null;
    }

    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append('<').append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("=\"")
               .append(escape(attribute.getValue(), true)).append('"');
        }
        out.append('>');
        // Content is written before the children, with no whitespace added between any of them.
        if (content != null) {
            out.append(escape(content, false));
        }
        for (int i = 0; i < children.size(); i++) {
            // StringBuilder.append(Object) calls each child's toString, which recurses into its
            // own children.
            out.append(children.elementAt(i));
        }
        return out.append("</").append(name).append('>').toString();
    }

    private static String escape(String text, boolean attribute) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                // Attribute values are delimited by double quotes, so a quote must be escaped
                // there; in content it is written as it is.
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                // XML parsers normalize a literal newline or tab in an attribute value to a space,
                // so character references keep them; in content they survive as they are.
                case '\n': out.append(attribute ? "&#10;" : "\n"); break;
                // Escaped in both places, because parsers turn a literal CR or CRLF into a single
                // LF.
                case '\r': out.append("&#13;"); break;
                case '\t': out.append(attribute ? "&#9;" : "\t"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
