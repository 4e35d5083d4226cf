package vue.exam.driver.control.providers;

public enum Correctness {}
