package vue.exam.driver.control.providers.evaluation;

/**
 * Marks the package constructors of the tasks {@link NAPLEXEvaluator} creates.
 */
final class NaplexEvaluatorStub {

    private NaplexEvaluatorStub() {
    }
}
