/* Stand-in for the vendor's calculator library (com.vue.calculator): creates calculators. */
package com.vue.calculator;

/**
 * Creates the standard and the scientific calculator.
 */
public final class CalculatorFactory {

    private CalculatorFactory() {
    }

    public static Calculator createStandardCalculator() {
        return new Calculator(false);
    }

    public static Calculator createScientificCalculator() {
        return new Calculator(true);
    }
}
