package vue.exam.driver.ui.inputs;

public class CompoundInput<T> {}
