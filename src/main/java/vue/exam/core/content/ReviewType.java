package vue.exam.core.content;

public enum ReviewType {
	PRESCORE, POSTSCORE, COMMENT;
}
