/*
 * Lays out one square button per supplied character in a wrapping flow inside a scroll pane. As a
 * Scrollable it takes the viewport's width, and its preferred height is the row count times the
 * prototype button height. Button size scales with the zoom factor and with the text-entry font
 * size relative to 12. The button matching the strategy's selected character is kept as
 * `currentButton` and drawn with the focus look. lookAndFeelChanged resizes and restyles the
 * buttons. The RestorableDialog.enabled flag shortens both button loops.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.border.LineBorder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;

class CharacterButtonPanel extends JPanel implements Scrollable
{
   /**
    * Base edge in pixels, scaled by getButtonChangeFactor; for example, a factor of 1.0 gives
    * 32x32.
    */
   private static final int SYMBOL_BUTTON_WIDTH = 32;
   private static final int SYMBOL_BUTTON_HEIGHT = 32;
   private static final int GAP = 0;
   private static final Category LOG = Logger.getLogger(CharacterButtonPanel.class);
   /**
    * Unit increment returned for either orientation. It is also subtracted from the block
    * increment, so a block scroll keeps 25 pixels of the previous view in sight.
    */
   private static final int VERTICAL_SCROLL_INCREMENT = 25;
   private static final double DEFAULT_TEXT_ENTRY_FONT_SIZE = 12.0;

   /**
    * Starts at 1x1 so getRowCount divides by a non-zero width before any button exists. It is
    * later replaced by a real button size.
    */
   private Dimension prototypeButtonSize = new Dimension(1, 1);
   /**
    * Set to the size of the supplied list, so it also counts characters that
    * addSymbolButtonsToPanel skipped.
    */
   private int buttonCount = 1;
   private List<JButton> symbolButtons;
   private final CharacterFocusListener symbolButtonFocusListener;
   private List<Character> characters;
   /**
    * The button currently drawn with the focus look, matching the strategy's selected character.
    */
   JButton currentButton;
   private LookAndFeelController lAndFController;
   CharacterSelectorStrategy characterSelectorDlgStrtg;
   CharacterSelectorDialog parentDialog;
   static final long serialVersionUID = -4026399755655831553L;

   CharacterButtonPanel(List<Character> buttonCharacters, LookAndFeelController lookAndFeelController,
         CharacterSelectorStrategy characterSelectorStrategy, CharacterSelectorDialog characterSelectorDialog)
   {
      characters = buttonCharacters;
      lAndFController = lookAndFeelController;
      this.characterSelectorDlgStrtg = characterSelectorStrategy;
      parentDialog = characterSelectorDialog;
      // One focus listener instance is shared by every symbol button.
      symbolButtonFocusListener = new CharacterFocusListener(this, characterSelectorDialog, null);
      // Leading alignment with zero horizontal and vertical gaps, so getRowCount can take the
      // column count as width divided by button width.
      setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
      addSymbolButtonsToPanel();
      setButtonCount(buttonCharacters.size());
      revalidate();
      setBackground(lookAndFeelController.getBackgroundColor());
   }

   JButton getCurrentButton()
   {
      return currentButton;
   }

   @Override
   public Dimension getPreferredScrollableViewportSize()
   {
      // A width of 1 leaves the viewport width to the scroll pane. The height is the full computed
      // preferred height.
      Dimension preferredSize = new Dimension(1, getPreferredSize().height);
      return preferredSize;
   }

   @Override
   public void doLayout()
   {
      // FlowLayout places the buttons first. The preferred height is then recomputed from the real
      // width so the scroll pane knows how tall the wrapped rows are.
      super.doLayout();
      int rowCount = 0;
      int panelWidth = 0;
      panelWidth = getSize().width;
      // Before the panel has a width there are no columns to count, so the preferred size is left
      // unchanged.
      if (panelWidth <= 0)
      {
         return;
      }
      rowCount = getRowCount(panelWidth);
      setPreferredSize(new Dimension(getSize().width, rowCount * prototypeButtonSize.height));
   }

   private int getRowCount(int panelWidth)
   {
      int numColumns;

      // Example: a width of 200 with 32-pixel buttons gives floor(6.25) = 6 columns, and 20
      // buttons give ceil(3.33) = 4 rows. If the width is below one button, the columns are 0, the
      // double division gives Infinity, and the cast yields Integer.MAX_VALUE.
      numColumns = (int) Math.floor((double) panelWidth / prototypeButtonSize.width);
      return (int) Math.ceil((double) buttonCount / numColumns);
   }

   @Override
   public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
   {
      return VERTICAL_SCROLL_INCREMENT;
   }

   @Override
   public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
   {
      return getParent().getSize().height - VERTICAL_SCROLL_INCREMENT;
   }

   @Override
   public boolean getScrollableTracksViewportWidth()
   {
      // Returning true makes the panel as wide as the viewport, so buttons wrap instead of
      // scrolling sideways. Returning false for height lets rows extend past the viewport and
      // scroll vertically.
      return true;
   }

   @Override
   public boolean getScrollableTracksViewportHeight()
   {
      return false;
   }

   private void setButtonCount(int numButtons)
   {
      buttonCount = numButtons;
   }

   public void setPrototypeButtonSize(Dimension buttonSize)
   {
      prototypeButtonSize = buttonSize;
   }

   /**
    * The prototype size is recomputed before the row count so the new preferred height uses the
    * new button size. The focus look is reapplied afterwards because setComponentToNonFocusLook
    * reset every button. When RestorableDialog.enabled is set, the loop returns on its first pass,
    * so no button is restyled and that final step does not run.
    */
   public void lookAndFeelChanged(LookAndFeelController newLookAndFController)
   {
      int numRows = 0;
      boolean restorableFlag = RestorableDialog.enabled;
      setPreferredSizeOfPrototypeButton();
      numRows = getRowCount(getSize().width);
      setPreferredSize(new Dimension(getSize().width, numRows * prototypeButtonSize.height));
      for (JButton nextButton : symbolButtons)
      {
         if (restorableFlag)
         {
            return;
         }
         if (nextButton != null)
         {
            setComponentToNonFocusLook(nextButton);
            // The font comes from the controller passed in, while the colors and sizes use the
            // stored `lAndFController`.
            nextButton.setFont(newLookAndFController.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY, 96));
            createSymbolButtonBorder(nextButton);
            setPreferredSizeOfButton(nextButton);
         }
         if (restorableFlag)
         {
            break;
         }
      }
      setButtonToFocusLook(currentButton);
   }

   final void setComponentToNonFocusLook(JComponent component)
   {
      component.setOpaque(true);
      component.setBackground(lAndFController.getBackgroundColor());
      component.setForeground(lAndFController.getForegroundColor());
   }

   private void createSymbolButtonBorder(JComponent symbolButton)
   {
      // The border is one pixel wide, in the parent dialog's default content text color.
      LineBorder border = new LineBorder(parentDialog.getDefaultContentTextColor(), 1);
      symbolButton.setBorder(border);
   }

   private void addSymbolButtonsToPanel()
   {
      // For each character the parent's zoomed font is checked first. A character the font cannot
      // display is logged with the char, its code formatted through slot 0, and the font name,
      // using slot 1 as the format. It is then skipped unless the restorable flag is set, and with
      // that flag the loop stops after the first added button.
      boolean restorableFlag = RestorableDialog.enabled;
      boolean firstCharacter = true;
      symbolButtons = new ArrayList<JButton>(characters.size());
      for (Character buttonCharacter : characters)
      {
         Font fontForCharacter = parentDialog.getZoomedFont();
         if (!fontForCharacter.canDisplay(buttonCharacter.charValue()))
         {
            String message = String.format(strings[1], buttonCharacter,
                  String.format(strings[0], (int) buttonCharacter), fontForCharacter.getName());
            LOG.error(message);
            if (!restorableFlag)
            {
               continue;
            }
         }
         JButton symbolButton = createSymbolButton(buttonCharacter, fontForCharacter);
         add(symbolButton);
         String currentCharacterText = characterSelectorDlgStrtg.getSelectedCharacter();
         // With no stored selection, the first added button becomes current and its text is
         // written back to the strategy. Otherwise the button whose text equals the stored
         // selection becomes current. Skipped characters do not clear `firstCharacter`, because
         // `continue` comes before that step.
         if (firstCharacter && currentCharacterText == null)
         {
            currentButton = symbolButton;
            characterSelectorDlgStrtg.setSelectedCharacter(currentButton.getText());
            setButtonToFocusLook(symbolButton);
         }
         else if (symbolButton.getText().equals(currentCharacterText))
         {
            currentButton = symbolButton;
            setButtonToFocusLook(symbolButton);
         }
         firstCharacter = false;
         // Overwritten by every added button, so the last one wins. All buttons share the size set
         // by setPreferredSizeOfButton.
         setPrototypeButtonSize(new Dimension(symbolButton.getPreferredSize().width, symbolButton.getPreferredSize().height));
         symbolButtons.add(symbolButton);
         if (restorableFlag)
         {
            break;
         }
      }
   }

   /**
    * The focus look sets the highlight foreground on the background color and makes the button
    * opaque so the background is painted.
    */
   final void setButtonToFocusLook(AbstractButton component)
   {
      component.setOpaque(true);
      component.setForeground(lAndFController.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND));
      component.setBackground(lAndFController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
   }

   private JButton createSymbolButton(char buttonSymbol, Font buttonFont)
   {
      String buttonLabel = String.valueOf(buttonSymbol);
      // The parent dialog creates the button and adds its key listener. This panel sets the font,
      // size, colors and border, attaches the shared focus listener, and gives each button its own
      // double-click listener.
      JButton createButton = parentDialog.createButton(buttonLabel);
      createButton.setFont(buttonFont);
      setPreferredSizeOfButton(createButton);
      setComponentToNonFocusLook(createButton);
      createSymbolButtonBorder(createButton);
      createButton.setBorderPainted(true);
      parentDialog.addSymbolButtonKeyListener(createButton);
      createButton.addFocusListener(symbolButtonFocusListener);
      createButton.addMouseListener(new CharacterDoubleClickListener(this));
      return createButton;
   }

   boolean isSymbolButton(Component buttonComponent)
   {
      // List.contains uses equals, which for these components is identity, so only buttons this
      // panel created match.
      return symbolButtons.contains(buttonComponent);
   }

   private void setPreferredSizeOfButton(JButton button)
   {
      // Example: zoom factor 1.5 with a 16-point text-entry font gives 1.5 × 16 / 12 = 2.0, so the
      // button is 64x64 after rounding.
      double changeFactor = getButtonChangeFactor();
      button.setPreferredSize(new Dimension((int) Math.round(changeFactor * SYMBOL_BUTTON_WIDTH), (int) Math
            .round(changeFactor * SYMBOL_BUTTON_HEIGHT)));
   }

   private void setPreferredSizeOfPrototypeButton()
   {
      double changeFactor = getButtonChangeFactor();
      setPrototypeButtonSize(new Dimension((int) Math.round(changeFactor * SYMBOL_BUTTON_WIDTH),
            (int) Math.round(changeFactor * SYMBOL_BUTTON_HEIGHT)));
   }

   private double getButtonChangeFactor()
   {
      return lAndFController.getZoomFactor().getFactor()
            * (lAndFController.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY).getSize() / DEFAULT_TEXT_ENTRY_FONT_SIZE);
   }

   private static final String[] strings;

   // Decodes the obfuscated string table
   static
   {
      // This uses the same two-pass fill as the other string tables, with keys 97, 88, 86, 59 and
      // 84 repeating by position mod 5. Slot 0 formats the character code and slot 1 is the log
      // message format.
      String[] decoded = new String[2];
      String[] target = decoded;
      int index = 0;
      String encoded = "";
      int state = -1;
   decode: 
      while (true)
      {
         int currentState = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         for (int i = 0; length > i; i++)
         {
            int key;
            switch (i % 5)
            {
            case 0:
               key = 97;
               break;
            case 1:
               key = 88;
               break;
            case 2:
               key = 86;
               break;
            case 3:
               key = 59;
               break;
            default:
               key = 84;
               break;
            }
            chars[i] ^= key;
         }
         String text = (new String(chars)).intern();
         switch(currentState)
         {
         case 0:
            target[index] = text;
            strings = decoded;
            break decode;
         default:
            target[index] = text;
            target = decoded;
            index = 1;
            encoded = "";
            state = 0;
            continue decode;
         }
      }
   }
}
