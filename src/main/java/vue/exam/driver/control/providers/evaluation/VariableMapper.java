package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.Variable;

/**
 * Maps a variable to another through a conversion table.
 */
interface VariableMapper {

    /**
     * @param variable The variable mapped
     * @return The mapped variable
     */
    Variable map(Variable variable);
}
