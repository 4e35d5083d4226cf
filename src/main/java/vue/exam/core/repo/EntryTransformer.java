package vue.exam.core.repo;

public interface EntryTransformer {
}
