package vue.exam.core.persistence;

public interface PersistenceStore {
}
