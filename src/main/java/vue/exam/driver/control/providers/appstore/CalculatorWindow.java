/*
 * Shows a calculator inside an always-on-top dialog. start builds the dialog through createDialog,
 * which fills it by calling refreshCalculator and centres it on the look-and-feel controller's
 * graphics device. stop hides the dialog, stops every calculator created so far and disposes of
 * the dialog. The package-visible mode field is shared with ModeSelectionListener, which changes
 * it and calls refreshCalculator to swap the dialog's contents. A calculator is created for a mode
 * the first time that mode is shown and is kept for the life of the window; a kept calculator is
 * reset when it is shown again. Labels, colours and the icon are looked up in the resource
 * container under keys from a string table decoded when the class loads.
 */
package vue.exam.driver.control.providers.appstore;

import com.vue.calculator.Calculator;
import com.vue.calculator.CalculatorFactory;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.CalculatorMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.CalculatorDialog;

public class CalculatorWindow
        implements Application {
    private static final Logger logger = Logger.getLogger(CalculatorWindow.class);
    private static final String hexPrefix;
    private static final String titleKey;
    private static final String menuKey;
    private static final String colorKey;

    /**
     * Only validates and records its arguments; no Swing component exists until start. The initial
     * mode is copied from the descriptor.
     */
    public CalculatorWindow(CalculatorDescriptor descriptor, LookAndFeelController lookAndFeel, ResourceContainer resources) {
        Validator.notNull(strings[5], descriptor);
        Validator.notNull(strings[3], lookAndFeel);
        Validator.notNull(strings[4], resources);
        this.descriptor = descriptor;
        this.resources = resources;
        this.lookAndFeel = lookAndFeel;
        mode = descriptor.getMode();
    }

    private JDialog createDialog() {
        // The dialog field must be assigned before refreshCalculator runs, because
        // refreshCalculator adds its panel to that field.
        dialog = new CalculatorDialog(lookAndFeel, resources, true, this);
        final String title = resources.getPropertyResource(menuKey, strings[7]);
        dialog.setTitle(title);
        dialog.setAlwaysOnTop(true);
        // Closing the dialog only hides it; WindowCloseHandler is registered to react to the
        // close.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dialog.setResizable(false);
        final ImageIcon icon = resources.getImageResource(strings[8], strings[9]);
        // This assumes the resource container returns an icon; the image is taken from it without
        // a null check.
        dialog.setIconImage(icon.getImage());
        dialog.addWindowListener(new WindowCloseHandler(this));
        // The content is built before pack so the packed size reflects the calculator panel and
        // menu.
        refreshCalculator();
        dialog.pack();
        final GraphicsConfiguration gc = lookAndFeel.getGraphicsDevice().getDefaultConfiguration();
        final Rectangle screenBounds = gc.getBounds();
        // Centres the dialog on the device's default screen. For example, a 1920-pixel-wide screen
        // and a 320-pixel-wide dialog give left = 800. That offset is added to the screen's own x
        // so that screens which do not start at 0 also work.
        final int left = (int) ((screenBounds.getWidth() - dialog.getWidth()) / 2.0D);
        final int top = (int) ((screenBounds.getHeight() - dialog.getHeight()) / 2.0D);
        final Point loc = new Point(screenBounds.x + left, screenBounds.y + top);
        dialog.setLocation(loc);
        return dialog;
    }

    @Nullable
    private JMenuBar createMenuBar() {
        final JMenuBar menuBar = createStyledMenuBar();
        final String calculator = resources.getPropertyResource(menuKey, strings[0]);
        final JMenu calculatorMenu = createMenu(calculator);
        final Iterator it = descriptor.getModes().iterator();
        while (it.hasNext()) {
            final CalculatorMode calcMode = (CalculatorMode) it.next();
            calculatorMenu.add(createMenuItem(calcMode));
        }
        menuBar.add(calculatorMenu);
        return calculatorMenu.getMenuComponentCount() > 1 ? menuBar : null;
    }

    private JMenuItem createMenuItem(CalculatorMode calcMode) {
        // The mode's toString value serves as the resource key for the item's label.
        final String propText = resources.getPropertyResource(menuKey, calcMode.toString());
        final JMenuItem plain = new JMenuItem(propText);
        plain.setForeground(resources.getColorResource(colorKey, strings[2], true));
        plain.setBackground(resources.getColorResource(colorKey, strings[1], true));
        applyMnemonic(plain, calcMode);
        // Each item gets its own listener bound to this window and to the item's mode.
        plain.addActionListener(new ModeSelectionListener(this, calcMode));
        return plain;
    }

    private JMenu createMenu(String s) {
        final JMenu menu = new JMenu(s);
        menu.setForeground(resources.getColorResource(colorKey, strings[2], true));
        menu.setBackground(resources.getColorResource(colorKey, strings[1], true));
        menu.setMnemonic(parseMnemonic(resources.getPropertyResource(menuKey, strings[10])));
        return menu;
    }

    private JMenuBar createStyledMenuBar() {
        final JMenuBar menuBar = new JMenuBar();
        menuBar.setForeground(resources.getColorResource(colorKey, strings[2], true));
        menuBar.setBackground(resources.getColorResource(colorKey, strings[1], true));
        return menuBar;
    }

    /**
     * Chooses the mnemonic resource key for the mode. With assertions off, an unexpected mode
     * leaves the key null and the lookup is still made.
     */
    private void applyMnemonic(JMenuItem menuItem, CalculatorMode calcMode) {
        String mnemonicResource = null;
        switch (calcMode) {
            case FINANCIAL:
                mnemonicResource = strings[14];
                break;
            case SCIENTIFIC:
                mnemonicResource = strings[15];
                break;
            case STANDARD:
                mnemonicResource = strings[16];
                break;
            default:
                assert false;
                break;
        }
        menuItem.setMnemonic(parseMnemonic(resources.getPropertyResource(menuKey, mnemonicResource)));
    }

    /**
     * Text that starts with the hex prefix is parsed in base 16 after the prefix, and any other
     * text in decimal. The prefix followed by "4D" gives 77, the same as plain "77". Non-numeric
     * text throws NumberFormatException.
     */
    private static int parseMnemonic(String text) {
        if (text.startsWith(hexPrefix)) {
            final String hex = text.substring(hexPrefix.length());
            return Integer.parseInt(hex, 16);
        }
        return Integer.parseInt(text);
    }

    /**
     * Rebuilds the dialog's contents for the current mode. It removes the previous panel, takes or
     * creates that mode's calculator, wraps it with an optional mode menu and adds the result to
     * the dialog. Each mode's panel gets a fixed preferred size for pack to honour.
     */
    final void refreshCalculator() {
        boolean recentlyCreated = false;
        // contentPanel is null on the first call made from createDialog, so there is nothing to
        // remove then.
        if (contentPanel != null) dialog.remove(contentPanel);
        Calculator calc;
        switch (mode) {
            case FINANCIAL:
                if (financialCalculator == null) {
                    financialCalculator = CalculatorFactory.createScientificCalculator();
                    recentlyCreated = true;
                }
                calc = financialCalculator;
                break;
            case SCIENTIFIC:
                if (scientificCalculator == null) {
                    scientificCalculator = CalculatorFactory.createScientificCalculator();
                    recentlyCreated = true;
                }
                calc = scientificCalculator;
                break;
            case STANDARD:
                if (standardCalculator == null) {
                    standardCalculator = CalculatorFactory.createStandardCalculator();
                    recentlyCreated = true;
                }
                calc = standardCalculator;
                break;
            default:
                throw new RuntimeException(strings[11] + mode.toString());
        }
        final JPanel calcPanel = new JPanel(new BorderLayout());
        calc.setContainer(calcPanel);
        calcPanel.add(calc.getJComponent(), strings[13]);
        // Only a calculator that is being shown again is reset. A newly created calculator already
        // starts fresh, and switching back to an earlier mode clears what it held.
        if (!recentlyCreated) calc.reset();
        switch (mode) {
            case FINANCIAL:
                calcPanel.setPreferredSize(new Dimension(320, 600));
                break;
            case SCIENTIFIC:
                calcPanel.setPreferredSize(new Dimension(320, 600));
                break;
            case STANDARD:
                calcPanel.setPreferredSize(new Dimension(223, 385));
                break;
            default:
                throw new RuntimeException(strings[11] + mode.toString());
        }
        contentPanel = new JPanel(new BorderLayout());
        // Table entries 12 and 13 are the BorderLayout constraints that put the menu bar above the
        // calculator.
        if (createMenuBar() != null) contentPanel.add(createMenuBar(), strings[12]);
        contentPanel.add(calcPanel, strings[13]);
        dialog.add(contentPanel);
        dialog.pack();
        if (!dialog.isVisible()) return; // being created: start() shows it once it is placed
        // Hiding and showing again makes an already-visible dialog redisplay with the new layout
        // and size.
        dialog.setVisible(false);
        dialog.setVisible(true);
    }

    @Override
    public CalculatorDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public int getHandle() {
        return -1;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public boolean isVisible() {
        // The alive check comes first because dialog is null before start and after stop.
        return alive && dialog.isVisible();
    }

    @Override
    public void toBack() {
        // Besides lowering the dialog, this also hides it.
        if (alive) {
            dialog.toBack();
            dialog.setVisible(false);
        }
    }

    @Override
    public void toFront() {
        // Re-packs the dialog and hides and shows it again so that it comes back on top at its
        // current size.
        if (alive) {
            dialog.toFront();
            dialog.pack();
            dialog.setVisible(false);
            dialog.setVisible(true);
        }
    }

    @Override
    public void start() {
        // Does nothing while alive. After stop, a new dialog is built, but the calculators created
        // before are kept and are reset when shown. The dialog is shown and packed before alive is
        // set.
        if (!alive) {
            dialog = createDialog();
            dialog.setVisible(true);
            dialog.pack();
            alive = true;
        }
    }

    @Override
    public void stop() {
        if (alive) {
            // The content pane is hidden before the dialog itself, and the calculators are stopped
            // before dispose releases the window.
            dialog.getContentPane().setVisible(false);
            dialog.setVisible(false);
            if (standardCalculator != null) standardCalculator.stop();
            if (scientificCalculator != null) scientificCalculator.stop();
            if (financialCalculator != null) financialCalculator.stop();
            dialog.dispose();
            alive = false;
            // Clearing dialog makes alive the only guard that other methods can rely on.
            dialog = null;
        }
    }

    @Override
    public int compareTo(Object app) {
        // Throws IllegalArgumentException for anything that is not an Application; otherwise
        // windows are ordered by their descriptors.
        if (!(app instanceof Application)) throw new IllegalArgumentException(strings[6]);
        return getDescriptor().compareTo(((Application) app).getDescriptor());
    }

    private boolean alive;
    /**
     * The current mode. It starts as the descriptor's mode and is written directly by
     * ModeSelectionListener before it calls refreshCalculator.
     */
    CalculatorMode mode;
    private final CalculatorDescriptor descriptor;
    private JDialog dialog;
    private final LookAndFeelController lookAndFeel;
    private final ResourceContainer resources;
    /**
     * One calculator per mode, each created when its mode is first shown. stop calls stop on them
     * but keeps the references.
     */
    private Calculator financialCalculator;
    private Calculator scientificCalculator;
    private Calculator standardCalculator;
    private JPanel contentPanel;
    private static final String[] strings;

    static {
        titleKey = decode("");
        menuKey = decode("tL@\014:J\033f\013:U|]\014:USR\033:\011vR\024<RYR\0140U"); // "System.UserInterface.Calculator"
        hexPrefix = decode("\027M"); // "0x"
        colorKey = decode("tL@\014:J\033f\013:U|]\014:USR\033:\011vR\024<RYR\0140U"); // "System.UserInterface.Calculator"

        // Entries 0, 1 and 2 are keys for the menu text and the menu background and foreground
        // colours. 3, 4 and 5 are the constructor's null-argument messages, and 6 is the compareTo
        // message. 7 to 10 cover the title, the icon and the menu mnemonic. 11 starts the
        // unknown-mode message, 12 and 13 are layout constraints, and 14 to 16 are the per-mode
        // mnemonic keys.
        String[] decoded = new String[17];
        decoded[0] = decode("DT_\033*KTG\027-jP]\015"); // "calculatorMenu"
        decoded[1] = decode("JP]\015\035FVX\037-H@]\034"); // "menuBackground"
        decoded[2] = decode("JP]\015\031HGV\037-H@]\034"); // "menuForeground"
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("S\\G\024:"); // "title"
        decoded[8] = decode("tL@\014:J\033f\013:U|]\014:USR\033:\011vR\024<RYR\0140U"); // "System.UserInterface.Calculator"
        decoded[9] = decode("NV\\\026"); // "icon"
        decoded[10] = decode("DT_\033*KTG\027-jP]\015\022IP^\0271NV"); // "calculatorMenuMnemonic"
        decoded[11] = decode("r[X\0260P[\023\033>KVF\024>SZAX2HQVB\177"); // "Unknown calculator mode: "
        decoded[12] = decode("iZA\0147"); // "North"
        decoded[13] = decode("dP]\014:U"); // "Center"
        decoded[14] = decode("A\\]\0311D\\R\024\022IP^\0271NV"); // "financialMnemonic"
        decoded[15] = decode("TVZ\0351S\\U\021<j[V\0250I\\P"); // "scientificMnemonic"
        decoded[16] = decode("TAR\026;FGW51BX\\\0266D"); // "standardMnemonic"
        strings = decoded;
    }

    // Reverses the XOR scrambling applied to the string table.
    private static String decode(String encoded) {
        // Uses the same cycle of five position-based XOR keys as the descriptor's decoder but with
        // different keys. Position 6, for example, uses 53 because 6 % 5 = 1.
        char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }

}
