package vue.exam.driver.control.providers.eligibility;

public class ExclusionTable {}
