package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import java.io.File;

import javax.swing.ImageIcon;

import vue.exam.core.content.OnNavigateOption;

/**
 * Describes an external program run with one argument (a URI to open, for example).
 */
public class DefaultApplicationDescriptor extends AbstractApplicationDescriptor {

    private final File program;
    private final String argument;

    /**
     * @param program the program run
     * @param argument the argument given to it, or <code>null</code>
     * @param label the label of the application
     * @param mnemonic the mnemonic, or <code>null</code>
     * @param icon the icon, or <code>null</code>
     * @param selectedIcon the icon when selected, or <code>null</code>
     * @param description the tooltip, or <code>null</code>
     * @param navigateOption what happens to the program on navigation
     */
    public DefaultApplicationDescriptor(File program, String argument, String label, Character mnemonic, ImageIcon icon,
            ImageIcon selectedIcon, String description, OnNavigateOption navigateOption) {
        super(navigateOption, label, mnemonic, icon, selectedIcon, description);
        Validator.notNull("program", program);
        this.program = program;
        this.argument = argument;
    }

    @Override
    public String getFilePath() {
        return program.getPath();
    }

    /**
     * @return the argument given to the program, or <code>null</code>
     */
    public String getArgument() {
        return argument;
    }

    @Override
    public Application createApplication() {
        return new DefaultApplication(this);
    }
}
