/*
 * Wraps another layout block in a panel that can report a fixed, zoom-scaled preferred width and
 * height read from the content node. When a size is fixed, the wrapped component goes inside a
 * scroll pane and its outer border moves to this panel. Every visitor call is passed on to the
 * wrapped block. A PanelStyle also rescales the stored sizes from the original node values.
 */
package vue.exam.driver.ui.layout;

import com.vue.core.ui.component.JScrollPaneExtended;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.components.ChoiceOption;
import vue.exam.driver.ui.components.ColorChange;
import vue.exam.driver.ui.components.ColorSchemeWrapper;
import vue.exam.driver.ui.components.DocumentFont;
import vue.exam.driver.ui.components.FlagOption;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.LookAndFeelController;

final class FixedSizeBlockView extends JPanel implements LayoutBlock
{
	static final long serialVersionUID = -3974280777063623403L;

	/**
	 * BorderLayout constraint shared by both add paths, so the child fills the panel.
	 */
	private static final String layoutConstraint = "Center".intern();
	/**
	 * Threshold compared with the unscaled node width when deciding whether width alone needs a
	 * scroll pane.
	 */
	private static final Integer CERTS_SCROLL_BAR_WIDTH = 40;

	/**
	 * Scaled sizes that getPreferredSize reports; null means that dimension follows the normal
	 * layout.
	 */
	private Integer currentHeight;
	private Integer currentWidth;
	/**
	 * Unscaled node attributes, kept so every rescale starts from them rather than from an already
	 * scaled value.
	 */
	private final Integer originalHeight;
	private final Integer originalWidth;
	/**
	 * Null when the view was added directly without scrolling.
	 */
	private JScrollPaneExtended scrollPane;
	private final LayoutBlock view;

	FixedSizeBlockView(final ContentNode node, final LayoutBlock view, final LookAndFeelController lookAndFeelController)
	{
		super(new BorderLayout());

		this.view = view;

		// The value is cast to int, which truncates: height 301 at factor 1.5 gives 451.5, stored
		// as 451.
		double scalingFactor = lookAndFeelController.getZoomFactor().getFactor();

		originalHeight = (Integer) node.getAttribute(AttributeKey.HEIGHT);
		originalWidth = (Integer) node.getAttribute(AttributeKey.WIDTH);

		if (originalHeight != null)
		{
			this.currentHeight = (int) (originalHeight * scalingFactor);
		}

		if (originalWidth != null)
		{
			this.currentWidth = (int) (originalWidth * scalingFactor);
		}

		// && binds tighter than ||. Any height triggers scrolling, but width alone does so only
		// when the original width exceeds 40. Height null and width 30 adds the view directly,
		// while width 100 wraps it.
		if (this.currentHeight != null || this.currentWidth != null && originalWidth > CERTS_SCROLL_BAR_WIDTH)
		{
			// Splits the view's border before wrapping it, so the outer part surrounds the scroll
			// pane and does not scroll with the content.
			updateScrollPaneBorders(view.getComponent(), this);
			this.scrollPane = new JScrollPaneExtended(view.getComponent());
			this.scrollPane.setUseComponentSize(true);
			add(this.scrollPane, layoutConstraint);
		}
		else
		{
			add(view.getComponent(), layoutConstraint);
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.ColorSchemeWrapper)
	 */
	@Override
	public void apply(final ColorSchemeWrapper desc)
	{
		// The wrapped view may set a new border while applying the scheme, so the border is split
		// again afterwards. The scroll pane and both scroll bars then reload their UI delegates to
		// pick up the new look.
		view.apply(desc);

		if (scrollPane != null)
		{
			updateScrollPaneBorders(view.getComponent(), this);
			scrollPane.updateUI();
			scrollPane.getHorizontalScrollBar().updateUI();
			scrollPane.getVerticalScrollBar().updateUI();
		}
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.ChangeVisitor)
	 */
	@Override
	public void apply(final ChangeVisitor v)
	{
		view.apply(v);
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.DocumentFont)
	 */
	@Override
	public void apply(final DocumentFont df)
	{
		view.apply(df);
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.ColorChange)
	 */
	@Override
	public void apply(final ColorChange ch)
	{
		view.apply(ch);
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.ChoiceOption)
	 */
	@Override
	public void apply(final ChoiceOption opt)
	{
		view.apply(opt);
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.MediaHolder)
	 */
	@Override
	public void apply(final MediaHolder holder)
	{
		view.apply(holder);
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.FlagOption)
	 */
	@Override
	public void apply(final FlagOption opt)
	{
		view.apply(opt);
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#apply(vue.exam.driver.ui.components.PanelStyle)
	 */
	@Override
	public void apply(final PanelStyle desc)
	{
		// Rescales from the original node values using the style's zoom. The new sizes take effect
		// the next time getPreferredSize is called.
		if (originalHeight != null)
		{
			this.currentHeight = (int) (originalHeight * desc.getZoomFactor());
		}

		if (this.originalWidth != null)
		{
			this.currentWidth = (int) (originalWidth * desc.getZoomFactor());
		}

		view.apply(desc);
	}

	/*
	 * @see vue.exam.driver.ui.layout.LayoutBlock#getBlockName()
	 */
	@Override
	public String getBlockName()
	{
		return view.getBlockName();
	}

	/*
	 * @see vue.exam.driver.ui.layout.LayoutBlock#getComponent()
	 */
	@Override
	public JComponent getComponent()
	{
		return this;
	}

	/*
	 * @see java.awt.Component#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		Dimension size;

		// With both sizes fixed, the layout's own preferred size is ignored.
		if (this.currentWidth != null && this.currentHeight != null)
		{
			size = new Dimension(this.currentWidth, this.currentHeight);
		}
		else
		{
			// Only one or neither dimension is fixed, so the missing one comes from the layout.
			// For example, width 200, height null and a layout preference of 150x80 give 200x80.
			final Dimension prefSize = super.getPreferredSize();
			size = new Dimension(this.currentWidth != null
				? this.currentWidth
				: prefSize.width, this.currentHeight != null
				? this.currentHeight
				: prefSize.height);
		}

		return size;
	}

	/*
	 * @see vue.exam.driver.ui.components.ComponentVisitor#revert(vue.exam.driver.ui.ChangeVisitor)
	 */
	@Override
	public void revert(final ChangeVisitor v)
	{
		view.revert(v);
	}

	/**
	 * The second parameter receives this panel at each call. A compound border is split: the
	 * outside part goes to the panel and the inside part stays on the view.
	 */
	private static void updateScrollPaneBorders(final JComponent view, final JComponent scrollPane)
	{
		final Border viewBorder = view.getBorder();

		if (viewBorder instanceof CompoundBorder)
		{
			final CompoundBorder border = (CompoundBorder) viewBorder;

			scrollPane.setBorder(border.getOutsideBorder());
			view.setBorder(border.getInsideBorder());
		}
		else
		{
			// Any other border, including null, moves wholly to the panel and the view is left
			// with none.
			scrollPane.setBorder(viewBorder);
			view.setBorder(null);
		}
	}
}
