/*
 * Turns the elements of the exam repository format into content node trees and back. readNode
 * builds a node, takes its key from the element or from the key it is given, and reads each
 * attribute through readValue. readValue handles node-holding and collection types, and passes
 * single values to readScalar. writeNode and writeValue go the other way: scalarType picks a
 * format type name for a class, and scalarText gives the text a reader can parse again. The class
 * holds no state beyond its logger and the element-name constants, so its static methods can be
 * called in any order.
 */
package vue.exam.core.repo;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.jdom.Element;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.ItemCrossReference;
import vue.exam.core.content.NodeType;
import vue.type.SelectorEnumeration;

/**
 * Reads and writes the elements of the exam repository format (see {@link RepositoryFactory}): content
 * nodes with their typed attribute values.
 */
final class RepositoryXml {

	private static final Logger LOG = Logger.getLogger(RepositoryXml.class);

	static final String REPOSITORY = "repository";
	static final String NODE = "node";
	static final String REFERENCE = "reference";
	static final String ATTRIBUTE = "attribute";
	static final String METADATA = "metadata";
	static final String VALUE = "value";
	static final String ENTRY = "entry";

	private RepositoryXml() {
	}

	/**
	 * Builds the content node of a <code>node</code> or <code>reference</code> element, with the key given
	 * unless the element names its own; nested nodes get keys derived from it.
	 */
	static ContentNode readNode(Element element, String key, String source, ContentNode parent) throws ExamStoreException {
		// A key attribute on the element takes precedence over the derived key, so an element
		// written by writeNode keeps its stored key.
		String ownKey = element.getAttributeValue("key");
		ContentKey contentKey = new ContentKey(ownKey != null ? ownKey : key);
		ContentNode node;
		// A reference element becomes a REFERENCE node: the type it points to goes into
		// SYS_REF_TYPE and its name into SYS_NODE_NAME. The optional target and uri attributes are
		// copied only when they are present.
		if (REFERENCE.equals(element.getName())) {
			NodeType referenced = nodeType(element.getAttributeValue("type"), element);
			String name = element.getAttributeValue("name");
			node = new ContentNode(NodeType.REFERENCE, name, contentKey, source);
			node.setAttribute(AttributeKey.SYS_REF_TYPE, referenced);
			node.setAttribute(AttributeKey.SYS_NODE_NAME, name);
			String target = element.getAttributeValue("target");
			if (target != null) {
				node.setAttribute(AttributeKey.SYS_NODE_KEY, new ContentKey(target));
			}
			String uri = element.getAttributeValue("uri");
			if (uri != null) {
				node.setAttribute(AttributeKey.URI, uri);
			}
		} else {
			node = new ContentNode(nodeType(element.getAttributeValue("type"), element), element.getAttributeValue("name"), contentKey, source);
		}
		node.setParent(parent);
		// childIndex counts only node and reference children, not attribute elements. For a node
		// keyed "ITEM:Q1", its second child node gets "ITEM:Q1/1" whatever attributes come before
		// it.
		int childIndex = 0;
		for (Object o : element.getChildren()) {
			Element child = (Element) o;
			if (ATTRIBUTE.equals(child.getName())) {
				AttributeKey attributeKey = attributeKey(child.getAttributeValue("key"), child);
				// Nodes held by an attribute get keys built on this base, e.g. "ITEM:Q1@STEM" for
				// a node value, plus "[i]" suffixes for arrays and cross references.
				String base = contentKey + "@" + attributeKey.name();
				node.setAttribute(attributeKey, readValue(child, base, source, node));
			} else if (isNode(child)) {
				node.getChildrenForUpdate().add(readNode(child, contentKey + "/" + childIndex++, source, node));
			} else {
				// Any element other than attribute, node or reference fails here, including a
				// metadata element nested inside a node.
				throw new ExamStoreException("Unexpected element <" + child.getName() + "> in " + describe(element));
			}
		}
		return node;
	}

