/*
 * Shows the sequencer's current item position, such as "Question 3 of 10", on a button.
 * updateLabel reads the current item's ItemJournalStatus and fills the {ordinal} and {total}
 * placeholders of knownText, or only {ordinal} of unknownText. It may also append the item name,
 * records in enabled whether any text resulted, and posts the button, expanded flag and text to an
 * ItemOrdinalLabelUpdater on the event dispatch thread. A button click or perform toggles
 * expanded, but only while the button is collapsible, and then rebuilds the text;
 * updateAvailability also rebuilds it on every state change. The inner ItemOrdinalButton holds the
 * collapsible flag, which accessibility keeps from being turned on, and writes the outer text
 * templates.
 */
package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.StateMachine;
import vue.exam.driver.accessibility.ContextHelpTarget;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.Sequencer;

/********************************************************************************************
 * Displays the ordinal of the current test item.
 *******************************************************************************************/
public class ItemOrdinalLabel implements FrameComponent, ActionListener, FocusableComponent
  {
    private static final Category log = Logger.getLogger(ItemOrdinalLabel.class);
    /**
     * Despite its name, this placeholder is {total} and is replaced with the status total, not an
     * item name.
     */
    private static final CharSequence itemNamePlaceholder  = "{total}";
    private static final CharSequence ordinalPlaceholder   = "{ordinal}";
    private static final FrameComponentTag componentTag = FrameComponentTag.ITEM_ORDINAL_LABEL;

    /******************************************************************************************/
  public class ItemOrdinalButton extends JButtonExtended
  implements ContextHelpTarget
      {
        /**
         * Read once when the button is created: the button starts collapsible only while
         * accessibility is off.
         */
        private boolean collapsible = ! FocusCycleConfigurer.isAccessibilityEnabled();
        static final long serialVersionUID = 4623846769415898602L;

        /**
         * Private, so only the enclosing label creates the button.
         */
        private ItemOrdinalButton()
          {
          }

        public boolean isCollapsible()
          {
            return collapsible;
          }

        /***************************************************************************************
         * Sets whether this label is collapsible and focusable. A request to make it
         * collapsible is ignored while accessibility is enabled.
         *
         * @param collapsible true iff the caller wishes this label to be collapsible
         **************************************************************************************/

        public void setCollapsible(final boolean collapsible)
          {
            // Only a request to become collapsible is refused under accessibility; turning
            // collapsing off is always honored.
            if (FocusCycleConfigurer.isAccessibilityEnabled()
            && collapsible)
              {
                // With debug logging off, the refusal returns silently.
                if(!log.isDebugEnabled()) return;
                log.debug("");
                return;
              }
            this.collapsible = collapsible;
            // Focusability follows the flag, so a non-collapsible button also drops out of the
            // focus cycle.
            setFocusable(collapsible);
          }

        public void setItemOrdinalKnownText(final String knownText)
          {
            Validator.notNull("",knownText);
            // Replaces the outer template; the shown text changes only at the next updateLabel.
            ItemOrdinalLabel.this.knownText   = knownText;
          }

        public void setItemOrdinalUnknownText(final String unknownText)
          {
            Validator.notNull("",unknownText);
            // As with the known-total template, takes effect at the next updateLabel.
            ItemOrdinalLabel.this.unknownText = unknownText;
          }

        @Override // ContextHelpTarget
        /*******************************************************************************************
         * {@inheritDoc}; being a {@link ContextHelpTarget}
         ******************************************************************************************/

        public void setContextHelpKey(final Object key)
          {
            // Stores the help key as a client property on the button.
            putClientProperty("",key);
          }
      }

    /******************************************************************************************/

    private final ItemOrdinalButton button;
    /**
     * Set only by updateLabel, so it stays false until the first update has produced text.
     */
    private boolean enabled;
    /**
     * Wraps the item name when it follows ordinal text, as in "Question 3 of 10 (Q17)".
     */
    private static final String   itemIDPrefix =              " (" ,
                                  itemIDSuffix =              ")";
    /**
     * Default templates; the button's setters can replace either one, and null is rejected.
     */
    private String knownText   = "Question {ordinal} of {total}",
                   unknownText = "Question {ordinal}";
    private final Sequencer sequencer;
    /**
     * Starts expanded and is flipped only by clicks while the button is collapsible.
     */
    private boolean expanded = true;


    public ItemOrdinalLabel(final MouseListener mouseListener,
                            final Sequencer sequencer)
      {
        Validator.notNull("",mouseListener);
        Validator.notNull("",sequencer);
        this.sequencer = sequencer;

        button = new ItemOrdinalButton();
        button.setName(componentTag.getTagName());
        button.addMouseListener(mouseListener);
        button.addActionListener(this);
        // The button is created hidden; its display is changed later only through the updater.
        button.setVisible(false); // initial display status
      }

    @Override // ActionListener
    /*******************************************************************************************
     * {@inheritDoc}
     *
     * @param ae {@inheritDoc}
     ******************************************************************************************/

    public void actionPerformed(final ActionEvent ae)
      {
        Validator.notNull("",ae);
        // Only events from this button are handled; perform passes the button as source, so it
        // gets through this check.
        if (ae.getSource().equals(button))
          {
            // A click on a non-collapsible button still rebuilds the text without changing
            // expanded.
            if (isButtonCollapsible())
              expanded = !expanded;
            updateLabel();
          }
      }

    /**
     * Ignored.
     *
     * @param messagePump {@inheritDoc}
     *******************************************************************************************/

    @Override
    public void setMessagePump(@Nonnull final MessagePump messagePump)
      {
      }

    @Override // FrameComponent
    /*******************************************************************************************
     * {@inheritDoc}
     ******************************************************************************************/

    public String getComponentName()
      {
        // Returns the tag name that the constructor set on the button.
        return (getView().getName());
      }

    @Override // FocusableComponent
    /*******************************************************************************************
     * Returns the button.
     *
     * @return {@inheritDoc}
     ******************************************************************************************/

    @Nonnull
    public JComponent getFocusComponent()
      {
        return button;
      }

    @Override // FrameComponent
    /*******************************************************************************************
     * {@inheritDoc}
     ******************************************************************************************/

    public String getTagName()
      {
        return componentTag.getTagName();
      }

    /**
     * Returns the composite's button.
     *
     * @return the composite button
     *******************************************************************************************/

    @Override
    public JComponent getView()
      {
        return button;
      }

    /**
     * Returns false.
     *
     * @return {@inheritDoc}
     *******************************************************************************************/

    @Override
    public boolean isAccommodationComponent()
      {
        return false;
      }

    /***************************************************************************************
     * @return true iff the label is collapsible
     **************************************************************************************/

    public boolean isButtonCollapsible()
      {
        return button.isCollapsible();
      }

    /***************************************************************************************
     * Returns whether the label currently has text to display.
     *
     * @return {@inheritDoc}
     **************************************************************************************/

    @Override
    public boolean isEnabled()
      {
        return enabled;
      }

    @Override // FrameComponent
    /*******************************************************************************************
     * {@inheritDoc}; performs an action that is logically equivalent to a button click
     * (irrespective of the button's enabled state).
     ******************************************************************************************/

    public void perform()
      {
        // The synthetic event uses id 1 and an empty command; only its source matters for the
        // check in actionPerformed.
        actionPerformed(new ActionEvent(getView(),1,""));
      }

    /**
     * Ignored.
     *
     * @param keyStrokes {@inheritDoc}
     *******************************************************************************************/

    @Override
    public void registerKeyStroke(@Nonnull final Set<KeyStroke> keyStrokes) {}

    @Override
    /*******************************************************************************************
     * {@inheritDoc}
     *
     * @param was {@inheritDoc}
     * @param is  {@inheritDoc}
     ******************************************************************************************/

    public void updateAvailability(final StateMachine was,final StateMachine is)
      {
        updateLabel();
      }

    /*******************************************************************************************
     * Displays the ordinal of the current test item, if applicable.
     ******************************************************************************************/

    private void updateLabel()
      {
        // The current item is requested only when the sequencer has a current entry; otherwise the
        // text stays empty.
        Item item = sequencer.hasCurrentEntry() ? sequencer.getCurrentItem()
                                            :
                                  null;
        String        labelText = "";
        if (null != item)
          {
            // A null status leaves the ordinal text empty, though the item name may still be added
            // below.
            final ItemJournalStatus status  = item.getSequencingState();
            if(status != null)
              {
                // With the total unknown, ordinal 3 gives "Question 3"; with it known, ordinal 3
                // and total 10 give "Question 3 of 10".
                if (status.isTotalUnknown())
                  {
                    labelText = unknownText.replace(ordinalPlaceholder,
                                                    String.valueOf(status.getOrdinal()));
                  }
                else
                  labelText = knownText.
                    replace(ordinalPlaceholder,String.valueOf(status.getOrdinal())).
                    replace(itemNamePlaceholder,String.valueOf(status.getTotal()));
              }
            // With no ordinal text the name alone is shown; otherwise it is appended in
            // parentheses after the ordinal text.
            if (item.isItemIdentifierShown())
              labelText = labelText.length() == 0 ? item.getName()
                                                              :
                          labelText +itemIDPrefix+ item.getName() +itemIDSuffix;
          }
        // Only an empty string counts as having nothing to show, so a status-less item without a
        // shown identifier leaves the label disabled.
        enabled = labelText.length() != 0;
        // The Swing update is deferred to the event dispatch thread, and expanded and the text are
        // captured now, so each later toggle posts its own update.
        UserInterfaceUtilities.invokeLaterOnEDT
          (new ItemOrdinalLabelUpdater(button, expanded, labelText, null));
      }
  }
