package vue.exam.driver.ui.dialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Hot key manager for the button panel.
 */
class SymbolPickerKeyListener
    extends KeyAdapter
{
    @Override
    public void keyPressed(final KeyEvent keyEvent)
    {
        switch (keyEvent.getKeyCode())
        {
            case 32: /* space - fall-through, same as enter */
            case 10: /* enter */
                selectorDialog.insertText(
                        selectorDialog.symbolPickerPanel.getCurrentButton().
                            getText(), true);
                break;

            case 127: /* delete */
                selectorDialog.deleteOneCharacter(false);
                break;

            case 8: /* backspace */
                selectorDialog.deleteOneCharacter(true);
                break;

            case 37: /* left arrow */
                moveFocus(keyEvent);
                break;

            case 38: /* up arrow */
                moveFocus(keyEvent);
                break;

            case 39: /* right arrow - fall-through - same as down arrow */
            case 40: /* down arrow */
                moveFocus(keyEvent);
                break;

            case 27: /* escape */
                break;

            default:
                selectorDialog.insertCharacter(keyEvent);

                break;
        }
    }

    /**
     * Move the focus along the arrows of the keyboard.
     * @param keyEvent to decode.
     * @pre $none
     * @post $none
     */
    private void moveFocus(final KeyEvent keyEvent)
    {
        JButton targetButton =
            selectorDialog.symbolPickerPanel.getCurrentButton();

        calculate:
        {
            switch (keyEvent.getKeyCode())
            {
                case 37: /* left arrow */
                    if (hasLeftSymbol(targetButton))
                    {
                        targetButton = leftButton(targetButton);
                    }

                    break calculate;

                case 38: /* up arrow */
                    if (hasUpSymbol(targetButton))
                    {
                        targetButton = upButton(targetButton);
                    }

                    break calculate;

                case 39: /* right arrow */
                    if (hasRightSymbol(targetButton))
                    {
                        targetButton = rightButton(targetButton);
                    }

                    break calculate;

                case 40: /* down arrow */
                    if (hasDownSymbol(targetButton))
                    {
                        targetButton = downButton(targetButton);
                    }

                    break calculate;

                default:
                    break calculate;
            }
        }

        targetButton.requestFocus();
    }

    private JButton leftButton(final JButton targetButton)
    {
        return (JButton)neighbourAt(targetButton, -1, 0);
    }

    /**
     * Pixel sampling of the character space above the button.
     * @param targetButton to sample
     * @return the button to that side or null
     * @pre targetButton!=null
     * @post $none
     */
    private JButton upButton(final JButton targetButton)
    {
        return (JButton)neighbourAt(targetButton, 0, -1);
    }

    /**
     * Pixel sampling of the character space below the button.
     * @param targetButton to sample
     * @return the button to that side or null
     * @pre targetButton!=null
     * @post $none
     */
    private JButton downButton(final JButton targetButton)
    {
        return (JButton)neighbourAt(targetButton, 0, 1);
    }

    /**
     * Does this button have a symbol button to its right?
     * @param targetButton is to be sampled.
     * @return an indication.
     * @pre $none
     * @post $none
     */
    private boolean hasRightSymbol(final JButton targetButton)
    {
        return selectorDialog.symbolPickerPanel.
            isSymbolButton(neighbourAt(targetButton, 1, 0));
    }

    /**
     * Pixel sampling of the character space to the right of the
     * button.
     * @param targetButton to sample
     * @return the button to that side or null
     * @pre targetButton!=null
     * @post $none
     */
    private JButton rightButton(final JButton targetButton)
    {
        return (JButton)neighbourAt(targetButton, 1, 0);
    }

    /**
     * Does this button have a symbol button to its left?
     * @param targetButton is to be sampled.
     * @return an indication.
     * @pre $none
     * @post $none
     */
    private boolean hasLeftSymbol(final JButton targetButton)
    {
        return selectorDialog.symbolPickerPanel.
            isSymbolButton(neighbourAt(targetButton, -1, 0));
    }

    /**
     * Does this button have a symbol button below its character?
     * @param targetButton is to be sampled.
     * @return an indication.
     * @pre $none
     * @post $none
     */
    private boolean hasDownSymbol(final JButton targetButton)
    {
        return selectorDialog.symbolPickerPanel.
            isSymbolButton(neighbourAt(targetButton, 0, 1));
    }

    /**
     * Does this button have a symbol button above its character?
     * @param targetButton is to be sampled.
     * @return an indication.
     * @pre targetButton!=null
     * @post $none
     */
    private boolean hasUpSymbol(final JButton targetButton)
    {
        return selectorDialog.symbolPickerPanel.
            isSymbolButton(neighbourAt(targetButton, 0, -1));
    }

    /**
     * Pixel sampling of the character space at the given offset, counted in
     * buttons, from the button.
     * @param targetButton to sample
     * @return the component at that place or null
     * @pre targetButton!=null
     * @post $none
     */
    private Component neighbourAt(final JButton targetButton,
                                  final int xOffsetInButtons,
                                  final int yOffsetInButtons)
    {
        final Point topLeft = targetButton.getLocation();
        final int candidateNeighbourWidth = targetButton.getWidth();
        final int candidateNeighbourHeight = targetButton.getHeight();
        final Point midpoint = new Point(
            topLeft.x + candidateNeighbourWidth / 2,
            topLeft.y + candidateNeighbourHeight / 2);

        final FlowLayout layout = (FlowLayout)
            selectorDialog.symbolPickerPanel.getLayout();
        final int vGap = layout.getVgap();
        final int hGap = layout.getHgap();

        final Point neighbourMidpoint = new Point(
            midpoint.x +
                xOffsetInButtons * (candidateNeighbourWidth + vGap),
            midpoint.y +
                yOffsetInButtons * (candidateNeighbourHeight + hGap));
        final Component targetNeighbour = selectorDialog.symbolPickerPanel.
            getComponentAt(neighbourMidpoint);

        return targetNeighbour;
    }

    private final CharacterSelectorDialog selectorDialog;

    /**
     * Composition.
     * @param symbolPickerDialog to manage
     * @pre $none
     * @post $none
     */
    private SymbolPickerKeyListener(
        final CharacterSelectorDialog symbolPickerDialog)
    {
        selectorDialog = symbolPickerDialog;
    }

    SymbolPickerKeyListener(
        final CharacterSelectorDialog symbolPickerDialog, final AccessTag tag)
    {
        this(symbolPickerDialog);
    }
}
