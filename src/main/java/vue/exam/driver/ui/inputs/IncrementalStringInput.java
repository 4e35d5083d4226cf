package vue.exam.driver.ui.inputs;

public class IncrementalStringInput { public enum InputChangeType {} }
