package vue.exam.core.persistence;

public interface TransactionHandler<T extends Transaction> {
}
