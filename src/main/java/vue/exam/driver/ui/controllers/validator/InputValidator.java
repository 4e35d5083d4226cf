package vue.exam.driver.ui.controllers.validator;

public interface InputValidator {}
