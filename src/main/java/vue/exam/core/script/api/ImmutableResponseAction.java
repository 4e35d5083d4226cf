package vue.exam.core.script.api;

import java.util.List;

/**
 * The read-only view of ResponseAction offered to scripts; implemented by {@link ImmutableResponseActionImpl}.
 */
public interface ImmutableResponseAction {

    String getActionValue();

    ResponseActionType getResponseActionType();

    List<String> getVariableNames();
}
