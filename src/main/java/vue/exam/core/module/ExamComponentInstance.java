package vue.exam.core.module;

public interface ExamComponentInstance {
}