	/**
	 * Reads the typed value of an <code>attribute</code> or <code>value</code> element.
	 */
	static Object readValue(Element element, String keyBase, String source, ContentNode holder) throws ExamStoreException {
		// With no type attribute, the value is read as a string.
		String type = element.getAttributeValue("type", "string");
		try {
			if (type.equals("node")) {
				List<Element> nodes = nodeChildren(element);
				// nodeChildren skips elements that are not nodes, so the count covers only node
				// and reference elements; zero or two of them both fail.
				if (nodes.size() != 1) {
					throw new ExamStoreException("A node value holds one node: " + describe(element));
				}
				return readNode(nodes.get(0), keyBase, source, holder);
			}
			if (type.equals("node[]")) {
				List<Element> nodes = nodeChildren(element);
				ContentNode[] result = new ContentNode[nodes.size()];
				for (int i = 0; i < result.length; i++) {
					result[i] = readNode(nodes.get(i), keyBase + "[" + i + "]", source, holder);
				}
				return result;
			}
			// This test comes after the "node[]" test, so node arrays never reach the scalar array
			// path. scalarClass gives boxed classes, so "int[]" builds an Integer[], not an int[].
			if (type.endsWith("[]")) {
				String itemType = type.substring(0, type.length() - 2);
				List<?> values = element.getChildren(VALUE);
				Object result = Array.newInstance(scalarClass(itemType, element), values.size());
				for (int i = 0; i < values.size(); i++) {
					Array.set(result, i, readScalar(itemType, ((Element) values.get(i)).getText(), element));
				}
				return result;
			}
			if (type.equals("list") || type.equals("set")) {
				String itemType = element.getAttributeValue("itemType", "string");
				// A set keeps the order of the document, and duplicate values collapse into one.
				Collection<Object> result = type.equals("list") ? new ArrayList<Object>() : new LinkedHashSet<Object>();
				for (Object o : element.getChildren(VALUE)) {
					result.add(readScalar(itemType, ((Element) o).getText(), element));
				}
				return result;
			}
			if (type.equals("map")) {
				String keyType = element.getAttributeValue("keyType", "string");
				String valueType = element.getAttributeValue("valueType", "string");
				// Map entries keep the order of the document; when a key appears twice, the later
				// entry wins.
				Map<Object, Object> result = new LinkedHashMap<Object, Object>();
				for (Object o : element.getChildren(ENTRY)) {
					Element entry = (Element) o;
					result.put(readScalar(keyType, entry.getAttributeValue("key"), element), readScalar(valueType, entry.getText(), element));
				}
				return result;
			}
			if (type.equals("crossref")) {
				Map<ContentKey, ContentNode[]> references = new LinkedHashMap<ContentKey, ContentNode[]>();
				// e counts the entry elements, so the third node of the second entry gets the
				// suffix "[1][2]" on keyBase.
				int e = 0;
				for (Object o : element.getChildren(ENTRY)) {
					Element entry = (Element) o;
					List<Element> nodes = nodeChildren(entry);
					ContentNode[] referenced = new ContentNode[nodes.size()];
					for (int i = 0; i < referenced.length; i++) {
						referenced[i] = readNode(nodes.get(i), keyBase + "[" + e + "][" + i + "]", source, holder);
					}
					references.put(new ContentKey(entry.getAttributeValue("key")), referenced);
					e++;
				}
				return new ItemCrossReference(references);
			}
			// String and char values keep their whitespace, so a char written as " a" is two
			// characters and is rejected. Every other type is trimmed.
			return readScalar(type, type.equals("string") || type.equals("char") ? element.getText() : element.getTextTrim(), element);
		} catch (ExamStoreException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new ExamStoreException("Bad value in " + describe(element) + ": " + e.getMessage(), e);
		}
	}

