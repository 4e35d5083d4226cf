package vue.exam.driver.ui.frame.component.proto;

import com.vue.core.ui.component.FocusBorderStrategy;
import com.vue.core.ui.component.FocusBorderedComponent;
import com.vue.core.ui.component.FocusIndicatorPolicy;
import com.vue.core.ui.component.JLabelExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import vue.exam.driver.accessibility.ContextHelpTarget;
import vue.exam.driver.ui.components.CollapsiblePanelButton;

/**
 * A <em>really</em> simple collapsible component. Panels consist of a header for other components and a content panel.
 */
@SuppressWarnings("unused")
public class CollapsiblePanel extends JPanel implements ActionListener, FocusBorderedComponent, ContextHelpTarget {
    private static final byte[] MINUS_IMAGE_DATA = new byte[] {};

    private static final byte[] PLUS_IMAGE_DATA = new byte[] {};

    private static final Icon MINUS_IMAGE = new ImageIcon(MINUS_IMAGE_DATA);

    private static final Icon PLUS_IMAGE = new ImageIcon(PLUS_IMAGE_DATA);

    private final JPanel contentPanel = new JPanel();

    private final AbstractButton headerButton = new CollapsiblePanelButton();
    private final JPanel headerPanel = new JPanel();

    private final JLabelExtended leftHeaderLabel = new JLabelExtended();
    private final JLabelExtended rightHeaderLabel = new JLabelExtended();
    private boolean antiAliasingEnabled;
    private String collapseToolTip;
    private String expandToolTip;
    private Color focusIndicatorColor;
    private String leftLabelText;
    private String accessibleDescription;

    static final long serialVersionUID = -2896546617628615419L;
    private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int mask;
            switch (index % 5) {
            case 0:
                mask = 31;
                break;
            case 1:
                mask = 116;
                break;
            case 2:
                mask = 27;
                break;
            case 3:
                mask = 115;
                break;
            default:
                mask = 2;
                break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public CollapsiblePanel() {
        super();
        setOpaque(false);

        // Set up panel.
        this.contentPanel.setOpaque(false);
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder());
        this.contentPanel.setLayout(new GridBagLayout());

        this.leftHeaderLabel.setOpaque(false);
        this.leftHeaderLabel.setName(CollapsiblePanel.strings[7]);
        this.rightHeaderLabel.setOpaque(false);
        this.rightHeaderLabel.setName(CollapsiblePanel.strings[8]);

        this.headerButton.setIcon(CollapsiblePanel.MINUS_IMAGE);
        this.headerButton.setSelectedIcon(CollapsiblePanel.PLUS_IMAGE);
        this.headerButton.setOpaque(false);
        this.headerButton.setBorderPainted(false);
        this.headerButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.headerButton.setContentAreaFilled(false);
        this.headerButton.setMargin(UserInterfaceUtilities.EMPTY_INSETS);
        this.headerButton.addActionListener(this);
        this.headerButton.setToolTipText(this.collapseToolTip);
        this.headerButton.getAccessibleContext().setAccessibleDescription(this.accessibleDescription);

        this.headerPanel.setBorder(BorderFactory.createEmptyBorder());

        this.headerPanel.setLayout(new GridBagLayout());

        this.headerPanel.add(this.headerButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        this.headerPanel.add(this.leftHeaderLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.headerPanel.add(this.rightHeaderLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 8), 0, 0));

        super.setLayout(new GridBagLayout());
        // The indexed add places these directly on this panel rather than in the content panel.
        add(this.headerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0), -1);

