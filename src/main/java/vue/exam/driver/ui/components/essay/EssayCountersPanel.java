package vue.exam.driver.ui.components.essay;

import com.vue.core.ui.component.JLabelExtended;
import com.vue.util.Validator;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controllers.validator.CharacterCounter;

/**
 * An instance of this class represents and renders the word and character counters of the essay question's user interface. Each counter is only shown when the {@link EssayMediator} enables it.
 * @see EssayMediator
 * @see ResourceContainer
 */
public final class EssayCountersPanel extends JPanel {

    /** Decoded strings: resource keys, placeholder names and argument names for the null checks. */
    private static final String[] BUNDLE_KEYS = new String[10];

    /** Restricted class version control used for serialization. */
    static final long serialVersionUID = -7266469410370364273L;

    /* Decodes the XOR-encoded string table. */
    static {
        final String[] encoded = {
            "jQ2\024\017T\006\024\023\017Ka/\024\017KN \003\017\027m2\023\013@", // "System.UserInterface.Essay"
            "NG3\004)V]/\024", // "wordCount"
            "Z@ \022\013Z\\$\022)V]/\024", // "characterCount"
            "", "", "", "", "",
            "B_.\022\016JU", // "{words}"
            "BK)\001\030XK5\005\030JU", // "{characters}"
        };
        for (int index = 0; index < encoded.length; index++) {
            char [] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:  key = 57; break;
                case 1:  key = 40; break;
                case 2:  key = 65; break;
                case 3:  key = 96; break;
                default: key = 106; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            BUNDLE_KEYS[index] = new String(chars).intern();
        }
    }
    //---------------------------------------CONSTANT FIELDS---------------------------------------//

    /** A resource provider used to retrieve localized strings. */
    private final ResourceContainer resourceContainer;

    /** A reference to the look and feel controller that supplies the colours and fonts of the panel. */
    private final LookAndFeelController lookAndFeel;

    /** A reference to the user interface controller is needed to access method that replaces properties resources placeholders with actual running values. */
    private final UserInterfaceController uiController;

    /** Counts the number of words in a given string. */
    private final CharacterCounter wordCountProvider;

    //-----------------------------------------RUNTIME FIELDS--------------------------------------//

    /** Localized template for the character count label (its placeholder is replaced with the current count). */
    private String characterCountText;

    /** Localized template for the word count label (its placeholder is replaced with the current count). */
    private String wordCountText;

    /** The mediator tells which of the counters are visible. */
    private EssayMediator mediator;

    /** The label that will be updated to show the number of keyed in characters. Only created when the mediator enables the character counter. */
    private JLabelExtended characterCountLabel;

    /** The label that will be updated to show the number of keyed in words. Only created when the mediator enables the word counter. */
    private JLabelExtended wordCountLabel;

    //-----------------------------------------CONSTRUCTORS----------------------------------------//

    public EssayCountersPanel(final LookAndFeelController lookAndFeel,
                              final ResourceContainer resourceContainer,
                              final UserInterfaceController uiController,
                              final CharacterCounter counter) {
        Validator.notNull(BUNDLE_KEYS[7], lookAndFeel);
        Validator.notNull(BUNDLE_KEYS[4], resourceContainer);
        Validator.notNull(BUNDLE_KEYS[6], uiController);
        Validator.notNull(BUNDLE_KEYS[5], counter);

        this.lookAndFeel = lookAndFeel;
        this.resourceContainer = resourceContainer;
        this.uiController = uiController;
        this.wordCountProvider = counter;
    }

    //---------------------------------------------METHODS------------------------------------------//

    /**
     * Reapplies the current label font to the visible counter labels.
     * @param style  The style being applied (not used).
     */
    public void apply(final PanelStyle style) {
        final Font counterLabelFont = getLabelFont();
        if (mediator.isWordCountVisible())
            wordCountLabel.setFont(counterLabelFont);
        if (mediator.isCharacterCountVisible())
            characterCountLabel.setFont(counterLabelFont);
    }

    /** Creates the enabled counter labels, lays them out and shows the initial counts. */
    public void configure() {
        final Font counterLabelFont = getLabelFont();
        if (mediator.isCharacterCountVisible()) {
            this.characterCountText = resourceContainer.getPropertyResource(BUNDLE_KEYS[0], BUNDLE_KEYS[2]);
            this.characterCountLabel = new JLabelExtended();
            characterCountLabel.setFont(counterLabelFont);
        }
        if (mediator.isWordCountVisible()) {
            this.wordCountText = resourceContainer.getPropertyResource(BUNDLE_KEYS[0], BUNDLE_KEYS[1]);
            this.wordCountLabel = new JLabelExtended();
            wordCountLabel.setFont(counterLabelFont);
        }
        layoutGui();
        updateLabels(""); //initialize text
    }

    /** Configures the background, border and label colours from the look and feel controller. */
    public void configureColor() {
        setBackground(lookAndFeel.getBackgroundColor());
        setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER)));

        if (mediator.isWordCountVisible())
            wordCountLabel.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        if (mediator.isCharacterCountVisible())
            characterCountLabel.setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
    }

    /** @return  The 'small' font used for the counter labels. */
    private Font getLabelFont() {
        return lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
    }

    private void layoutGui() {
        setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 10, 2, 2);
        c.weightx = 0;
        c.gridx = 0;
        if (mediator.isWordCountVisible()) {
            add(wordCountLabel, c);
            c.weightx = 0;
            c.gridx++;
            add(new JLabel(), c);
        }
        if (mediator.isCharacterCountVisible()) {
            c.weightx = 0;
            c.gridx++;
            add(characterCountLabel, c);
        }

        //*** Add an easy elastic filling zone to the right of the components.
        c.weightx = 1;
        c.gridx++;
        add(new JLabel(), c);
    }

    /**
     * Sets the mediator that decides which counters are shown.
     * @param mediator  The mediator telling which of the counters are visible; must not be null.
     */
    public void setMediator(final EssayMediator mediator) {
        Validator.notNull(BUNDLE_KEYS[3], mediator);
        this.mediator = mediator;
    }

    /** @return  TRUE if the counter panel needs to be displayed (character count label or word count label are visible). */
    public boolean shouldDisplay() {
        return mediator.isWordCountVisible() || mediator.isCharacterCountVisible();
    }

    /**
     * Updates the counts shown by the visible counter labels.
     * @param inputText  The essay input text to be evaluated; null counts as no characters.
     */
    public void updateLabels(final String inputText) {
        if (mediator.isCharacterCountVisible()) {
            final int numberOfCharacters = inputText == null ? 0 : inputText.length();
            final String toolTip = uiController.replacePlaceholders(characterCountText, BUNDLE_KEYS[9], Integer.valueOf(numberOfCharacters));
            characterCountLabel.setText(toolTip);
        }
        if (mediator.isWordCountVisible()) {
            final int numberOfWords = wordCountProvider.countWords(inputText);
            final String toolTip = uiController.replacePlaceholders(wordCountText, BUNDLE_KEYS[8], Integer.valueOf(numberOfWords));
            wordCountLabel.setText(toolTip);
        }
    }
}
