package vue.exam.driver.control.providers.appstore;

import javax.swing.ImageIcon;

import vue.exam.core.content.OnNavigateOption;

/**
 * Describes an application offered to the candidate (a calculator, an external program): its label,
 * mnemonic, icons and tooltip, what happens to it on navigation, and how it is started. Descriptors
 * are ordered; the order is the order of the application buttons.
 *
 * @see AbstractApplicationDescriptor
 */
public interface ApplicationDescriptor extends Comparable {

    /**
     * @return what happens to the running application when the candidate navigates
     */
    OnNavigateOption getNavigateOption();

    String getLabel();

    Character getMnemonic();

    String getTooltip();

    ImageIcon getIcon();

    ImageIcon getHoverIcon();

    ImageIcon getDisabledIcon();

    ImageIcon getSelectedIcon();

    void setIcon(ImageIcon icon);

    void setHoverIcon(ImageIcon icon);

    /**
     * @return the path of the program run, or a name for a built-in application
     */
    String getFilePath();

    /**
     * @return a new application as described, not started
     */
    Application createApplication();
}
