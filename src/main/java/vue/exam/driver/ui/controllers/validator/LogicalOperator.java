package vue.exam.driver.ui.controllers.validator;

public enum LogicalOperator {; public interface Evaluator {} }
