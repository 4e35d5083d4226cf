package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;

/**
 * An undecorated dialog in the delivery look and feel: a title bar of its own (title, optional
 * minimize and close buttons; the dialog is dragged by it) above the content pane. The colours
 * and fonts come from the look and feel controller; without one the Swing defaults are used.
 * A minimizable dialog collapses to its title bar in a lower corner of its screen. The dialog
 * follows changes of the look and feel until it is disposed.
 */
public class AthenaDialog extends RestorableDialog implements LookAndFeelListener {

    static final long serialVersionUID = 2262577390218474590L;

    /** The corner of the screen a minimized dialog moves to. */
    public enum MinimizeCorner {
        LOWER_LEFT, LOWER_RIGHT
    }

    private final LookAndFeelController lookAndFeelController;

    private final ResourceContainer resourceContainer;

    private final JPanel titleBar;

    private final JLabel titleLabel = new JLabel();

    private final JButton closeButton = new JButton("\u00d7");

    private final JButton minimizeButton = new JButton("_");

    private final JPanel body = new JPanel(new BorderLayout());

    private MinimizeCorner minimizeCorner;

    private int minimizeMarginX;

    private int minimizeMarginY;

    private boolean minimized;

    private Rectangle restoredBounds;

    /**
     * Creates a dialog without owner.
     *
     * @param lookAndFeelController the look and feel, may be null
     * @param resourceContainer the resources, may be null
     * @param modal true for a modal dialog
     */
    public AthenaDialog(final LookAndFeelController lookAndFeelController, final ResourceContainer resourceContainer,
            final boolean modal) {
        super();
        setModal(modal);
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        titleBar = createTitleBar();
        init();
    }

    /**
     * Creates a dialog owned by a frame.
     *
     * @param owner the owner, may be null
     * @param lookAndFeelController the look and feel, may be null
     * @param resourceContainer the resources, may be null
     * @param modal true for a modal dialog
     */
    public AthenaDialog(final Frame owner, final LookAndFeelController lookAndFeelController,
            final ResourceContainer resourceContainer, final boolean modal) {
        super(owner, modal);
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        titleBar = createTitleBar();
        init();
    }

    private JPanel createTitleBar() {
        return lookAndFeelController == null ? new JPanel() : new DraggableDialogPanel(lookAndFeelController);
    }

