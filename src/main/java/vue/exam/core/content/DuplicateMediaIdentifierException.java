package vue.exam.core.content;

public class DuplicateMediaIdentifierException extends Exception {
}
