package vue.exam.driver.control.providers.audit;

public interface ItemHistoryAuditor {
    enum HistoryField { X }
}
