package vue.exam.core.ui;

public interface OptionSelectionListener {
}
