package vue.exam.driver.ui.inputs;

public class BooleanInput {}
