package vue.exam.core.script.api;

public interface ImmutableAdministrator {
}
