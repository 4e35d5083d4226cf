package vue.exam.core.ui.profile;

public interface Profile {
}
