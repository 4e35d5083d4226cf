package vue.exam.driver.control.providers.eligibility;

public enum Eligibility {}