	private static Object readScalar(String type, String text, Element element) throws ExamStoreException {
		// The text is null when a map entry has no key attribute.
		if (text == null) {
			throw new ExamStoreException("Missing value in " + describe(element));
		}
		String trimmed = text.trim();
		if (type.equals("string")) {
			return text;
		} else if (type.equals("int")) {
			return Integer.valueOf(trimmed);
		} else if (type.equals("long")) {
			return Long.valueOf(trimmed);
		} else if (type.equals("double")) {
			return Double.valueOf(trimmed);
		} else if (type.equals("boolean")) {
			// Boolean.valueOf gives true only for "true", ignoring case, and false for any other
			// text.
			return Boolean.valueOf(trimmed);
		} else if (type.equals("char")) {
			if (text.length() != 1) {
				throw new ExamStoreException("A char value is one character: " + describe(element));
			}
			return Character.valueOf(text.charAt(0));
		} else if (type.equals("color")) {
			return Color.decode(trimmed);
		} else if (type.equals("uuid")) {
			return UUID.fromString(trimmed);
		} else if (type.equals("key")) {
			return new ContentKey(trimmed);
		} else if (type.equals("bytes")) {
			// The MIME decoder accepts Base64 text that is broken across lines, while writing uses
			// the basic encoder.
			return Base64.getMimeDecoder().decode(trimmed);
		} else if (type.equals("nodetype")) {
			return nodeType(trimmed, element);
		} else if (type.equals("enum")) {
			return enumValue(enumClass(element), trimmed);
		} else if (type.equals("selector")) {
			// The one text serves as both the selector's name and its label.
			return new SelectorEnumeration(trimmed, trimmed);
		}
		throw new ExamStoreException("Unknown value type '" + type + "' in " + describe(element));
	}

	/**
	 * Raw types let Enum.valueOf take a class that is known only at run time.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object enumValue(Class type, String name) {
		return Enum.valueOf(type, name);
	}

	/**
	 * The enum class comes from the element's class attribute. For arrays, lists and maps it is
	 * that same attribute on the enclosing element.
	 */
	private static Class<?> enumClass(Element element) throws ExamStoreException {
		String name = element.getAttributeValue("class");
		if (name == null) {
			throw new ExamStoreException("An enum value names its class: " + describe(element));
		}
		try {
			Class<?> type = Class.forName(name);
			if (!type.isEnum()) {
				throw new ExamStoreException("Not an enum class: " + name);
			}
			return type;
		} catch (ClassNotFoundException e) {
			throw new ExamStoreException("Unknown enum class " + name, e);
		}
	}

	/**
	 * Mirrors the types accepted by readScalar, so the array built in readValue can hold each
	 * value it returns.
	 */
	private static Class<?> scalarClass(String type, Element element) throws ExamStoreException {
		if (type.equals("string")) {
			return String.class;
		} else if (type.equals("int")) {
			return Integer.class;
		} else if (type.equals("long")) {
			return Long.class;
		} else if (type.equals("double")) {
			return Double.class;
		} else if (type.equals("boolean")) {
			return Boolean.class;
		} else if (type.equals("char")) {
			return Character.class;
		} else if (type.equals("color")) {
			return Color.class;
		} else if (type.equals("uuid")) {
			return UUID.class;
		} else if (type.equals("key")) {
			return ContentKey.class;
		} else if (type.equals("bytes")) {
			return byte[].class;
		} else if (type.equals("nodetype")) {
			return NodeType.class;
		} else if (type.equals("enum")) {
			return enumClass(element);
		} else if (type.equals("selector")) {
			return SelectorEnumeration.class;
		}
		throw new ExamStoreException("Unknown value type '" + type + "' in " + describe(element));
	}

