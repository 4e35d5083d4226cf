package vue.exam.core.persistence;

import java.io.Serializable;

/**
 * A change of the delivery's state that is journaled in the {@link TransactionLog} before it is applied,
 * so that it can be applied again when a delivery restarts. Transactions are written by Java
 * serialization: their fields must be serializable.
 */
public interface Transaction extends Serializable {
}
