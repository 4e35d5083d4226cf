package vue.exam.core.content;

/**
 * The modes of the calculator application.
 */
public enum CalculatorMode {
	STANDARD, SCIENTIFIC, FINANCIAL
}
