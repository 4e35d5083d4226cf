package vue.exam.core.script.api;

/**
 * The read-only view of Response offered to scripts; implemented by {@link ImmutableResponseImpl}.
 */
public interface ImmutableResponse {

    int getInputCount();

    String getKey();

    String getName();

    ImmutableItem getParent();

    String getReportedType();

    String getResponseValue();

    boolean isScored();
}
