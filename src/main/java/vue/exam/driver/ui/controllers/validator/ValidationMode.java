package vue.exam.driver.ui.controllers.validator;

public enum ValidationMode {}
