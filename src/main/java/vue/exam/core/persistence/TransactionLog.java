package vue.exam.core.persistence;

public interface TransactionLog {
}
