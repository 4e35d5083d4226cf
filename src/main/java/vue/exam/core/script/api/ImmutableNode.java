package vue.exam.core.script.api;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.ContentNode;

/**
 * An immutable wrapper around an underlying ContentNode.
 */
public final class ImmutableNode implements Scriptable {

    /** {@link ContentNode} to which this proxy delegates field values.*/
    private final ContentNode proxy;

    /**
     * Constructs a new wrapper instance
     * @param node the node to wrap
     */
    public ImmutableNode(ContentNode node) {
        super();
        if ( node == null ) {
            throw new IllegalArgumentException( errorMessage );
        }
        this.proxy = node;
    }

    /**
     * Retrieves a collection of this node's children nodes in an immutable form
     * @return an immutable collection of this node's children as ImmutableNodes
     */
    public List getChildren() {
        final List<ImmutableNode> childs = new LinkedList<ImmutableNode>();
        for ( final Iterator<ContentNode> i = proxy.childIterator( ); i
                .hasNext( ); ) {
            if ( ImmutableResponseOperatorImpl.loopBreakFlag ) {
                return childs;
            }
            childs.add(new ImmutableNode(i.next()));
        }

        return Collections.unmodifiableList(childs);
    }

    /**
     * The name of this node, as registered by the underlying cms
     *
     * @return the name
     */
    public String getName() {
        return proxy.getContentName();
    }

    /**
     * The wrapped parent of this node, null for the root node.
     * @return parent node
     */
    public ImmutableNode getParent() {
        final ContentNode parent = proxy.getParent();
        return null == parent ? null : new ImmutableNode( parent );
    }

    /** Thrown by exception in case of a null ContentNode getting wrapped */
    private static final String errorMessage = "";
}
