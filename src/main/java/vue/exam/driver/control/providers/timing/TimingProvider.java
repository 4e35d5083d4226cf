package vue.exam.driver.control.providers.timing;

public interface TimingProvider {}
