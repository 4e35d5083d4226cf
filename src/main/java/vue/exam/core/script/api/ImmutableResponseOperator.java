package vue.exam.core.script.api;

import java.util.List;

/**
 * The read-only view of ResponseOperator offered to scripts; implemented by {@link ImmutableResponseOperatorImpl}.
 */
public interface ImmutableResponseOperator {

    String getComparisonTarget();

    String getQualifier();

    String getRespident();

    ResponseOperatorType getResponseOperatorType();

    List<ImmutableResponseOperator> getSubordinates();
}