	/**
	 * Returns the type name of the format for values of the class, or <code>null</code>.
	 */
	private static String scalarType(Class<?> type) {
		// The inverse of scalarClass, used when writing.
		if (type == String.class) {
			return "string";
		} else if (type == Integer.class) {
			return "int";
		} else if (type == Long.class) {
			return "long";
		} else if (type == Double.class) {
			return "double";
		} else if (type == Boolean.class) {
			return "boolean";
		} else if (type == Character.class) {
			return "char";
		} else if (Color.class.isAssignableFrom(type)) {
			return "color";
		} else if (type == UUID.class) {
			return "uuid";
		} else if (type == ContentKey.class) {
			return "key";
		} else if (type == byte[].class) {
			return "bytes";
		} else if (type == NodeType.class) {
			return "nodetype";
		} else if (type.isEnum() || (type.getSuperclass() != null && type.getSuperclass().isEnum())) {
			return "enum";
		} else if (type == SelectorEnumeration.class) {
			return "selector";
		}
		return null;
	}

	private static String scalarText(Object value) {
		if (value instanceof Color) {
			// getRGB carries alpha in the top byte, and the mask drops it. Pure red becomes
			// "#FF0000", the form Color.decode reads back.
			return String.format("#%06X", ((Color) value).getRGB() & 0xFFFFFF);
		} else if (value instanceof byte[]) {
			return Base64.getEncoder().encodeToString((byte[]) value);
		} else if (value instanceof SelectorEnumeration) {
			return ((SelectorEnumeration) value).getLabel();
		} else if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		return String.valueOf(value);
	}

	private static Class<?> enumDeclaring(Object value) {
		// getDeclaringClass gives the enum type even for a constant with a body, so the class
		// attribute names a class that readScalar can load.
		return ((Enum<?>) value).getDeclaringClass();
	}

	/**
	 * Writes the node as a <code>node</code> element, its key included.
	 */
	static Element writeNode(ContentNode node) {
		// The key is always written when the node has one, so reading the element gives the same
		// key back instead of a derived one.
		Element element = new Element(NODE);
		element.setAttribute("type", node.getType().name());
		if (node.getName() != null) {
			element.setAttribute("name", node.getName());
		}
		if (node.getContentKey() != null) {
			element.setAttribute("key", node.getContentKey().toString());
		}
		// Attributes are written before child nodes, so readNode numbers the children from 0 in
		// their written order.
		for (Map.Entry<AttributeKey, Object> attribute : node.getAttributeMap().entrySet()) {
			Element child = writeValue(ATTRIBUTE, attribute.getValue());
			child.setAttribute("key", attribute.getKey().name());
			element.addContent(child);
		}
		for (ContentNode child : node.getChildren()) {
			element.addContent(writeNode(child));
		}
		return element;
	}

