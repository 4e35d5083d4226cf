package vue.exam.core.templating;

public interface TemplatingService {
}
