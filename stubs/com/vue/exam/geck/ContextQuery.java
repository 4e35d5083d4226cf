/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): read access to a context's constraints. */
package com.vue.exam.geck;

import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.validation.ConstraintValidator;

import java.util.List;

/**
 * The constraints of a context and a validator checking them against its items.
 */
public final class ContextQuery {

    private final Context context;

    ContextQuery(Context context) {
        this.context = context;
    }

    /**
     * @return a new validator over the context's current constraints and items
     */
    public ConstraintValidator getValidator() {
        return context.createValidator();
    }

    public List<StatisticalConstraint> getStatisticalConstraints() {
        return context.getStatisticalConstraints();
    }

    public ContentAreaConstraints getContentAreaConstraints() {
        return context.getContentAreaConstraints();
    }
}
