package vue.exam.driver.control.providers;

import vue.exam.driver.control.evaluators.Variable;

/**
 * Transforms one variable into another.
 *
 */
interface VariableTransform {

    Variable transform(Variable sourceVariable);
}
