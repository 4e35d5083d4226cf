package vue.exam.core.content;

import com.vue.util.Validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the exam content model: a {@link NodeType}, a name, attributes by {@link AttributeKey} and
 * ordered children. A node of type {@link NodeType#REFERENCE} stands for other content: it names the
 * referenced content by the attributes {@link AttributeKey#SYS_REF_TYPE}, {@link AttributeKey#SYS_NODE_NAME}
 * and {@link AttributeKey#SYS_NODE_KEY}.
 */
public class ContentNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final NodeType type;
	private final String name;
	private final ContentKey key;
	private final String source;
	private final Map<AttributeKey, Object> attributes = new LinkedHashMap<AttributeKey, Object>();
	private final List<ContentNode> children = new ArrayList<ContentNode>();
	private ContentNode parent;

	/**
	 * Creates a node that is not (yet) held by a store: it has no key and no source.
	 */
	public ContentNode(NodeType type, String name) {
		this(type, name, null, null);
	}

	/**
	 * Creates a node as read from a store.
	 *
	 * @param key the key of the node in the store, or <code>null</code>
	 * @param source the location (repository file) the node was read from, or <code>null</code>
	 */
	public ContentNode(NodeType type, String name, ContentKey key, String source) {
		Validator.notNull("type", type);
		this.type = type;
		this.name = name;
		this.key = key;
		this.source = source;
	}

	public NodeType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the type of the content the node stands for: the referenced type for a reference,
	 * the node's own type otherwise.
	 */
	public NodeType getContentType() {
		if (type == NodeType.REFERENCE) {
			NodeType referenced = (NodeType) attributes.get(AttributeKey.SYS_REF_TYPE);
			if (referenced != null) {
				return referenced;
			}
		}
		return type;
	}

	/**
	 * Returns the name of the content the node stands for: the referenced name for a reference,
	 * the node's own name otherwise.
	 */
	public String getContentName() {
		if (type == NodeType.REFERENCE) {
			String referenced = (String) attributes.get(AttributeKey.SYS_NODE_NAME);
			if (referenced != null) {
				return referenced;
			}
		}
		return name;
	}

	/**
	 * Returns the key of the node in its store, or <code>null</code> for a node not held by a store.
	 */
	public ContentKey getContentKey() {
		return key;
	}

	/**
	 * Returns the location (repository file) the node was read from, or <code>null</code>.
	 */
	public String getSource() {
		return source;
	}

	public ContentNode getParent() {
		return parent;
	}

	public void setParent(ContentNode parent) {
		this.parent = parent;
	}

	/**
	 * Returns the attribute value, or the key's default value when the node does not hold it.
	 */
	public Object getAttribute(AttributeKey attributeKey) {
		Object value = attributes.get(attributeKey);
		return value != null ? value : attributeKey.getDefaultValue();
	}

	/**
	 * Returns the attribute value held by this node itself, or <code>null</code>.
	 */
	public Object getLocalAttribute(AttributeKey attributeKey) {
		return attributes.get(attributeKey);
	}

	/**
	 * Sets an attribute; a <code>null</code> value removes it.
	 */
	public void setAttribute(AttributeKey attributeKey, Object value) {
		Validator.notNull("attributeKey", attributeKey);
		if (value == null) {
			attributes.remove(attributeKey);
		} else {
			attributes.put(attributeKey, value);
		}
	}

	/**
	 * Returns the attributes held by this node, in the order they were set (read-only).
	 */
	public Map<AttributeKey, Object> getAttributeMap() {
		return Collections.unmodifiableMap(attributes);
	}

	/**
	 * Returns the children (read-only).
	 */
	public List<ContentNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/**
	 * Returns the list of children itself, for changing it.
	 */
	public List<ContentNode> getChildrenForUpdate() {
		return children;
	}

	public int childCount() {
		return children.size();
	}

	public Iterator<ContentNode> childIterator() {
		return getChildren().iterator();
	}

	/**
	 * Returns the index of the child (by identity), or -1.
	 */
	public int indexOfChild(ContentNode child) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == child) {
				return i;
			}
		}
		return -1;
	}

	public void insertChild(ContentNode child, int index) {
		Validator.notNull("child", child);
		children.add(index, child);
	}

	public ContentNode removeChild(int index) {
		return children.remove(index);
	}

	@Override
	public String toString() {
		return type + (name != null ? " " + name : "") + (key != null ? " [" + key + ']' : "");
	}
}