	/**
	 * Writes the value as an element of the name with its type.
	 */
	static Element writeValue(String elementName, Object value) {
		Element element = new Element(elementName);
		if (value instanceof ContentNode) {
			element.setAttribute("type", "node");
			element.addContent(writeNode((ContentNode) value));
		} else if (value instanceof ContentNode[]) {
			element.setAttribute("type", "node[]");
			for (ContentNode node : (ContentNode[]) value) {
				element.addContent(writeNode(node));
			}
		} else if (value instanceof ItemCrossReference) {
			element.setAttribute("type", "crossref");
			for (Map.Entry<ContentKey, ContentNode[]> entry : ((ItemCrossReference) value).map().entrySet()) {
				Element child = new Element(ENTRY).setAttribute("key", entry.getKey().toString());
				for (ContentNode node : entry.getValue()) {
					child.addContent(writeNode(node));
				}
				element.addContent(child);
			}
		} else if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) value;
			element.setAttribute("type", "map");
			// The first entry's key and value types stand for every entry. An empty map gets no
			// type attributes, and the reader falls back to string.
			Map.Entry<?, ?> first = map.isEmpty() ? null : map.entrySet().iterator().next();
			if (first != null) {
				typeAttribute(element, "keyType", first.getKey());
				typeAttribute(element, "valueType", first.getValue());
			}
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				element.addContent(new Element(ENTRY).setAttribute("key", scalarText(entry.getKey())).setText(scalarText(entry.getValue())));
			}
		} else if (value instanceof Collection) {
			Collection<?> items = (Collection<?>) value;
			element.setAttribute("type", value instanceof java.util.Set ? "set" : "list");
			if (!items.isEmpty()) {
				typeAttribute(element, "itemType", items.iterator().next());
			}
			for (Object item : items) {
				element.addContent(new Element(VALUE).setText(scalarText(item)));
			}
		} else if (value != null && value.getClass().isArray() && !(value instanceof byte[])) {
			Class<?> component = value.getClass().getComponentType();
			String itemType = scalarType(component);
			// An unknown component type is written as "string[]" using String.valueOf of each
			// item, so it reads back as a String[].
			if (itemType == null) {
				LOG.warn("Writing values of " + component.getName() + " as text");
				itemType = "string";
			}
			element.setAttribute("type", itemType + "[]");
			if (itemType.equals("enum")) {
				// For a component class that is an enum constant's anonymous subclass, its
				// superclass names the enum.
				element.setAttribute("class", component.isEnum() ? component.getName() : component.getSuperclass().getName());
			}
			for (int i = 0; i < Array.getLength(value); i++) {
				element.addContent(new Element(VALUE).setText(scalarText(Array.get(value, i))));
			}
		} else {
			// A null value is written as an untyped empty element, which reads back as the empty
			// string.
			String type = value == null ? "string" : scalarType(value.getClass());
			if (type == null) {
				LOG.warn("Writing a value of " + value.getClass().getName() + " as text");
				type = "string";
			}
			// "string" is the reader's default, so the type attribute is left out for strings.
			if (!type.equals("string")) {
				element.setAttribute("type", type);
			}
			if (type.equals("enum")) {
				element.setAttribute("class", enumDeclaring(value).getName());
			}
			element.setText(value == null ? "" : scalarText(value));
		}
		return element;
	}

	private static void typeAttribute(Element element, String attribute, Object sample) {
		// A null sample, or a class with no format type, is typed as string.
		String type = sample == null ? null : scalarType(sample.getClass());
		element.setAttribute(attribute, type == null ? "string" : type);
		if ("enum".equals(type)) {
			element.setAttribute("class", enumDeclaring(sample).getName());
		}
	}

	static boolean isNode(Element element) {
		return NODE.equals(element.getName()) || REFERENCE.equals(element.getName());
	}

	private static List<Element> nodeChildren(Element element) {
		List<Element> nodes = new ArrayList<Element>();
		for (Object o : element.getChildren()) {
			if (isNode((Element) o)) {
				nodes.add((Element) o);
			}
		}
		return nodes;
	}

	static NodeType nodeType(String name, Element element) throws ExamStoreException {
		try {
			// Enum.valueOf throws NullPointerException for a missing name and
			// IllegalArgumentException for an unknown one. Both are caught and reported as an
			// unknown node type.
			return NodeType.valueOf(name);
		} catch (RuntimeException e) {
			throw new ExamStoreException("Unknown node type '" + name + "' in " + describe(element));
		}
	}

	private static AttributeKey attributeKey(String name, Element element) throws ExamStoreException {
		try {
			return AttributeKey.valueOf(name);
		} catch (RuntimeException e) {
			throw new ExamStoreException("Unknown attribute key '" + name + "' in " + describe(element));
		}
	}

	static String describe(Element element) {
		// Builds a short tag for error messages, e.g. <node type="ITEM" name="Q1">, showing only
		// the type, name and key attributes that are present.
		StringBuilder text = new StringBuilder("<").append(element.getName());
		for (String attribute : new String[] {"type", "name", "key"}) {
			if (element.getAttributeValue(attribute) != null) {
				text.append(' ').append(attribute).append("=\"").append(element.getAttributeValue(attribute)).append('"');
			}
		}
		return text.append('>').toString();
	}
}
