package vue.exam.core.script.api;

import java.util.List;

/**
 * The read-only view of ResponseRuleSet offered to scripts; implemented by {@link ImmutableResponseRuleSetImpl}.
 */
public interface ImmutableResponseRuleSet {

    List<ImmutableResponseCondition> getConditions();

    List<ImmutableResponseCondition> getCorrectConditions();

    List<ImmutableVariable> getInitialVariables();
}
