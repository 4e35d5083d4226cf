package vue.exam.core.script.api;

import java.util.List;

/**
 * The read-only view of ResponseCondition offered to scripts; implemented by {@link ImmutableResponseConditionImpl}.
 */
public interface ImmutableResponseCondition {

    ImmutableResponseOperator getResponseOperator();

    List<ImmutableResponseAction> getResponseActions();

    String getResponseIdent();

    String getTitle();

    List<String> getVariableNames();

    boolean isCorrectCondition();
}
