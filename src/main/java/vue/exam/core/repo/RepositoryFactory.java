package vue.exam.core.repo;

public class RepositoryFactory {
}
