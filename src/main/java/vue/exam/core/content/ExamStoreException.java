package vue.exam.core.content;

public class ExamStoreException extends Exception {
}
