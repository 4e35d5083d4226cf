package vue.exam.driver.control.providers.eligibility;

public interface EligibilityTree {}
