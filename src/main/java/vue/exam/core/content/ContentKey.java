package vue.exam.core.content;

public class ContentKey {
}