        add(this.contentPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0), -1);

    }

    /**
     * Creates a new instance of this class.
     * 
     * @param leftLabel
     *            the label for the left side of the header (may be null)
     * @param leftIcon
     *            icon for the left side of the header (may be null)
     * @param rightLabel
     *            the label for the right side of the header (may be null)
     * @param rightIcon
     *            icon for the right side of the header (may be null)
     * @param component
     *            the content (may not be null)
     * @param constraints
     *            insets to determine placement of content
     */
    public CollapsiblePanel(final String leftLabel, final Icon leftIcon, final String rightLabel,
            final Icon rightIcon, final Component component, final Insets constraints) {
        this();
        if (component == null) {
            throw new IllegalArgumentException(CollapsiblePanel.strings[6]);
        }

        setLeftLabel(leftLabel);
        setLeftIcon(leftIcon);
        setRightLabel(rightLabel);
        setRightIcon(rightIcon);

        add(component, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, constraints, 0, 0));
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent event) {
        this.leftHeaderLabel.setForeground(getForeground());
        this.rightHeaderLabel.setForeground(getForeground());

        final Component[] components = getComponents();
        // Skip the first component which is the header panel (always visible).
        for (int index = 1; index < components.length; index++) {
            components[index].setVisible(!this.headerButton.isSelected());
        }

        refreshToolTips();
    }

    /**
     * {@inheritDoc}
     */
    public final Component add(final Component component) {
        throw new UnsupportedOperationException(CollapsiblePanel.strings[1]);
    }

    /**
     * {@inheritDoc}
     */
    public final void add(final Component component, final Object constraints) {
        Validator.notNull(CollapsiblePanel.strings[4], component);
        Validator.notNull(CollapsiblePanel.strings[5], constraints);
        if (!(constraints instanceof GridBagConstraints)) {
            throw new IllegalArgumentException(
                    String.format(CollapsiblePanel.strings[3], constraints.getClass().getName()));
        }

        this.contentPanel.add(component, constraints);
    }

    /**
     * {@inheritDoc}
     */
    public Color getBackground() {
        return super.getBackground();
    }

    public JComponent getComponent() {
        return this.rightHeaderLabel;
    }

    /**
     * Retrieves the collapsed <code>Icon</code> used by this collapsible panel.
     * 
     * @return collapsed <code>Icon</code> used by this collapsible panel.
     */
    public Icon getCollapsedIcon() {
        return this.headerButton.getSelectedIcon();
    }

    /**
     * Retrieves the expanded <code>Icon</code> used by this collapsible panel.
     * 
     * @return expanded <code>Icon</code> used by this collapsible panel.
     */
    public Icon getExpandedIcon() {
        return this.headerButton.getIcon();
    }

    public FocusBorderStrategy getFocusBorderStrategy() {
        return this.rightHeaderLabel.getFocusBorderStrategy();
    }

    public void setFocusBorderStrategy(final FocusBorderStrategy strategy) {
        this.rightHeaderLabel.setFocusBorderStrategy(strategy);
    }
    
    public void setFocusIndicatorColor(final Color color) {
		focusIndicatorColor = color;
	}

    public void setFocusIndicatorPolicy(FocusIndicatorPolicy policy) {
    	rightHeaderLabel.setFocusIndicatorColor(focusIndicatorColor);
    	rightHeaderLabel.setFocusIndicatorPolicy(policy);
	}

    /**
     * {@inheritDoc}
     */
    public Font getFont() {
        return super.getFont();
    }

    /**
     * {@inheritDoc}
     */
    public Color getForeground() {
        return super.getForeground();
    }

    public JComponent getHeaderButton() {
        return this.headerButton;
    }

    /**
     * Retrieves the <code>Icon</code> displayed on the left side of this collapsible panel.
     * 
     * @return <code>Icon</code> displayed on the left side of this collapsible panel.
     */
    public Icon getLeftIcon() {
        return this.leftHeaderLabel.getIcon();
    }

    /**
     * Retrieves the <code>Icon</code> displayed on the right side of this collapsible panel.
     * 
     * @return <code>Icon</code> displayed on the right side of this collapsible panel.
     */
    public Icon getRightIcon() {
        return this.rightHeaderLabel.getIcon();
    }

    public boolean isAntiAliasingEnabled() {
        return this.antiAliasingEnabled;
    }

    /**
     * Indicates whether or not this panel is collapsed.
     * 
     * @return <code>true</code> if this panel is collapsed and <code>false</code> if not.
     */
    public boolean isCollapsed() {
        return this.headerButton.isSelected();
    }

    public void setAntiAliasingEnabled(final boolean antiAliasingEnabled) {
        this.antiAliasingEnabled = antiAliasingEnabled;
        this.leftHeaderLabel.setAntiAliasingEnabled(antiAliasingEnabled);
        this.rightHeaderLabel.setAntiAliasingEnabled(antiAliasingEnabled);
    }

    /**
     * {@inheritDoc}
     */
    public void setBackground(final Color color) {
        super.setBackground(color);
        if (this.headerPanel != null) {
            this.headerPanel.setBackground(color);
        }
    }

    /**
     * Sets the description of the action for which this panel's collapsed. This will be used as tool tip text when the
     * panel is expanded and used to set its accessible name.
     * 
     * @param collapseToolTip
     *            the "collapse" tool tip.
     */
    public void setCollapseToolTip(final String collapseToolTip) {
        this.collapseToolTip = collapseToolTip;

        if (!isCollapsed()) {
            String toolTip = collapseToolTip;

            if (this.leftLabelText != null) {
                toolTip += " " + this.leftLabelText;
            }

            this.headerButton.setToolTipText(toolTip);
            this.headerButton.getAccessibleContext().setAccessibleName(toolTip);
        }
    }

    public void setAccessibleDescription(final String accessibleDescription) {
        this.accessibleDescription = accessibleDescription;
        this.headerButton.getAccessibleContext().setAccessibleDescription(this.accessibleDescription);
    }

    private void refreshCollapseToolTip() {
        if (!isCollapsed() && this.collapseToolTip != null) {
            String toolTip = this.collapseToolTip;

            if (this.leftLabelText != null) {
                toolTip += " " + this.leftLabelText;
            }

            this.headerButton.setToolTipText(toolTip);
            this.headerButton.getAccessibleContext().setAccessibleName(toolTip);
        }
    }

    /**
     * Sets the description of the action for which this panel's expanded. This will be used as tool tip text when the
     * panel is collapsed and used to set its accessible name.
     * 
     * @param expandToolTip
     *            the "expand" tool tip.
     */
    public void setExpandToolTip(final String expandToolTip) {
        this.expandToolTip = expandToolTip;

        if (isCollapsed()) {
            String toolTip = this.expandToolTip;

            if (this.leftLabelText != null) {
                toolTip += " " + this.leftLabelText;
            }

            this.headerButton.setToolTipText(toolTip);
            this.headerButton.getAccessibleContext().setAccessibleName(toolTip);
        }
    }

    private void refreshExpandToolTip() {
        if (isCollapsed() && this.expandToolTip != null) {
            String toolTip = this.expandToolTip;

            if (this.leftLabelText != null) {
                toolTip += " " + this.leftLabelText;
            }

            this.headerButton.setToolTipText(toolTip);
            this.headerButton.getAccessibleContext().setAccessibleName(toolTip);
        }
    }

    /**
     * Sets whether or not this panel is collapsed.
     * 
     * @param collapsed
     *            <code>true</code> if this panel is collapsed and <code>false</code> if not.
     */
    public void setCollapsed(final boolean collapsed) {
        this.headerButton.setSelected(collapsed);

        final ActionEvent actionEvent = new ActionEvent(this, 0, strings[0]);
        actionPerformed(actionEvent);
    }

    /**
     * Sets the collapsed <code>Icon</code> used by this collapsible panel.
     * 
     * @param icon
     *            the collapsed <code>Icon</code> to be used (may be null).
     */
    public void setCollapsedIcon(final Icon icon) {
        this.headerButton.setSelectedIcon(icon);
    }

    /**
     * Sets the collapsed roll over <code>Icon</code> used by this collapsible panel.
     * 
     * @param icon
     *            the collapsed <code>Icon</code> to be used (may be null).
     */
    public void setCollapsedRollOverIcon(final Icon icon) {
        this.headerButton.setRolloverSelectedIcon(icon);
    }

    /**
     * Sets the expanded <code>Icon</code> used by this collapsible panel.
     * 
     * @param icon
     *            the expanded <code>Icon</code> to be used (may be null).
     */
    public void setExpandedIcon(final Icon icon) {
        this.headerButton.setIcon(icon);
    }

    /**
     * Sets the expanded roll over <code>Icon</code> used by this collapsible panel.
     * 
     * @param icon
     *            the expanded <code>Icon</code> to be used (may be null).
     */
    public void setExpandedRollOverIcon(final Icon icon) {
        this.headerButton.setRolloverIcon(icon);
    }

    /**
     * {@inheritDoc}
     */
    public void setFont(final Font font) {
        super.setFont(font);
        if (this.leftHeaderLabel != null) {
            this.leftHeaderLabel.setFont(font);
            this.rightHeaderLabel.setFont(font);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setForeground(final Color color) {
        super.setForeground(color);
        if (this.leftHeaderLabel != null) {
            this.leftHeaderLabel.setForeground(color);
            this.rightHeaderLabel.setForeground(color);
        }
    }

    /**
     * Sets the border for this component's header panel.
     * 
     * @param border
     *            the border for the header.
     */
    public void setHeaderPanelBorder(final Border border) {
        this.headerPanel.setBorder(border);
    }

    /**
     * Sets the left <code>Icon</code> used by this collapsible panel.
     * 
     * @param icon
     *            the <code>Icon</code> to be used (may be null).
     */
    public final void setLeftIcon(final Icon icon) {
        this.leftHeaderLabel.setIcon(icon);
    }

    /**
     * Sets the left label text for this collapsible panel.
     * 
     * @param label
     *            the left label text for this collapsible panel
     */
    public final void setLeftLabel(final String label) {
        this.leftLabelText = label;

        this.leftHeaderLabel.setText(label);
        this.leftHeaderLabel.setToolTipText(label);

        this.leftHeaderLabel.setFocusable(false);

        refreshToolTips();
    }

    /**
     * Refresh tool tips for the header button.
     */
    private void refreshToolTips() {
        refreshCollapseToolTip();
        refreshExpandToolTip();
    }

    /**
     * Sets the right <code>Icon</code> used by this collapsible panel.
     * 
     * @param icon
     *            the <code>Icon</code> to be used (may be null).
     */
    public final void setRightIcon(final Icon icon) {
        this.rightHeaderLabel.setIcon(icon);
    }

    /**
     * Sets the right label text for this collapsible panel.
     * 
     * @param label
     *            the right label text for this collapsible panel
     */
    public final void setRightLabel(final String label) {
        this.rightHeaderLabel.setText(label);
        this.rightHeaderLabel.setToolTipText(label);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContextHelpKey(final Object keyObject) {
        this.headerButton.putClientProperty(CollapsiblePanel.strings[2], keyObject);
    }
}
