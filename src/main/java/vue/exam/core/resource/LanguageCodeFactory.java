/*
 * Supplies a LanguageCode; each implementation decides how it is chosen.
 */
package vue.exam.core.resource;

public interface LanguageCodeFactory {
    LanguageCode getValue();
}
