package vue.exam;

public class ExamImages {
}
