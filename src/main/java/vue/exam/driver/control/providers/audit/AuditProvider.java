package vue.exam.driver.control.providers.audit;

public interface AuditProvider {}
