/*
 * Builds a row of add, delete and view buttons whose Actions come from the map given to configure,
 * and whose text, mnemonic, tooltip and icons come from the resource container, keyed by each
 * button's ident. configure is the required entry point. It stores the actions, creates the
 * buttons, sets the colors, configures each button from resources and then lays them out from left
 * to right. The button fields stay null until configure runs, so the setEnabled methods and
 * setInputEnabled must be called after it. A shared mouse listener changes the text color on
 * hover, and apply adapts the icons and font for a panel style.
 */
package vue.exam.driver.ui.components.scannedresponse;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Button panel for the scanned response panel.
 */
public class ScannedResponseButtonPanel extends JPanel {

    public static final int TAB_SIZE = 5;

    /**
     * IDENTs of the buttons of this panel
     */
    public static final String IDENT_ADD = decode("\\q6"); // "add"
    public static final String IDENT_DELETE = decode("Yp>i_X"); // "delete"
    public static final String IDENT_VIEW = decode("K|7{"); // "view"

    /**
     * Zero top and bottom and TAB_SIZE (5) left and right; configure sets this as the margin of
     * every button.
     */
    private static final Insets DEFAULT_INSETS = new Insets(0, TAB_SIZE, 0, TAB_SIZE);

    private static final String UI_BUTTONS = decode("");

    /**
     * Strings are stored XOR-encoded and decoded on class load.
     */
    private static final String[] STRINGS = {decode(""), decode("")};

    /**
     * Strings used by the action buttons, stored XOR-encoded.
     */
    private static final String[] BUTTON_STRINGS = {
            decodeButtonString("R2I~\037leoy\037s\002T~\037s-[i\037/\030Yk\024o.^X\037r;Ud\011d") /* "System.UserInterface.ScannedResponse" */, decodeButtonString(""), decodeButtonString(""), decodeButtonString("")
    };

    static final long serialVersionUID = 6325150883855060223L;

    /**
     * IDENT -> Action
     */
    private final Map<String, Action> identToActionMap = new HashMap<String, Action>();

    /**
     * Look'n'Feel'er
     */
    private final LookAndFeelController lookAndFeel;

    /**
     * Ressourcen Cointainer
     */
    private final ResourceContainer resourceContainer;

    private List<ActionButton> buttons = new ArrayList<ActionButton>();

    /**
     * Assigned by configureColor and read by the hover listener each time an event arrives, so it
     * is null before the first configureColor call.
     */
    Color mouseOverButtonTextColor;

    /**
     * Assigned only by createButtons; these are the same objects held in buttons.
     */
    private ActionButton addButton;
    private ActionButton deleteButton;
    private ActionButton viewButton;

    /**
     * Konstruktor
     *
     * @param pLookAndFeel optic
     * @param container    resource container
     */
    public ScannedResponseButtonPanel(LookAndFeelController pLookAndFeel, ResourceContainer container) {
        // Only stores its collaborators; no child component exists until configure is called.
        super();
        Validator.notNull(STRINGS[1], pLookAndFeel);
        Validator.notNull(STRINGS[0], container);
        lookAndFeel = pLookAndFeel;
        resourceContainer = container;
    }

