package vue.exam.driver.control.providers.audit;

public enum AuditEvent {}
