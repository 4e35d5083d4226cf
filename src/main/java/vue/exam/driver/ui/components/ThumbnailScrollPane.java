/*
 * Wraps a view in a scroll pane whose minimum, preferred and maximum sizes keep the superclass
 * widths but all take their height from the owner's thumbnailAreaHeight, so layouts can stretch it
 * only sideways.
 */
package vue.exam.driver.ui.components;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose height is fixed to the owner's thumbnail area height.
 */
class ThumbnailScrollPane extends JScrollPane {
	final ScannedResponseComponent owner;

	ThumbnailScrollPane(ScannedResponseComponent ownerComponent,
			Component viewportView) {
		super(viewportView);
		this.owner = ownerComponent;
	}

	static final long serialVersionUID = -5400206164371893258L;
	@Override
	public Dimension getMinimumSize() {
		// The height is read from the owner on each size query, not stored, so changing
		// thumbnailAreaHeight shows up at the next layout.
		return new Dimension(super.getMinimumSize().width, owner.thumbnailAreaHeight);
	}
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, owner.thumbnailAreaHeight);
	}
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(super.getMaximumSize().width, owner.thumbnailAreaHeight);
	}
	
}
