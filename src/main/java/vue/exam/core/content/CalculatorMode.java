package vue.exam.core.content;

public enum CalculatorMode {
	STANDARD, SCIENTIFIC, FINANCIAL;
}
