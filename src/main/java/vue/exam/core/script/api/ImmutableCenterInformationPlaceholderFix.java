package vue.exam.core.script.api;

/**
 * Placeholder for center information in the script API; no implementation is offered.
 */
public interface ImmutableCenterInformationPlaceholderFix {
}
