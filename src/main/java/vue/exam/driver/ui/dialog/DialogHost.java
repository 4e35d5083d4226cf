package vue.exam.driver.ui.dialog;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.ui.controller.windows.AttachableWindowDescriptor;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.templating.model.ModelData;

/**
 * This model governs how dialogs will behave and how they represent themselves
 */
public interface DialogHost
{
    /**
     * If the model is ready
     *
     * @return If the model is ready
     */
    boolean isReady();

    /**
     * Attach a dialog to the model
     *
     * @param dialog The dialog to attach
     */
    void attachDialog(final JDialog dialog);

    /**
     * Close the dialog
     */
    void close();

    /**
     * Refresh the dialog
     */
    void refresh();

    /**
     * Get the model data
     *
     * @return The model data
     */
    ModelData getModel();

    /**
     * Get the option dialog factory from the model
     *
     * @return The option dialog factory
     */
    RestorableDialogFactory getOptions();

    /**
     * Get the dialog title
     *
     * @return The window title
     */
    String getTitle();

    /**
     * Get the generation data
     *
     * @return The generation data to use
     */
    TemplateModel getTemplateModel();

    /**
     * Get the type of the backing template
     *
     * @return The type of the backing template
     */
    TemplateType getTemplateType();

    /**
     * Get the dialog controller
     *
     * @return The dialog controller
     */
    AttachableWindowDescriptor getController();

    /**
     * If the dialog is editable
     *
     * @return If the dialog is editable
     */
    boolean isEditable();

    /**
     * Get the default button if one is present
     *
     * @return The default button
     */
    @Nullable
    DialogButton getDefaultButton();

    /**
     * Get a dialog button
     *
     * @param buttonId The id of the button
     * @return The dialog button if it exists
     */
    @Nullable
    DialogButton findButton(final Long buttonId);
}