    /**
     * Decodes a string of this panel stored XOR-encoded with a five-character key.
     */
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys picked by its index mod 5; for example, index 7
        // gives 7 % 5 = 2 and key 82. Because XOR undoes itself, applying the same keys again
        // restores the input. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Decodes a string of the action buttons stored XOR-encoded with a five-character key.
     */
    private static String decodeButtonString(String encoded) {
        // Uses the same scheme as decode with another five-key cycle; for example, index 6 gives 6
        // % 5 = 1 and key 75.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Interface
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Apply the panel style to all buttons.
     */
    public void apply(PanelStyle panelStyle) {
        // Before configure the list is empty, so this does nothing.
        for (ActionButton button : buttons) {
            button.apply(panelStyle);
        }
    }

    /**
     * Konfiguriere alle Buttons gemäß Sprache und Interface etc
     */
    public void configure(Map<String, Action> actions) {
        // Must come before createButtons, because each ActionButton constructor looks up its
        // Action in this map by ident. An ident with no entry gives a null action to
        // Validator.notNull. Keys already present are replaced.
        identToActionMap.putAll(actions);
        createButtons();
        configureColor();
        for (ActionButton button : buttons) {
            button.configure();
        }
        // Runs last, so buttons are added to the panel only after they are fully configured.
        layoutGui();
    }

    /**
     * Konfiguriere die Farben des Panels und aller Buttons
     */
    public void configureColor() {
        // Not applied here; the hover listener uses it when the mouse enters an enabled button.
        mouseOverButtonTextColor = lookAndFeel.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);
        setBackground(lookAndFeel.getBackgroundColor());
        // A 2-pixel line on the bottom edge only.
        setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
                lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER)));
        // Re-runs each button's configure so it takes the current foreground and background
        // colors.
        for (ActionButton button : buttons) {
            button.configure();
        }
    }

    /**
     * Create all list buttons.
     */
    private void createButtons() {
        // A new list on each call, so apply and configureColor reach only the latest buttons.
        buttons = new ArrayList<ScannedResponseButtonPanel.ActionButton>();

        addButton = new ActionButton(IDENT_ADD);
        deleteButton = new ActionButton(IDENT_DELETE);
        // Delete and view start disabled, while add starts enabled.
        deleteButton.setEnabled(false);
        viewButton = new ActionButton(IDENT_VIEW);
        viewButton.setEnabled(false);

        buttons.add(addButton);
        buttons.add(deleteButton);
        buttons.add(viewButton);

        // One listener instance serves all three buttons and finds the hovered one through the
        // event's component.
        final ButtonHoverListener buttonHoverListener = new ButtonHoverListener();
        for (ActionButton button : buttons) {
            button.addMouseListener(buttonHoverListener);
        }
    }

    /**
     * Layout GUI.
     */
    private void layoutGui() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // Every cell keeps WEST, so buttons sit at the left of their cells.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        add(addButton, gbc);

        gbc.gridx = 1;
        add(deleteButton, gbc);

        gbc.gridx = 2;
        add(viewButton, gbc);

        // The glue goes in column 3 (gridx++ from 2) with weightx 1, so it takes all spare width
        // and the three buttons, with weight 0, stay packed at the left.
        gbc.weightx = 1;
        gbc.gridx++;
        add(Box.createGlue(), gbc);
    }

    public void setEnabledAdd(boolean bEnabled) {
        addButton.setEnabled(bEnabled);
    }

    public void setEnabledDelete(boolean bEnabled) {
        deleteButton.setEnabled(bEnabled);
    }

    public void setEnabledView(boolean bEnabled) {
        viewButton.setEnabled(bEnabled);
    }

    /**
     * Enable or disable the input buttons: add, delete, and view.
     *
     * @param bEnabled true for enabled input buttons.
     */
    public void setInputEnabled(boolean bEnabled) {
        // Sets all three to the same state; enabling here also turns on delete and view with no
        // further check.
        addButton.setEnabled(bEnabled);
        deleteButton.setEnabled(bEnabled);
        viewButton.setEnabled(bEnabled);
    }

    /**
     * Shows the rollover text color while the mouse is over a button.
     */
    private class ButtonHoverListener extends MouseAdapter {

        @Override
        public void mouseEntered(MouseEvent e) {
            Component source = e.getComponent();
            // Disabled buttons keep their color when the mouse enters.
            if (source.isEnabled()) {
                source.setForeground(mouseOverButtonTextColor);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Runs for disabled buttons too, always returning to the FOREGROUND color.
            e.getComponent().setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        }
    }

    private class ActionButton extends JButtonExtended {

        /**
         * for serialiazable
         */
        static final long serialVersionUID = -3393030793205786603L;

        private String ident;

        private ImageIcon defaultIcon;
        private ImageIcon disabledIcon;
        private ImageIcon rolloverIcon;

        /**
         * The ident is stored because configure later uses it as the resource key for this button.
         */
        private ActionButton(final String pIdent) {
            super();
            Validator.notEmpty(BUTTON_STRINGS[2], pIdent);
            ident = pIdent;
            Action action = identToActionMap.get(pIdent);
            Validator.notNull(BUTTON_STRINGS[1], action);
            // setAction copies properties such as the text from the Action; prepareText in
            // configure later replaces that text with the resource's text.
            setAction(action);
        }

        public void apply(final PanelStyle pPanelStyle) {
            // Adapts the raw icons kept in the fields. Until configure has called prepareIcons,
            // all three are null and the button gets no icons. The pressed and rollover icons both
            // use rolloverIcon.
            setIcon((defaultIcon == null) ? null : lookAndFeel.adaptIcon(defaultIcon));
            setDisabledIcon((disabledIcon == null) ? null : lookAndFeel.adaptIcon(disabledIcon));
            setPressedIcon((rolloverIcon == null) ? null : lookAndFeel.adaptIcon(rolloverIcon));
            setRolloverIcon((rolloverIcon == null) ? null : lookAndFeel.adaptIcon(rolloverIcon));
            setFont(getButtonFont());
        }

        /**
         * Konfiguriere den Button gemäß Sprache und Interface etc
         */
        public void configure() {
            // The resource is looked up on each call, so a later configure picks up changed
            // resources.
            Button resourceButton = resourceContainer.getButtonResource(BUTTON_STRINGS[0], ident);

            // Not opaque and no content fill, so the panel background shows through the button.
            setOpaque(false);
            setContentAreaFilled(false);
            setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
            setBackground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
            setBorderPainted(false);
            setFocusPainted(true);
            setFont(getButtonFont());
            setHorizontalAlignment(SwingConstants.LEFT);
            setMargin(DEFAULT_INSETS);
            // Text comes before icons; prepareIcons needs a non-null resource button, which
            // Validator.notNull checks.
            prepareText(resourceButton);
            prepareIcons(resourceButton);
            // The fields keep the unadapted icons so apply can adapt them again for another style.
            setIcon((defaultIcon == null) ? null : lookAndFeel.adaptIcon(defaultIcon));
            setDisabledIcon((disabledIcon == null) ? null : lookAndFeel.adaptIcon(disabledIcon));
            setPressedIcon((rolloverIcon == null) ? null : lookAndFeel.adaptIcon(rolloverIcon));
            setRolloverIcon((rolloverIcon == null) ? null : lookAndFeel.adaptIcon(rolloverIcon));

            // Reinstalls the UI delegate after the properties above have changed.
            updateUI();
        }

        protected Font getButtonFont() {
            return lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
        }

        protected void prepareIcons(Button pButton) {
            Validator.notNull(BUTTON_STRINGS[3], pButton);
            defaultIcon = pButton.getImage();
            rolloverIcon = pButton.getRolloverImage();
            disabledIcon = pButton.getDisabledImage();
        }

        protected void prepareText(Button pButton) {
            setText(pButton.getText());
            // Set only when the resource defines a mnemonic; otherwise the earlier mnemonic stays.
            if (pButton.getMnemonic() != null) {
                setMnemonic(pButton.getMnemonic().charValue());
            }
            String toolTips = pButton.getToolTips();
            // A null tooltip leaves any earlier tooltip in place.
            if (toolTips != null) {
                setToolTipText(toolTips);
            }
        }
    }

}
