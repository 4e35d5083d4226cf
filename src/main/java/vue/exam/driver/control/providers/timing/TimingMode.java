package vue.exam.driver.control.providers.timing;

public enum TimingMode {}
