/*
 * Wraps another LayoutBlock in a panel with a zoom-out/zoom-in button bar and steps through a list
 * of scale factors read from the block's markup. Each zoom click moves an index into that list,
 * updates which buttons are enabled and re-applies a PanelStyle. apply(PanelStyle) multiplies the
 * controller's zoom by the current factor and passes the product to the wrapped view. Every other
 * apply and revert call is forwarded to the wrapped view unchanged, and colour changes also
 * restyle the button bar and the view's border. The constructor must build the buttons before any
 * zoom event is fired, because the event handlers read them.
 */
package vue.exam.driver.ui.layout;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.components.DocumentFont;
import vue.exam.driver.ui.components.ColorChange;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.components.ChoiceOption;
import vue.exam.driver.ui.components.FlagOption;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.ColorSchemeWrapper;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ZoomFactor;

final class ScaledBlockView extends JPanel implements ActionListener,
        MouseListener, LayoutBlock {

    /**
     * Only the top inset is used, as the height of the spacer panel added by the constructor.
     */
    private static final Insets DEFAULT_PAGE_INSETS = new Insets(18, 18, 0, 18);
    private final static Category LOG = Logger.getLogger(ScaledBlockView.class);
    private static final String ZOOM_IN_ACTION = decode("");
    private static final String ZOOM_OUT_ACTION = decode("");
    /**
     * Holds the same object as panel, because buildButtonBar returns panel.
     */
    private JComponent buttonBar;
    private final LookAndFeelController controller;
    /**
     * Index into scaleFactors, moved by one on each zoom action; it is the only zoom state this
     * class keeps.
     */
    private int currentFactorIndex;
    private JComponent panel;
    private final ResourceContainer resourceContainer;
    private Double[] scaleFactors;
    private final LayoutBlock view;
    private JButton zoomInButton;
    private Button zoomInButtonModel;
    private AbstractButton zoomOutButton;
    private Button zoomOutButtonModel;
    static final long serialVersionUID = 632811767910240770L;
    /**
     * All six entries are unmasked at class load. Four of them serve as BorderLayout constraints,
     * the group name for button resources and the zoom log prefix.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("") };

    // strings are stored XOR-masked and unmasked once at class load
    private static String decode(final String encoded) {
        // Each character is XORed with one of five fixed values, chosen by its position modulo 5,
        // and the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 117;
                break;
            case 1:
                chars[i] ^= 48;
                break;
            case 2:
                chars[i] ^= 11;
                break;
            case 3:
                chars[i] ^= 107;
                break;
            default:
                chars[i] ^= 20;
                break;
            }
        }
        return new String(chars).intern();
    }

    ScaledBlockView(final ContentNode markup, final LayoutBlock viewToScale,
            final LookAndFeelController controller,
            final ResourceContainer resourceContainer) {
        super(new BorderLayout());
        this.resourceContainer = resourceContainer;
        view = viewToScale;
        this.controller = controller;
        // Each child node supplies one FACTOR value and an IS_DEFAULT flag, and the array order
        // becomes the zoom order.
        final ContentNode[] factors = (ContentNode[]) markup
                .getAttribute(AttributeKey.SCALE_FACTORS);
        setOpaque(false);

        // Without a factor list there is nothing to index, so construction stops here.
        if (factors == null) {
            throw new IllegalStateException(STRINGS[2]);
        }

        scaleFactors = new Double[factors.length];
        for (int i = 0; i < factors.length; i++) {
            scaleFactors[i] = (Double) factors[i]
                    .getAttribute(AttributeKey.FACTOR);
            // When several entries are flagged as default, the last one wins. When none is
            // flagged, the index stays 0. The cast to Boolean assumes every factor node carries
            // the flag.
            if ((Boolean) factors[i].getAttribute(AttributeKey.IS_DEFAULT)) {
                currentFactorIndex = i;
            }
        }
        // The buttons must exist before configureColor and actionPerformed run, since both
        // dereference them.
        buttonBar = buildButtonBar();
        configureColor();

        final JComponent topMarginSpacer = new JPanel();
        topMarginSpacer.setPreferredSize(new Dimension(1,
                DEFAULT_PAGE_INSETS.top));
        topMarginSpacer.setOpaque(false);

        add(buttonBar, STRINGS[3]);
        add(viewToScale.getComponent(), STRINGS[1]);
        add(topMarginSpacer, STRINGS[0]);

        // These two checks are overwritten right away by actionPerformed, which sets both enabled
        // states again.
        if (currentFactorIndex == 0) {
            zoomOutButton.setEnabled(false);
        }
        if (currentFactorIndex == scaleFactors.length - 1) {
            zoomInButton.setEnabled(false);
        }
        // step back so the zoom-in event below lands on the default factor
        --currentFactorIndex;
        actionPerformed(new ActionEvent(zoomInButton,
                0, ZOOM_IN_ACTION));
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final Double scaleFactor;

        try {
            // Any command other than the zoom-in string counts as zoom-out, so the out button
            // needs no separate match.
            if (event.getActionCommand().equalsIgnoreCase(ZOOM_IN_ACTION)) {
                currentFactorIndex++;
            } else {
                currentFactorIndex--;
            }

            // The buttons disable themselves at either end of the list, which keeps clicks from
            // moving the index outside the array.
            zoomInButton.setEnabled(currentFactorIndex != scaleFactors.length - 1);
            zoomOutButton.setEnabled(currentFactorIndex != 0);

            scaleFactor = scaleFactors[currentFactorIndex];
            LOG.info(STRINGS[5] + scaleFactor);
            // The zoom comes from the controller, not from the local factor. apply(PanelStyle)
            // combines the two.
            apply(new PanelStyle(controller.getZoomFactor()));
        } catch (final Exception exception) {
            LOG.info(exception.getMessage());
        }
    }

    @Override
    public void apply(final ColorSchemeWrapper schemeWrapper) {
        // The view is recoloured first because configureColor reads the view's border afterwards.
        view.apply(schemeWrapper);
        configureColor();
        // configureColor resets the button icons to unscaled images, so the zoom is applied again
        // to rescale them.
        apply(new PanelStyle(controller.getZoomFactor()));
    }

    @Override
    public void apply(final ChangeVisitor visitor) {
        view.apply(visitor);
    }

    @Override
    public void apply(final DocumentFont size) {
        view.apply(size);
    }

    @Override
    public void apply(final ColorChange color) {
        view.apply(color);
    }

    @Override
    public void apply(ChoiceOption option) {
        view.apply(option);
    }

    @Override
    public void apply(MediaHolder media) {
        view.apply(media);
    }

    @Override
    public void apply(FlagOption option) {
        view.apply(option);
    }

    @Override
    public void apply(final PanelStyle style) {
        final double scaleFactor;

        // With a single factor the buttons are never rescaled, and no PanelStyle reaches the
        // wrapped view from this class.
        if (scaleFactors.length > 1) {
            scaleFactor = style.getZoomFactor();
            // The font is rebuilt from the base SMALL font at each call, so repeated calls do not
            // compound the scaling.
            zoomInButton.setFont(UserInterfaceUtilities.scaleFont(controller
                    .getFont(LookAndFeelController.FontCategory.SMALL,
                            96), scaleFactor));
            zoomInButton.setIcon(UserInterfaceUtilities.scaleImageIcon(
                    zoomInButtonModel.getImage(), scaleFactor));
            zoomInButton.setPressedIcon(UserInterfaceUtilities.scaleImageIcon(
                    zoomInButtonModel.getRolloverImage(), scaleFactor));
            zoomInButton.setRolloverIcon(UserInterfaceUtilities.scaleImageIcon(
                    zoomInButtonModel.getRolloverImage(), scaleFactor));
            zoomOutButton.setFont(UserInterfaceUtilities.scaleFont(controller
                    .getFont(LookAndFeelController.FontCategory.SMALL,
                            96), scaleFactor));
            zoomOutButton.setIcon(UserInterfaceUtilities.scaleImageIcon(
                    zoomOutButtonModel.getImage(), scaleFactor));
            zoomOutButton.setPressedIcon(UserInterfaceUtilities.scaleImageIcon(
                    zoomOutButtonModel.getRolloverImage(), scaleFactor));
            zoomOutButton.setRolloverIcon(UserInterfaceUtilities
                    .scaleImageIcon(zoomOutButtonModel.getRolloverImage(),
                            scaleFactor));

            // Example: a controller zoom of 1.5 and a current factor of 1.25 give the wrapped view
            // a zoom of 1.875, keeping the original mode.
            view.apply(new PanelStyle(new ZoomFactor(style.getMode(), scaleFactor
                    * scaleFactors[currentFactorIndex])));
        }
    }

    private JComponent buildButtonBar() {
        // The bar uses a left-aligned FlowLayout with no gaps, so the two buttons sit flush
        // against each other.
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Both models come from the same resource group and are keyed by their action command.
        zoomOutButtonModel = resourceContainer.getButtonResource(
                STRINGS[4], ZOOM_OUT_ACTION);
        zoomInButtonModel = resourceContainer.getButtonResource(
                STRINGS[4], ZOOM_IN_ACTION);

        zoomOutButton = new JButtonExtended();
        zoomOutButton.setActionCommand(ZOOM_OUT_ACTION);
        zoomOutButton.setBorderPainted(false);
        
        zoomOutButton.setContentAreaFilled(false);
        zoomOutButton.setFont(controller
                .getFont(LookAndFeelController.FontCategory.SMALL, 96));
        
        zoomOutButton.setMargin(UserInterfaceUtilities.EMPTY_INSETS);
        zoomOutButton.setOpaque(false);
        zoomOutButton.setText(zoomOutButtonModel.getText());
    
        // This instance is both the action listener and the mouse listener for both buttons. The
        // mouse callbacks only swap the text colour.
        zoomOutButton.addActionListener(this);
        zoomOutButton.addMouseListener(this);

        zoomInButton = new JButtonExtended();
        zoomInButton.setActionCommand(ZOOM_IN_ACTION);
        zoomInButton.setBorderPainted(false);

        zoomInButton.setContentAreaFilled(false);
        zoomInButton.setFont(controller
                .getFont(LookAndFeelController.FontCategory.SMALL, 96));
        
        zoomInButton.setMargin(UserInterfaceUtilities.EMPTY_INSETS);
        zoomInButton.setOpaque(false);
        zoomInButton.setText(zoomInButtonModel.getText());
        zoomInButton.addActionListener(this);
        zoomInButton.addMouseListener(this);
        panel.add(zoomOutButton);
        panel.add(zoomInButton);
        return panel;
    }

    private void configureColor() {
        final Border border = view.getComponent().getBorder();

        // This 1-pixel border in the BORDER colour stays only when the view's border is not a
        // CompoundBorder.
        buttonBar
                .setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
                        controller
                                .getColor(LookAndFeelController.ColorCategory.BORDER)));

        // This branch assumes the compound border's outside part is a MatteBorder, because the
        // cast below would fail on any other type.
        if (border != null
                && border instanceof CompoundBorder) {
            final CompoundBorder compoundBorder = (CompoundBorder) border;
            final MatteBorder matteBorder = (MatteBorder) compoundBorder
                    .getOutsideBorder();
            final Border insideBorder = compoundBorder.getInsideBorder();
            view.getComponent().setBorder(insideBorder);

            // The bar takes the top, left and right sides of the view's matte with no bottom edge,
            // so the bar and the view read as one framed box.
            buttonBar.setBorder(BorderFactory.createMatteBorder(
                    matteBorder.getBorderInsets().top,
                    matteBorder.getBorderInsets().left, 0, matteBorder
                            .getBorderInsets().right, matteBorder
                            .getMatteColor()));
            // This replaces the inside border set just above, so the view is left with only the
            // matte outline. A later call then finds no CompoundBorder, and the bar goes back to
            // the 1-pixel border.
            view.getComponent().setBorder(
                    BorderFactory.createMatteBorder(matteBorder.getBorderInsets().top,
                                    matteBorder.getBorderInsets().left,
                                    matteBorder.getBorderInsets().bottom,
                                    matteBorder.getBorderInsets().right,
                                    matteBorder.getMatteColor()));
        }

        panel.setBackground(controller
                .getColor(LookAndFeelController.ColorCategory.BACKGROUND));
        // The button models are fetched again so the icons match the resources the container now
        // returns.
        zoomOutButtonModel = resourceContainer.getButtonResource(
                STRINGS[4], ZOOM_OUT_ACTION);
        zoomInButtonModel = resourceContainer.getButtonResource(
                STRINGS[4], ZOOM_IN_ACTION);

        zoomOutButton.setForeground(controller
                .getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        // The pressed and rollover icons both use the rollover image.
        zoomOutButton.setIcon(controller.adaptIcon(zoomOutButtonModel.getImage()));
        zoomOutButton.setPressedIcon(controller.adaptIcon(zoomOutButtonModel.getRolloverImage()));
        zoomOutButton.setRolloverIcon(controller.adaptIcon(zoomOutButtonModel.getRolloverImage()));

        zoomInButton.setForeground(controller
                .getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        zoomInButton.setIcon(controller.adaptIcon(zoomInButtonModel.getImage()));
        zoomInButton.setPressedIcon(controller.adaptIcon(zoomInButtonModel.getRolloverImage()));
        zoomInButton.setRolloverIcon(controller.adaptIcon(zoomInButtonModel.getRolloverImage()));
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getBlockName() {
        // The wrapper has no name of its own and reports the wrapped block's name.
        return view.getBlockName();
    }

    // mouse event interface implementation

    @Override
    public void mouseClicked(final MouseEvent event) {
        //ignore
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
        // The source is whichever button the pointer entered, since only the two zoom buttons
        // register this listener.
        event.getComponent().setForeground(controller
                .getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        event.getComponent().setForeground(
                controller.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        //ignore
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        //ignore
    }

    @Override
    public void revert(ChangeVisitor visitor) {
        // Reverting is delegated entirely, and the zoom index and buttons are left unchanged.
        view.revert(visitor);
    }
}
