package vue.exam.driver.control.providers.eligibility.filter;

public interface FilteredEntry {}
