package vue.exam.core.ui.profile;

public class ExamProfile {
}
