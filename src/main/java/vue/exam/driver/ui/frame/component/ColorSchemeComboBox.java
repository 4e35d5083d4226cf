/*
 * Lists the look-and-feel controller's color schemes in a combo box, shows each one by a localized
 * name from the resource container, and applies the chosen scheme through the persistence store.
 * The constructor checks its collaborators, installs the renderer and then a model with the
 * current scheme preselected. applySelection, which perform also calls, persists a
 * ChangeColorScheme only when the selection differs from the current scheme, and always disables
 * the scheme controller afterwards. refreshUi re-shows the controller's current scheme before the
 * superclass refresh runs.
 */
package vue.exam.driver.ui.frame.component;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.persistence.ChangeColorScheme;
import vue.exam.driver.ui.controller.ColorSchemeImpl;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;

/********************************************************************************************
 * Provides UI access to the available color schemes.
 *******************************************************************************************/
public class ColorSchemeComboBox extends ComboBoxComponent
  {
    /**
     * An empty label is handed to the superclass; the combo box shows the rendered scheme names
     * instead.
     */
    private static final String componentLabel = "";
    private static final FrameComponentTag componentTag =
      FrameComponentTag.COLOR_SCHEME_COMBO_BOX;

    private final LookAndFeelController lookAndFeelController;
    private final UserInterfaceController schemeController;
    private final PersistenceStore persister;

    public ColorSchemeComboBox(final ComponentHost milestone,
                               final PersistenceStore persister,
                               final LookAndFeelController lookAndFeelController,
                               final Sequencer sequencer,
                               final MouseListener mouseAdapter,
                               final UserInterfaceController schemeController,
                               final ResourceContainer resourceContainer)
      {
        // The superclass call must come first, so the collaborators are checked only after it has
        // run with the tag name and empty label.
        super(milestone,sequencer,mouseAdapter,componentTag.getTagName(),componentLabel);
        Validator.notNull("",persister);
        Validator.notNull("",lookAndFeelController);
        Validator.notNull("",schemeController);
        Validator.notNull("",resourceContainer);
        this.persister = persister;
        this.lookAndFeelController = lookAndFeelController;
        this.schemeController = schemeController;
        // The renderer casts every value to ColorSchemeImpl, so the model installed next must hold
        // only such values, as createModel's list does.
        getComboBox().setRenderer(new ColorSchemeComboBoxRenderer(resourceContainer));
        getComboBox().setModel(createModel());
      }

    @Override // EnabledStateComponent
    /*******************************************************************************************
     * {@inheritDoc}
     ******************************************************************************************/

    public void applySelection()
      {
        // The cast relies on the model built by createModel, whose items all come from the
        // controller's scheme collection.
        final ColorSchemeImpl selectedItem = (ColorSchemeImpl)getComboBox().getSelectedItem();
        // Choosing the scheme already in effect skips persistence and the UI reset, but the
        // controller is still disabled below.
        if (!lookAndFeelController.getColorScheme().equals(selectedItem))
          {
            persister.execute(new ChangeColorScheme(selectedItem));
            // updateUI makes the combo box pick up its UI delegate again from the current look and
            // feel, so it repaints under the scheme just applied.
            getComboBox().updateUI();
          }
        // Runs whether or not the scheme changed, so every apply leaves the scheme controller
        // disabled.
        schemeController.setEnabled(false);
      }

    /*******************************************************************************************
     * {@inheritDoc}
     ******************************************************************************************/

    @Override
    public void refreshUi()
      {
        // Re-selects the controller's current scheme first, so a selection that was never applied
        // is discarded before the superclass refreshes.
        show(lookAndFeelController.getColorScheme());
        super.refreshUi();
      }

    @Override
    protected EnabledStateComponent getActionTarget()
      {
        // Returns itself, so actions aimed at the component reach this class's own perform and
        // applySelection.
        return this;
      }

    @Override // FrameComponent
    /*******************************************************************************************
     * {@inheritDoc}
     ******************************************************************************************/

    public String getComponentName()
      {
        return (getComboBox().getName());
      }

    @Override // FrameComponent
    /*******************************************************************************************
     * {@inheritDoc}
     ******************************************************************************************/

    public String getTagName()
      {
        return componentTag.getTagName();
      }

    /*******************************************************************************************
     * Creates a model of the available color schemes with the current one selected.
     ******************************************************************************************/

    private ComboBoxModel createModel()
      {
        // toArray takes a snapshot; schemes added to the controller later do not show up until a
        // new model is built.
        final Object[] items = lookAndFeelController.getColorSchemes().toArray();
        final ComboBoxModel dcbm = new DefaultComboBoxModel(items);
        // Preselects the scheme in effect, so the box opens on the current choice, not on the
        // first listed scheme.
        dcbm.setSelectedItem(lookAndFeelController.getColorScheme());
        return (dcbm);
      }

    /*******************************************************************************************
     * {@inheritDoc}
     ******************************************************************************************/

    @Override
    public void perform()
      {
        applySelection();
      }

    /*******************************************************************************************
     * Displays each color scheme by its localized name.
     ******************************************************************************************/

    private static class ColorSchemeComboBoxRenderer extends DefaultListCellRenderer
      {
        private final ResourceContainer resourceContainer;

        static final long serialVersionUID = 4757278002297977695L;
        /**
         * Resource group that holds the localized display name of each scheme.
         */
        private static final String propertyKey = "ColorSchemeNames";

        private ColorSchemeComboBoxRenderer(final ResourceContainer resourceContainer)
          {
            this.resourceContainer = resourceContainer;
          }

        /***************************************************************************************
         * {@inheritDoc}
         **************************************************************************************/

        @Override
        public Component getListCellRendererComponent(final JList list, final Object value,
                                                      final int index, final boolean isSelected,
                                                      final boolean cellHasFocus)
          {
            // Any value that is not a ColorSchemeImpl would throw ClassCastException here.
            final ColorSchemeImpl colorScheme = (ColorSchemeImpl)value;

            // The scheme name, passed through StringUtil.stripWhitespace, becomes the key within
            // the ColorSchemeNames resource, and the default renderer displays the looked-up
            // string instead of the scheme object.
            return (super.getListCellRendererComponent
            (list,
             resourceContainer.getPropertyResource(propertyKey,StringUtil.stripWhitespace(colorScheme.getName())),
             index,
             isSelected,
             cellHasFocus));
          }
      }
  }
