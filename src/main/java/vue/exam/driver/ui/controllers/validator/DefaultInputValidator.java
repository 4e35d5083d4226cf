package vue.exam.driver.ui.controllers.validator;

public class DefaultInputValidator {}
