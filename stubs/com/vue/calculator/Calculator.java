/* Stand-in for the vendor's calculator library (com.vue.calculator): a working Swing calculator. */
package com.vue.calculator;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A calculator with a display and a key pad: digits, the four operations with immediate execution,
 * sign, square root, percent and clear; the scientific pad adds powers, logarithms and trigonometric
 * functions (in radians).
 */
public class Calculator {

    private static final String[] STANDARD_KEYS = {
        "7", "8", "9", "/", "4", "5", "6", "*", "1", "2", "3", "-", "0", ".", "=", "+",
        "C", "+/-", "sqrt", "%" };
    private static final String[] SCIENTIFIC_KEYS = { "sin", "cos", "tan", "x^2", "ln", "log", "x^y", "pi" };

    private final JPanel panel = new JPanel(new BorderLayout());
    private final JTextField display = new JTextField("0");
    private JPanel container;
    private String entry = "";
    private double accumulator;
    private String pending;
    private boolean stopped;

    Calculator(boolean scientific) {
        display.setEditable(false);
        display.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(display, BorderLayout.NORTH);
        JPanel keys = new JPanel(new GridLayout(0, 4, 2, 2));
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                press(event.getActionCommand());
            }
        };
        if (scientific) {
            addKeys(keys, SCIENTIFIC_KEYS, listener);
        }
        addKeys(keys, STANDARD_KEYS, listener);
        panel.add(keys, BorderLayout.CENTER);
    }

    private static void addKeys(JPanel keys, String[] labels, ActionListener listener) {
        for (String label : labels) {
            JButton button = new JButton(label);
            button.setActionCommand(label);
            button.addActionListener(listener);
            keys.add(button);
        }
    }

    /**
     * @param container the panel the calculator is shown in
     */
    public void setContainer(JPanel container) {
        this.container = container;
    }

    public JComponent getJComponent() {
        return panel;
    }

    /**
     * Clears the display and any pending operation.
     */
    public void reset() {
        entry = "";
        accumulator = 0;
        pending = null;
        stopped = false;
        display.setText("0");
    }

    /**
     * Stops the calculator; keys pressed afterwards are ignored until {@link #reset()}.
     */
    public void stop() {
        stopped = true;
        if (container != null) {
            container.remove(panel);
        }
    }

    /**
     * Applies a key.
     *
     * @param key the label of the key
     * @return the text of the display afterwards
     */
    public String press(String key) {
        if (stopped) {
            return display.getText();
        }
        try {
            apply(key);
        } catch (ArithmeticException | NumberFormatException e) {
            entry = "";
            pending = null;
            display.setText("Error");
        }
        return display.getText();
    }

    private void apply(String key) {
        if (key.length() == 1 && Character.isDigit(key.charAt(0)) || key.equals(".")) {
            if (!(key.equals(".") && entry.contains("."))) {
                entry = entry.length() == 0 && key.equals(".") ? "0." : entry + key;
            }
            show(entry);
        } else if (key.equals("C")) {
            reset();
        } else if (key.equals("+/-")) {
            unary(-current());
        } else if (key.equals("sqrt")) {
            unary(Math.sqrt(current()));
        } else if (key.equals("%")) {
            unary(accumulator * current() / 100.0);
        } else if (key.equals("x^2")) {
            unary(current() * current());
        } else if (key.equals("sin")) {
            unary(Math.sin(current()));
        } else if (key.equals("cos")) {
            unary(Math.cos(current()));
        } else if (key.equals("tan")) {
            unary(Math.tan(current()));
        } else if (key.equals("ln")) {
            unary(Math.log(current()));
        } else if (key.equals("log")) {
            unary(Math.log10(current()));
        } else if (key.equals("pi")) {
            unary(Math.PI);
        } else {
            accumulator = pending == null ? current() : compute(accumulator, pending, current());
            pending = key.equals("=") ? null : key;
            entry = "";
            show(format(accumulator));
        }
    }

    private double current() {
        return entry.length() == 0 ? parse(display.getText()) : parse(entry);
    }

    private static double parse(String text) {
        return text.equals("Error") || text.length() == 0 ? 0 : Double.parseDouble(text);
    }

    private void unary(double value) {
        entry = format(value);
        show(entry);
    }

    private static double compute(double left, String operator, double right) {
        switch (operator) {
            case "+":
                return left + right;
            case "-":
                return left - right;
            case "*":
                return left * right;
            case "/":
                if (right == 0) {
                    throw new ArithmeticException("division by zero");
                }
                return left / right;
            case "x^y":
                return Math.pow(left, right);
            default:
                throw new IllegalArgumentException("unknown operator " + operator);
        }
    }

    private static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new ArithmeticException("no result");
        }
        return new BigDecimal(value).round(MathContext.DECIMAL64).stripTrailingZeros().toPlainString();
    }

    private void show(String text) {
        display.setText(text.length() == 0 ? "0" : text);
    }
}
