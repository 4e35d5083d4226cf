package vue.exam.core.persistence;

public class TransactionLog2 {
}
