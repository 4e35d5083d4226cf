package vue.exam.driver.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.components.ColorChange;
import vue.exam.driver.ui.components.ChoiceOption;
import vue.exam.driver.ui.components.ColorSchemeWrapper;
import vue.exam.driver.ui.components.ComponentVisitor;
import vue.exam.driver.ui.components.DocumentFont;
import vue.exam.driver.ui.components.FlagOption;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.LookAndFeelController;

final class DefaultBlockView extends JPanel implements LayoutBlock
{
	static final long serialVersionUID = 2816350689844502923L;

	private final String blockName;
	private Color borderColor;
	private Color customBackgroundColor;
	private Insets customBorder;
	private boolean customInsetColor;
	private Color defaultInsetColor;
	private Insets inset;
	private Color insetColor;
	private final LookAndFeelController lookAndFeelController;
	private boolean isControlBlock;
	private final List<ComponentVisitor> transformableComponents;

	/**
	 * Constructor
	 * @param layout a layout manager that lays out components in a container
	 * @param isDoubleBuffered true for double buffering
	 */
	DefaultBlockView(final LayoutManager layout, final boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);

		transformableComponents = null;
		lookAndFeelController = null;
		blockName = null;
	}

	DefaultBlockView(final List<ComponentVisitor> components, final LookAndFeelController lookAndFeelController,
		final String blockName)
	{
		transformableComponents = components;
		this.lookAndFeelController = lookAndFeelController;
		this.blockName = blockName;
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.ChangeVisitor)
	 */
	@Override
	public void apply(final ChangeVisitor v)
	{
		for (final Component c : this.getComponents())
		{
			if (c instanceof ComponentVisitor)
			{
				((ComponentVisitor) c).apply(v);
			}
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.ColorSchemeWrapper)
	 */
	@Override
	public void apply(final ColorSchemeWrapper desc)
	{
		setBackground(!isCustomBackground() && this.lookAndFeelController != null
			? this.lookAndFeelController.getBackgroundColor()
			: this.customBackgroundColor);
		this.insetColor = this.defaultInsetColor;

		if (this.inset != null && this.lookAndFeelController != null)
		{
			if (!isCustomInsetColor())
			{
				this.insetColor = this.lookAndFeelController.getBackgroundColor();
			}

			makeBorder();
		}

		if (transformableComponents != null)
		{
			for (final ComponentVisitor vsf : transformableComponents)
			{
				vsf.apply(desc);
			}
		}

		for (final Component c : this.getComponents())
		{
			if (c instanceof ComponentVisitor
				&& (transformableComponents == null || !transformableComponents.contains(c)))
			{
				((ComponentVisitor) c).apply(desc);
			}
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.DocumentFont)
	 */
	@Override
	public void apply(final DocumentFont df)
	{
		for (final Component c : this.getComponents())
		{
			if (c instanceof ComponentVisitor)
			{
				((ComponentVisitor) c).apply(df);
			}
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.ColorChange)
	 */
	@Override
	public void apply(final ColorChange ch)
	{
		for (final Component c : this.getComponents())
		{
			if (c instanceof ComponentVisitor)
			{
				((ComponentVisitor) c).apply(ch);
			}
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.ChoiceOption)
	 */
	@Override
	public void apply(final ChoiceOption opt)
	{
		final Component[] components = this.getComponents();

		if (opt.getText().equals(blockName))
		{
			if (opt.isEnabled())
			{
				for (final Component c : components)
				{
					if (c instanceof ComponentVisitor)
					{
						c.setVisible(opt.isChecked());
					}
				}
			}
			else
			{
				this.getComponent().setVisible(opt.isChecked());
			}
		}
		else
		{
			for (final Component c : components)
			{
				if (c instanceof ComponentVisitor)
				{
					((ComponentVisitor) c).apply(opt);
				}
			}
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.MediaHolder)
	 */
	@Override
	public void apply(final MediaHolder holder)
	{
		for (final Component c : this.getComponents())
		{
			if (c instanceof ComponentVisitor)
			{
				((ComponentVisitor) c).apply(holder);
			}
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.FlagOption)
	 */
	@Override
	public void apply(final FlagOption opt)
	{
		for (final Component c : this.getComponents())
		{
			if (c instanceof ComponentVisitor)
			{
				((ComponentVisitor) c).apply(opt);
			}
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.PanelStyle)
	 */
	@Override
	public void apply(final PanelStyle desc)
	{
		if (this.transformableComponents != null)
		{
			for (final ComponentVisitor vsf : this.transformableComponents)
			{
				vsf.apply(desc);
			}
		}
		else
		{
			for (final Component c : this.getComponents())
			{
				if (c instanceof ComponentVisitor)
				{
					((ComponentVisitor) c).apply(desc);
				}
			}
		}
	}

	/**
	 * Configures the color based on the look and feel.
	 */
	public void configureColor()
	{
		if (this.lookAndFeelController != null)
		{
			apply(new ColorSchemeWrapper(lookAndFeelController.getColorScheme()));
		}
	}

	/*
	 * @see vue.exam.driver.ui.layout.LayoutBlock#getBlockName()
	 */
	@Override
	public String getBlockName()
	{
		return blockName;
	}

	/*
	 * @see vue.exam.driver.ui.layout.LayoutBlock#getComponent()
	 */
	@Override
	public JComponent getComponent()
	{
		return this;
	}

	/**
	 * Returns whether the block view has a custom background.
	 * @return true if the block view has a custom background
	 */
	public boolean isCustomBackground()
	{
		return (this.lookAndFeelController == null
			|| this.lookAndFeelController.getColorScheme().isDefault())
			&& this.customBackgroundColor != null;
	}

	/**
	 * Returns whether the block view has a custom inset color.
	 * @return true is block view has a custom inset color
	 */
	public boolean isCustomInsetColor()
	{
		return (lookAndFeelController == null || this.lookAndFeelController.getColorScheme().isDefault())
			&& this.customInsetColor;
	}

	private void makeBorder()
	{
		if (!isControlBlock)
		{
			final Color color = isCustomInsetColor()
				? insetColor
				: this.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
			final MatteBorder border = BorderFactory.createMatteBorder(inset.top, inset.left, inset.bottom,
				inset.right, color);

			if (customBorder == null)
			{
				setBorder(border);
			}
			else
			{
				final Color colorForCustomBorder = borderColor != null
					&& this.lookAndFeelController.getColorScheme().isDefault()
					? borderColor
					: this.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BORDER);
				final MatteBorder outside = BorderFactory.createMatteBorder(this.customBorder.top,
					this.customBorder.left, this.customBorder.bottom, this.customBorder.right,
					colorForCustomBorder);
				setBorder(BorderFactory.createCompoundBorder(outside, border));
			}
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#revert(vue.exam.driver.ui.ChangeVisitor)
	 */
	@Override
	public void revert(final ChangeVisitor v)
	{
		for (final Component c : this.getComponents())
		{
			if (c instanceof ComponentVisitor)
			{
				((ComponentVisitor) c).revert(v);
			}
		}
	}

	/**
	 * Sets the border color.
	 * @param c border color.
	 */
	public void setBorderColor(final Color c)
	{
		this.borderColor = c;
	}

	/**
	 * Sets a boolean indicating whether or not the view is for a control block.
	 * @param b flag indicating if the view is a control block
	 */
	public void setControlBlock(final boolean b)
	{
		this.isControlBlock = b;
	}

	/**
	 * Sets that custom background color.
	 * @param c custom background color
	 */
	public void setCustomBackgroundColor(final Color c)
	{
		this.customBackgroundColor = c;
	}

	/**
	 * Sets the custom border.
	 * @param inset insets of the custom border
	 */
	public void setCustomBorder(final Insets inset)
	{
		this.customBorder = inset;
	}

	/**
	 * Sets a flag indicating whether this block view has a custom inset coloring.
	 * @param b true if view has a custom inset coloring, false otherwise
	 */
	public void setCustomInsetColor(final boolean b)
	{
		this.customInsetColor = b;
	}

	/**
	 * Sets the inset.
	 * @param inset insets of the block
	 */
	public void setInset(final Insets inset)
	{
		this.inset = inset;
	}

	/**
	 * Sets the inset color.
	 * @param c inset color
	 */
	public void setInsetColor(final Color c)
	{
		this.insetColor = c;
		this.defaultInsetColor = c;
	}
}
