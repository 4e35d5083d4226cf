package vue.exam.core.script.api;

import java.util.Set;

/**
 * The read-only view of Variable offered to scripts; implemented by {@link ImmutableVariableImpl}.
 */
public interface ImmutableVariable {

    String getName();

    ImmutableVariable getSubVariable(String name);

    Set<ImmutableVariable> getSubVariables();

    String getTitle();

    String getType();

    Object objectValue();

    String getRespIdent();

    String valueAsString();
}
