/*
 * A toolbar panel of text-editing buttons for an essay answer, whose button set and order follow
 * the mediator's toolbar type and its equation-editor flag. The inner EssayButton takes its Action
 * from the mediator and its text, tooltip and icons from the button resources, and StyleButton
 * shows only an icon and uses a painted border as its on/off marker. The order of calls is fixed:
 * setMediator first, then configure (createButtons, layoutGui, updateState), and only after that
 * apply, configureColor, setInputEnabled or the state updates. The undo and redo buttons follow
 * the mediator's undo manager, and both the edit listener and updateState lock on that manager.
 */
package vue.exam.driver.ui.components.essay;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.accessibility.ContextHelpTarget;
import vue.exam.driver.ui.components.CoalescingUndoManager;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.EssayToolbarType;

public class EssayButtonPanel extends JPanel implements MouseListener,
      UndoableEditListener, ContextHelpTarget {

   /**
    * A toolbar button bound to the mediator's Action for its ident, and it keeps the resource
    * icons so that apply can adapt them again later without reloading the resource.
    */
   private class EssayButton extends JButtonExtended implements ContextHelpTarget {
      static final long serialVersionUID = -2611341248701932096L;

      private String ident;

      private ImageIcon defaultIcon;
      private ImageIcon disabledIcon;
      private ImageIcon rolloverIcon;

      /**
       * The mediator must already be set, because the Action is looked up here. setAction may fill
       * in the text and icon from the Action, but configure later overwrites them from the button
       * resource.
       */
      private EssayButton(String ident) {
         Validator.notEmpty(BUTTON_STRINGS[5], ident);
         this.ident = ident;
         this.setName(BUTTON_STRINGS[4] + ident);
         Action action = mediator.getAction(ident);
         Validator.notNull(BUTTON_STRINGS[3], action);
         this.setAction(action);
      }

      /**
       * Restyles the button from the icons cached by the last configure; before any configure they
       * are null, so every icon is cleared. The font comes from getButtonFont, the same source
       * configure uses, so both paths agree.
       */
      public void apply(PanelStyle style) {
         this.setIcon(defaultIcon == null ? null : lookAndFeel.adaptIcon(defaultIcon));
         this.setDisabledIcon(disabledIcon == null ? null : lookAndFeel.adaptIcon(disabledIcon));
         this.setPressedIcon(rolloverIcon == null ? null : lookAndFeel.adaptIcon(rolloverIcon));
         this.setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.adaptIcon(rolloverIcon));
         this.setFont(getButtonFont());
      }

      /**
       * Text and icons are loaded from the resource before the icon setters run, because those
       * setters read the fields that prepareIcons fills. The pressed state reuses the rollover
       * image, and updateUI at the end refreshes the delegate after all the property changes.
       */
      public void configure() {
         Button buttonResource = resourceContainer.getButtonResource(BUTTON_STRINGS[0], ident);

         this.setOpaque(false);
         this.setContentAreaFilled(false);
         this.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
         this.setBackground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND));

         this.setBorderPainted(false);
         this.setFocusPainted(true);
         this.setFont(getButtonFont());
         this.setHorizontalAlignment(SwingConstants.LEFT);
         this.setMargin(DEFAULT_INSETS);
         prepareText(buttonResource);
         prepareIcons(buttonResource);
         this.setIcon(defaultIcon == null ? null : lookAndFeel.adaptIcon(defaultIcon));
         this.setDisabledIcon(disabledIcon == null ? null : lookAndFeel.adaptIcon(disabledIcon));
         this.setPressedIcon(rolloverIcon == null ? null : lookAndFeel.adaptIcon(rolloverIcon));
         this.setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.adaptIcon(rolloverIcon));
         this.updateUI();
      }

      protected Font getButtonFont() {
         return lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
      }

      protected void prepareIcons(Button buttonResource) {
         Validator.notNull(BUTTON_STRINGS[1], buttonResource);

         this.defaultIcon = buttonResource.getImage();
         this.rolloverIcon = buttonResource.getRolloverImage();
         this.disabledIcon = buttonResource.getDisabledImage();
      }

      /**
       * The mnemonic and tooltip are set only when the resource has them, so a missing value
       * leaves whatever the Action already supplied.
       */
      protected void prepareText(Button buttonResource) {
         this.setText(buttonResource.getText());
         if (buttonResource.getMnemonic() != null) this.setMnemonic(buttonResource.getMnemonic().charValue());
         String tooltipText = buttonResource.getToolTips();
         if (tooltipText != null) this.setToolTipText(tooltipText);
      }

      @Override
      public void setContextHelpKey(Object helpKey) {
         // The help key is stored as a client property of the button under a fixed key from
         // BUTTON_STRINGS.
         this.putClientProperty(BUTTON_STRINGS[2], helpKey);
      }
   }

   /**
    * A style toggle button (the bold, italic and underline fields) that shows no text and marks
    * its active state with a painted line border.
    */
   private class StyleButton extends EssayButton {

      static final long serialVersionUID = 1030959792845120207L;

      private StyleButton(String ident) {
         super(ident);
      }

      /**
       * Border thickness is twice the zoom factor, truncated to an int: a factor of 1.5 gives 3
       * and a factor of 1.2 gives 2.4, which becomes 2. The outer empty border adds a 1-pixel gap
       * around the line.
       */
      @Override
      public void configure() {
         super.configure();
         this.setMargin(new Insets(0, 0, 0, 0));
         int borderthickness =
               (int) (lookAndFeel.getZoomFactor().getFactor() * 2.0);
         this.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),
               BorderFactory.createLineBorder(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BORDER),
                     borderthickness)));
      }

      /**
       * The resource text becomes the tooltip, and no mnemonic is set; the resource's own tooltip
       * text is not used.
       */
      @Override
      protected void prepareText(Button buttonResource) {
         this.setText(null);
         this.setToolTipText(buttonResource.getText());
      }

      /**
       * The early return skips a repaint when the active state has not changed.
       */
      protected void updateState(boolean painted) {
         if (painted == this.isBorderPainted()) return;
         this.setBorderPainted(painted);
      }
   }
   private static final Insets DEFAULT_INSETS;
   private static final String UI_BUTTONS;
   private final ErrorHandler errorHandler;
   private final LookAndFeelController lookAndFeel;

   private final ResourceContainer resourceContainer;

   /**
    * Holds only the buttons shown for the current toolbar type, in display order, while the nine
    * fields below always hold every button created.
    */
   private List<EssayButton> buttons = new ArrayList<EssayButton>();

   private EssayMediator mediator;
   private Color mouseOverButtonTextColor;

   private EssayButton copyButton;
   private EssayButton cutButton;
   private EssayButton pasteButton;
   private EssayButton redoButton;
   private EssayButton undoButton;
   private StyleButton boldButton;
   private StyleButton italicButton;
   private StyleButton underlineButton;
   private EssayButton equationEditorButton;

   /**
    * Positions in buttons before which layoutGui puts a horizontal strut to separate button
    * groups.
    */
   private List<Integer> paddingIndices = new ArrayList<Integer>(5);

   private Category LOG = Logger.getLogger(EssayButtonPanel.class);

   static final long serialVersionUID = -3515646148916394136L;

   private static final String[] STRINGS;
   private static final String[] BUTTON_STRINGS;

   static {
      // The two tables are decoded with different masks, so an index into STRINGS and an index
      // into BUTTON_STRINGS are not interchangeable.
      UI_BUTTONS = decode("", 44, 37, 16, 29, 74);
      String[] encoded = {
            // the buttons' context help keys (texts in System.UserInterface.ContextHelp)
            "\\Dci/", // "paste"
            "YKtr", // "undo"
            "YKtx8@L~x", // "underline"
            "^@tr", // "redo"
            "OJ`d", // "copy"
            "NJ|y", // "bold"
            "",
            "EQqq#O", // "italic"
            "OPd", // "cut"
            "ITe|>EJ~X.EQ\177o", // "equationEditor"
            "YKtr", // "undo"
            "\\Dci/", // "paste"
            "OPd", // "cut"
            "YKtx8@L~x", // "underline"
            "ITe|>EJ~X.EQ\177o", // "equationEditor"
            "EQqq#O", // "italic"
            "OJ`d", // "copy"
            "NJ|y", // "bold"
            "^@tr", // "redo"
            "", "", "", ""
      };
      STRINGS = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         STRINGS[i] = decode(encoded[i], 44, 37, 16, 29, 74);
      }
      String[] encodedButtonStrings = { "1M\012\000V\017\032,\007V\020}\027\000V\020R\030\027VLq\012\007R\033", /* "System.UserInterface.Essay" */ "", "", "", "", "" };
      BUTTON_STRINGS = new String[encodedButtonStrings.length];
      for (int i = 0; i < encodedButtonStrings.length; i++) {
         BUTTON_STRINGS[i] = decode(encodedButtonStrings[i], 98, 52, 121, 116, 51);
      }
      DEFAULT_INSETS = new Insets(0, 4, 0, 4);
   }

   // Restores a stored string by XOR-ing each character with a repeating mask.
   private static String decode(String encoded, int... mask) {
      char[] chars = encoded.toCharArray();
      // The mask repeats every mask.length characters, so with five values the character at index
      // 7 is XOR-ed with mask[2]. Interning gives the same instance for equal results.
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char) (chars[i] ^ mask[i % mask.length]);
      }
      return new String(chars).intern();
   }

   public EssayButtonPanel(ErrorHandler errorHandler,
                           LookAndFeelController lookAndFeel, ResourceContainer resourceContainer) {
      Validator.notNull(STRINGS[22], errorHandler);
      Validator.notNull(STRINGS[21], lookAndFeel);
      Validator.notNull(STRINGS[20], resourceContainer);

      this.errorHandler = errorHandler;
      this.lookAndFeel = lookAndFeel;
      this.resourceContainer = resourceContainer;
   }

   public void apply(PanelStyle style) {
      for (EssayButton button : buttons) {
         button.apply(style);
      }
   }

   /**
    * createButtons must run first, because layoutGui places the list it builds and updateState
    * reads undoButton and redoButton.
    */
   public void configure() {
      this.createButtons();
      this.layoutGui();
      this.updateState();
   }

   public void configureColor() {
      this.mouseOverButtonTextColor =
            lookAndFeel.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);
      this.setBackground(lookAndFeel.getBackgroundColor());

      // The bottom separator border is drawn only when some toolbar is shown. Each button is then
      // configured again so it picks up the current colours.
      if (mediator.getToolbarType() != EssayToolbarType.NONE) {
         this.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
               lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER)));
      }

      for (EssayButton button : buttons) button.configure();
   }

   /**
    * Every button is created whatever the toolbar type, so the fields are never null after this
    * runs, but only the selected ones go into the list. With ALL and the equation editor enabled,
    * the edit buttons take positions 0 to 4, a padding index of 5 is added before bold, italic and
    * underline (5 to 7), and 8 is added before the equation editor button at 8.
    */
   private void createButtons() {
      this.buttons = new ArrayList<EssayButton>();

      this.cutButton = new EssayButton(STRINGS[12]);
      this.copyButton = new EssayButton(STRINGS[16]);
      this.pasteButton = new EssayButton(STRINGS[11]);
      this.undoButton = new EssayButton(STRINGS[10]);
      this.redoButton = new EssayButton(STRINGS[18]);
      this.boldButton = new StyleButton(STRINGS[17]);
      this.italicButton = new StyleButton(STRINGS[15]);
      this.underlineButton = new StyleButton(STRINGS[13]);
      this.equationEditorButton = new EssayButton(STRINGS[14]);

      EssayToolbarType toolbarShowing = mediator.getToolbarType();
      if (toolbarShowing == EssayToolbarType.ALL || toolbarShowing == EssayToolbarType.EDIT_ONLY) {
         buttons.add(cutButton);
         buttons.add(copyButton);
         buttons.add(pasteButton);
         buttons.add(undoButton);
         buttons.add(redoButton);
      }
      if (toolbarShowing == EssayToolbarType.ALL || toolbarShowing == EssayToolbarType.STYLE_ONLY) {
         // A padding index is recorded only when an earlier group exists, so the first visible
         // group never gets a leading gap.
         if (!buttons.isEmpty()) paddingIndices.add(buttons.size());
         buttons.add(boldButton);
         buttons.add(italicButton);
         buttons.add(underlineButton);
      }
      if (mediator.isEquationEditorEnabled()) {
         if (!buttons.isEmpty()) paddingIndices.add(buttons.size());
         buttons.add(equationEditorButton);
      }
      // The argument is unused; this call gives each newly created button its fixed help key.
      this.setContextHelpKey(null);
      for (EssayButton button : buttons) {
         button.addMouseListener(this);
         button.configure();
      }
   }

   /**
    * gbc.gridx starts as RELATIVE (-1), so the first increment puts the first component at column
    * 0. In the ALL example, the buttons and the two 35-pixel struts fill columns 0 to 10, and the
    * glue at column 11 takes all extra width so the buttons stay on the left. With NONE, only the
    * glue is added, even when the equation editor button is in the list.
    */
   private void layoutGui() {
      this.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      if (mediator.getToolbarType() != EssayToolbarType.NONE) {
         gbc.weightx = 0.0;
         int i = 0;
         for (EssayButton button : buttons) {
            if (paddingIndices.contains(i++)) {
               gbc.gridx++;
               this.add(Box.createHorizontalStrut(35), gbc);
            }
            gbc.gridx++;
            this.add(button, gbc);
         }
      }
      gbc.weightx = 1.0;
      gbc.gridx++;
      this.add(Box.createGlue(), gbc);
   }

   @Override
   public void mouseClicked(MouseEvent e) {
   }

   @Override
   public void mouseEntered(MouseEvent e) {
      // The hover colour is assigned in configureColor and is applied here to any component this
      // panel listens to.
      e.getComponent().setForeground(mouseOverButtonTextColor);
   }

   @Override
   public void mouseExited(MouseEvent e) {
      // Only JButton sources are refreshed through updateUI when the pointer leaves.
      if (e.getComponent() instanceof JButton) ((JComponent) e.getComponent()).updateUI();
   }

   @Override
   public void mousePressed(MouseEvent e) {
   }

   @Override
   public void mouseReleased(MouseEvent e) {
   }

   public void setMediator(EssayMediator mediator) {
      Validator.notNull(STRINGS[19], mediator);
      this.mediator = mediator;
   }

   /**
    * When input is enabled, undo and redo follow the undo manager through updateState instead of
    * the flag; when it is disabled, they are turned off directly.
    */
   public void setInputEnabled(boolean inputEnabled) {
      copyButton.setEnabled(inputEnabled);
      cutButton.setEnabled(inputEnabled);
      pasteButton.setEnabled(inputEnabled);
      boldButton.setEnabled(inputEnabled);
      italicButton.setEnabled(inputEnabled);
      underlineButton.setEnabled(inputEnabled);
      equationEditorButton.setEnabled(inputEnabled);
      if (inputEnabled) {
         this.updateState();
      } else {
         redoButton.setEnabled(false);
         undoButton.setEnabled(false);
      }
   }

   @Override
   public void undoableEditHappened(UndoableEditEvent e) {
      // Holding the manager's lock for the add and the refresh keeps the button states matched to
      // the edit just added; updateState takes the same monitor again, which Java allows. Any
      // failure goes to the error handler instead of propagating into the document's event
      // dispatch.
      CoalescingUndoManager undoManager = mediator.getUndoManager();
      synchronized (undoManager) {
         try {
            undoManager.addEdit(e.getEdit());
            this.updateState();
         } catch (Throwable t) {
            errorHandler.handleError(t);
         }
      }
   }

   public void updateButtonStates(boolean boldIsActive,
                                  boolean italicIsActive, boolean underlineIsActive) {
      // a painted border marks a style button as active
      boldButton.updateState(boldIsActive);
      // Each call repaints only when its flag differs from the current border state.
      italicButton.updateState(italicIsActive);
      underlineButton.updateState(underlineIsActive);
   }

   /**
    * Reads canRedo and canUndo under the manager's lock, so the two results come from one
    * consistent state.
    */
   public void updateState() {
      CoalescingUndoManager undoManager = mediator.getUndoManager();
      synchronized (undoManager) {
         redoButton.setEnabled(undoManager.canRedo());
         undoButton.setEnabled(undoManager.canUndo());
      }
   }

   @Override
   public void setContextHelpKey(Object helpKey) {
      // Every button gets its own fixed key from STRINGS, whatever helpKey is, so all nine fields
      // must already be created.
      LOG.info(STRINGS[6]);
      this.cutButton.setContextHelpKey(STRINGS[8]);
      this.copyButton.setContextHelpKey(STRINGS[4]);
      this.pasteButton.setContextHelpKey(STRINGS[0]);
      this.redoButton.setContextHelpKey(STRINGS[3]);
      this.undoButton.setContextHelpKey(STRINGS[1]);
      this.boldButton.setContextHelpKey(STRINGS[5]);
      this.italicButton.setContextHelpKey(STRINGS[7]);
      this.underlineButton.setContextHelpKey(STRINGS[2]);
      this.equationEditorButton.setContextHelpKey(STRINGS[9]);
   }
}
