package vue.exam.driver.control.providers;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * The type and the optional bounds authored for a variable: {@link #convert(Variable)} gives a
 * variable of that type whose numeric value is kept within the bounds.
 */
public final class VariableBounds {

    private final VariableType type;
    private final Double min;
    private final Double max;

    /**
     * @param type the type of the variable, <code>null</code> to keep the type of the converted value
     * @param min the lowest value as text, <code>null</code> or empty for none
     * @param max the highest value as text, <code>null</code> or empty for none
     */
    public VariableBounds(VariableType type, String min, String max) {
        this.type = type;
        this.min = parse(min);
        this.max = parse(max);
        if (this.min != null && this.max != null && this.min.doubleValue() > this.max.doubleValue()) {
            throw new IllegalArgumentException("minimum " + min + " is above maximum " + max);
        }
    }

    private static Double parse(String bound) {
        return bound == null || bound.trim().length() == 0 ? null : Double.valueOf(bound.trim());
    }

    /**
     * @param variable a variable
     * @return a variable of the same name with the bound type, its number clamped to the bounds
     */
    public Variable convert(Variable variable) {
        VariableType target = type == null ? variable.getType() : type;
        String value = variable.valueAsString();
        if (target == VariableType.INTEGER || target == VariableType.DOUBLE) {
            double number = value == null || value.trim().length() == 0 ? 0.0 : Double.parseDouble(value.trim());
            if (min != null) {
                number = Math.max(number, min.doubleValue());
            }
            if (max != null) {
                number = Math.min(number, max.doubleValue());
            }
            value = target == VariableType.INTEGER ? Long.toString(Math.round(number)) : Double.toString(number);
        }
        Variable result = target.makeVariable(variable.getName(), value);
        result.setTitle(variable.getTitle());
        result.setRespIdent(variable.getRespIdent());
        result.addAllSubVariables(variable.getSubVariables());
        return result;
    }

    @Override
    public String toString() {
        return "VariableBounds[" + type + ", " + min + ", " + max + ']';
    }
}
