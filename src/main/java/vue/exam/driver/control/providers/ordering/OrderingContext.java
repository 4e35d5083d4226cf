package vue.exam.driver.control.providers.ordering;

import vue.exam.core.content.ContentNode;

/**
 * The answer of an ordering to "which node comes next": a node to deliver, or a state without a node
 * (the end of the ordering, a stop, or a wait for responses before the next node can be chosen).
 */
public final class OrderingContext {

    /** The kinds of answer. */
    private enum State {
        /** A node to deliver. */
        NODE,
        /** The ordering has no further node. */
        END,
        /** The next node depends on responses not given yet. */
        WAITING,
        /** A stopping rule ended the ordering. */
        FINISHED,
        /** The ordering delivered all it was to select. */
        COMPLETED
    }

    private static final OrderingContext END = new OrderingContext(State.END, null, false);
    private static final OrderingContext WAITING = new OrderingContext(State.WAITING, null, false);
    private static final OrderingContext FINISHED = new OrderingContext(State.FINISHED, null, false);
    private static final OrderingContext COMPLETED = new OrderingContext(State.COMPLETED, null, false);

    private final State state;
    private final ContentNode node;
    private final boolean fromSequence;

    private OrderingContext(State state, ContentNode node, boolean fromSequence) {
        this.state = state;
        this.node = node;
        this.fromSequence = fromSequence;
    }

    /**
     * @param node the node to deliver
     * @return the answer delivering the node
     */
    public static OrderingContext of(ContentNode node) {
        if (node == null) {
            throw new IllegalArgumentException("node must not be null");
        }
        return new OrderingContext(State.NODE, node, false);
    }

    /**
     * @param node a node supplied by an {@link vue.exam.driver.control.providers.ItemCallback}
     * @return the answer delivering the node on behalf of the callback
     */
    public static OrderingContext fromSequence(ContentNode node) {
        if (node == null) {
            throw new IllegalArgumentException("node must not be null");
        }
        return new OrderingContext(State.NODE, node, true);
    }

    /** @return the answer that the ordering has no further node */
    public static OrderingContext end() {
        return END;
    }

    /** @return the answer that the next node cannot be chosen before pending responses are given */
    public static OrderingContext waiting() {
        return WAITING;
    }

    /** @return the answer that a stopping rule ended the ordering */
    public static OrderingContext finished() {
        return FINISHED;
    }

    /** @return the answer that the ordering selected all it was to select */
    public static OrderingContext completed() {
        return COMPLETED;
    }

    /**
     * @return the node to deliver, or <code>null</code> if there is none
     */
    public ContentNode getNode() {
        return node;
    }

    /**
     * @return false only while the ordering waits for responses; a node-less answer that is enabled
     *         ends the ordering
     */
    public boolean isEnabled() {
        return state != State.WAITING;
    }

    /**
     * @return true if the node is supplied by the callback of the session rather than by the ordering
     */
    public boolean isFromSequence() {
        return fromSequence;
    }

    @Override
    public String toString() {
        return node == null ? state.name() : state.name() + '[' + node.getContentName() + ']';
    }
}
