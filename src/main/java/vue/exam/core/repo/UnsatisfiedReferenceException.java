package vue.exam.core.repo;

public class UnsatisfiedReferenceException extends Exception {
}
