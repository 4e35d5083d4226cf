package vue.exam.core.persistence;

public class TransactionalSystem {
}