    private void init() {
        setUndecorated(true);
        titleBar.setLayout(new BorderLayout());
        titleBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 2));
        titleLabel.setForeground(getPrimaryTextColor());
        titleBar.add(titleLabel, BorderLayout.CENTER);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 0));
        buttons.setOpaque(false);
        minimizeButton.setVisible(false);
        minimizeButton.setFocusable(false);
        minimizeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                setMinimized(!minimized);
            }
        });
        closeButton.setVisible(false);
        closeButton.setFocusable(false);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                dispatchEvent(new WindowEvent(AthenaDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        buttons.add(minimizeButton);
        buttons.add(closeButton);
        titleBar.add(buttons, BorderLayout.LINE_END);
        final Container root = super.getContentPane();
        root.setLayout(new BorderLayout());
        root.add(titleBar, BorderLayout.PAGE_START);
        root.add(body, BorderLayout.CENTER);
        body.setOpaque(false);
        getRootPane().setBorder(BorderFactory.createLineBorder(getPrimaryTextColor()));
        if (lookAndFeelController != null) {
            lookAndFeelController.addLookAndFeelListener(this);
        }
    }

    /**
     * Takes the colours of the new look and feel.
     */
    @Override
    public void lookAndFeelChanged(final LookAndFeelController controller) {
        setBackground(getPrimaryBackgroundColor());
        setForeground(getPrimaryTextColor());
        getRootPane().setBorder(BorderFactory.createLineBorder(getPrimaryTextColor()));
        repaint();
    }

    @Override
    public void dispose() {
        if (lookAndFeelController != null) {
            lookAndFeelController.removeLookAndFeelListener(this);
        }
        super.dispose();
    }

    /**
     * @return the pane below the title bar that holds the dialog's content
     */
    @Override
    public Container getContentPane() {
        return body == null ? super.getContentPane() : body;
    }

    @Override
    public void setTitle(final String title) {
        super.setTitle(title);
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    @Override
    public void setBackground(final Color color) {
        super.setBackground(color);
        if (body != null && titleBar != null) {
            super.getContentPane().setBackground(color);
            titleBar.setBackground(color);
        }
    }

    @Override
    public void setForeground(final Color color) {
        super.setForeground(color);
        if (body != null) {
            titleLabel.setForeground(color);
        }
    }

    /**
     * @param visible true to show the title bar
     */
    public void setTitleBarVisible(final boolean visible) {
        titleBar.setVisible(visible);
    }

    /**
     * @param show true to show the close button in the title bar
     */
    public void setShowCloseButton(final boolean show) {
        closeButton.setVisible(show);
    }

    /**
     * @return the close button of the title bar; by default it closes the dialog as the window's
     *         close button would
     */
    public JButton getWindowCloseButton() {
        return closeButton;
    }

    /**
     * Shows a minimize button in the title bar.
     *
     * @param corner the lower corner of the screen the minimized dialog moves to
     * @param marginX the distance from the side of the screen
     * @param marginY the distance from the bottom of the screen
     */
    public void setMinimizable(final MinimizeCorner corner, final int marginX, final int marginY) {
        minimizeCorner = corner;
        minimizeMarginX = marginX;
        minimizeMarginY = marginY;
        minimizeButton.setVisible(corner != null);
    }

    /**
     * Collapses the dialog to its title bar in its corner, or restores it.
     *
     * @param minimize true to collapse, false to restore
     */
    public void setMinimized(final boolean minimize) {
        if (minimize == minimized || minimizeCorner == null) {
            return;
        }
        minimized = minimize;
        if (minimize) {
            restoredBounds = getBounds();
            body.setVisible(false);
            final Dimension size = new Dimension(restoredBounds.width, titleBar.getPreferredSize().height + 2);
            final GraphicsConfiguration configuration = getGraphicsConfiguration();
            final Rectangle screen = configuration == null ? new Rectangle(0, 0, size.width, size.height)
                    : configuration.getBounds();
            final int x = minimizeCorner == MinimizeCorner.LOWER_LEFT ? screen.x + minimizeMarginX
                    : screen.x + screen.width - size.width - minimizeMarginX;
            setBounds(x, screen.y + screen.height - size.height - minimizeMarginY, size.width, size.height);
        } else {
            body.setVisible(true);
            setBounds(restoredBounds);
        }
        validate();
    }

    /**
     * @return the look and feel controller, may be null
     */
    protected LookAndFeelController getLookAndFeelController() {
        return lookAndFeelController;
    }

    /**
     * @return the resources, may be null
     */
    protected ResourceContainer getResourceContainer() {
        return resourceContainer;
    }

    /**
     * @return the text colour of the look and feel
     */
    public Color getPrimaryTextColor() {
        final Color color = lookAndFeelController == null ? null
                : lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
        return color != null ? color : fallbackColor("Label.foreground", Color.BLACK);
    }

    /**
     * @return the background colour of the look and feel
     */
    public Color getPrimaryBackgroundColor() {
        final Color color = lookAndFeelController == null ? null
                : lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
        return color != null ? color : fallbackColor("Panel.background", Color.WHITE);
    }

    /**
     * @return the message font of the look and feel
     */
    public Font getDefaultStatusFont() {
        final Font font = lookAndFeelController == null ? null
                : lookAndFeelController.getFont(LookAndFeelController.FontCategory.MESSAGE);
        if (font != null) {
            return font;
        }
        final Font label = UIManager.getFont("Label.font");
        return label != null ? label : new Font(Font.DIALOG, Font.PLAIN, 12);
    }

    private static Color fallbackColor(final String key, final Color color) {
        final Color ui = UIManager.getColor(key);
        return ui != null ? ui : color;
    }
}
