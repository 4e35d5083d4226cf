package vue.exam.driver.ui.inputs;

public interface InputDescriptor {}
