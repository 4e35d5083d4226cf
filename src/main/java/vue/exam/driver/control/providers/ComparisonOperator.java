package vue.exam.driver.control.providers;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.driver.control.evaluators.Variable;

/**
 * Defines the set of condition comparison operators.
 *
 */
public abstract class ComparisonOperator {

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private static final ComparisonOperator EQUAL = new EqualOperator();
    private static final ComparisonOperator NOT_EQUAL = new NotEqualOperator();
    private static final ComparisonOperator LESS_THAN = new LessThanOperator();
    private static final ComparisonOperator LESS_OR_EQUAL = new LessOrEqualOperator();
    private static final ComparisonOperator GREATER_THAN = new GreaterThanOperator();
    private static final ComparisonOperator GREATER_OR_EQUAL
            = new GreaterOrEqualOperator();

    /**
     * Decodes an entry of the obfuscated string table.
     */
    private static String decode(String value) {
        char[] data = value.toCharArray();
        for (int i = 0; i < data.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 61;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    private final String symbol;

    private static final Map operatorsBySymbol;

    static {
        operatorsBySymbol = new HashMap(7);
        operatorsBySymbol.put(EQUAL.toString(), EQUAL);
        operatorsBySymbol.put(GREATER_OR_EQUAL.toString(), GREATER_OR_EQUAL);
        operatorsBySymbol.put(LESS_OR_EQUAL.toString(), LESS_OR_EQUAL);
        operatorsBySymbol.put(GREATER_THAN.toString(), GREATER_THAN);
        operatorsBySymbol.put(NOT_EQUAL.toString(), NOT_EQUAL);
        operatorsBySymbol.put(LESS_THAN.toString(), LESS_THAN);
    }

    /** Constructor
     *
     * @param symbol The symbol.
     */
    protected ComparisonOperator(String symbol) {
        if (symbol == null) throw new IllegalArgumentException(strings[0]);
        this.symbol = symbol;
    }

    /**
     * Compare a source {@link vue.exam.driver.control.evaluators.Variable}with
     * a value parsed based on source {@link vue.exam.driver.control.evaluators.Variable}"s
     * type.
     *
     * @param lval Source variable.
     * @param rval String representation to be converted to a variable for value
     *      comparison.
     * @return TRUE if expression is true.
     */
    public boolean compare(Variable lval, String rval) {
        if (lval == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        if (rval == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        return matchesResult(lval.compareTo(lval.getType().makeVariable(strings[3], rval)));
    }

    /**
     *
     * @return String represenation of the operator
     */
    @Override
    public String toString() {
        return symbol;
    }

    /** Get an operator object for its string symbol.
     *
     * @param symbol The symbol to look for.
     * @return The operator object. Never null.
     */
    public static ComparisonOperator forSymbol(String symbol) {
        final ComparisonOperator op
                = (ComparisonOperator) operatorsBySymbol.get(symbol);
        if (op == null) {
            throw new NoSuchElementException(strings[4]
                    + symbol + '"');
        }
        return op;
    }

    /**
     * Checks whether the result of a comparison matches this operator.
     *
     * @param result The result of the comparison.
     * @return TRUE if operator"s result has been matched.
     */
    protected abstract boolean matchesResult(int result);
}
