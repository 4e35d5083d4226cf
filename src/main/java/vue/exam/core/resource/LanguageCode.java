package vue.exam.core.resource;

public enum LanguageCode {
}
