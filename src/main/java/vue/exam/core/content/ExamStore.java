package vue.exam.core.content;

public interface ExamStore {
	interface ObjectBank {
	}
}
