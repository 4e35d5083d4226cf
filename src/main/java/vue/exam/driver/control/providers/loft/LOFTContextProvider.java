package vue.exam.driver.control.providers.loft;

public interface LOFTContextProvider {}
