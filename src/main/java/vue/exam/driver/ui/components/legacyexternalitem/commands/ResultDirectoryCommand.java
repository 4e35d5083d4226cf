/*
 * Answers a delivery request with the absolute path of the installation's result directory; the
 * parameter given to getValue is ignored.
 */
package vue.exam.driver.ui.components.legacyexternalitem.commands;

import com.vue.util.Validator;

import vue.exam.core.script.api.Installation;

public final class ResultDirectoryCommand implements DeliveryRequestCommand {

    private final Installation installation;

    public ResultDirectoryCommand(Installation installation) {
        Validator.notNull("", installation);
        this.installation = installation;
    }

    @Override
    public String getValue(String parameter) {
        // The directory is looked up on every call, so each answer reflects whatever the
        // installation reports at that moment.
        return installation.getResultDirectory().getAbsolutePath();
    }
}
