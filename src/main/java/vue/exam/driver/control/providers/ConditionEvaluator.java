package vue.exam.driver.control.providers;

public interface ConditionEvaluator {
    enum ConditionResult { TRUE }
}
