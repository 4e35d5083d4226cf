/*
 * Base Swing panel for components that host a Zoomorphix ActiveX control. The constructor checks
 * the host, starts its COM bridge and then asks the subclass for an adapter. After that, most
 * ContentComponent calls are forwarded to that adapter, while listener registration, interrupt,
 * focus, scrolling and viewed-state queries are answered here with fixed results. The width and
 * height fields are set by subclasses and read by getPreferredSize.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.event.AxEvent;
import com.inzoom.axjni.event.AxEventListener;
import com.vue.exam.module.ComponentState;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.BridgeHost;
import vue.exam.driver.ui.ChangeVisitor;
import vue.exam.driver.ui.state.PageComponentListener;

/**
 * Base implementation for zoomorphix driver components
 */
public abstract class ZoomorphixComponent extends JPanel implements ContentComponent {
	static final long serialVersionUID = 3635691661605692578L;

	/**
	 * Null until a subclass sets them; getPreferredSize unboxes them, so calling it earlier throws
	 * NullPointerException.
	 */
	protected Integer height, width;

	/**
	 * Created once in the constructor; every forwarded call goes to it.
	 */
	private final ContentComponent adapter;
	private static final String MASKED_TEXT = decode("");

	/**
	 * Restores a masked string constant.
	 */
	private static String decode(final String masked) {
		// Same XOR scheme as in the 3D component, but with its own five masks; for example, index
		// 5 wraps back to mask 52.
		final char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int mask;
			switch (index % 5) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 45;
					break;
				default:
					mask = 78;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Passes true to BasePageComponent and reports a fixed width and height; both methods are
	 * final, so subclasses cannot change that.
	 */
	protected abstract static class ZoomorphixAdapter extends BasePageComponent implements AxEventListener {
		protected ZoomorphixAdapter() {
			super(true);
		}

		/**
		 * done events from the control are ignored.
		 */
		public void done(final AxEvent e) {
			return;
		}

		@Override
		public final boolean isFixedHeight() {
			return true;
		}

		@Override
		public final boolean isFixedWidth() {
			return true;
		}
	}

	@Override
	public void addPageComponentListener(
			final PageComponentListener listener) {}

	@Override
 	public void apply(final ChangeVisitor visitor) {
		adapter.apply(visitor);
	}

	@Override
	public void apply(ColorSchemeWrapper colorSchemeWrapper) {
		adapter.apply(colorSchemeWrapper);
	}

	@Override
	public void apply(DocumentFont f) {
		adapter.apply(f);
	}

	@Override
	public final void apply(final ColorChange colorChange) {
		adapter.apply(colorChange);
	}

	@Override
	public final void apply(final ChoiceOption choiceOption) {
		adapter.apply(choiceOption);
	}

	@Override
	public final void apply(final MediaHolder mediaHolder) {
		adapter.apply(mediaHolder);
	}

	@Override
	public void apply(final ComponentState state) {
		adapter.apply(state);
	}

	@Override
	public void apply(final FlagOption f) {
		adapter.apply(f);
	}

	@Override
	public final void apply(final PanelStyle panelStyle) {
		adapter.apply(panelStyle);
	}

	@Override
	public final void clear() {
		adapter.clear();
	}

	@Override
	public final void configure(final ContentNode node) {
		adapter.configure(node);
	}

	@Override
	public final JComponent getComponent() {
		return adapter.getComponent();
	}

	@Override
	public final Dimension getPreferredSize() {
		// The size comes from the fields, not from the adapter or the layout.
		return new Dimension(width.intValue(), height.intValue());
	}

	@Override
	public final boolean isFixedHeight() {
		return adapter.isFixedHeight();
	}

	@Override
	public final boolean isFixedSize() {
		return adapter.isFixedSize();
	}

	@Override
	public final boolean isFixedWidth() {
		return adapter.isFixedWidth();
	}

	@Override
	public final boolean isReconfigurable() {
		return adapter.isReconfigurable();
	}

	@Override
	public void interrupt() {}

	@Override
	public void layoutComplete() {
		adapter.layoutComplete();
	}

	@Override
	public final void release() {
		adapter.release();
	}

	@Override
	public void revert(final ChangeVisitor visitor) {
		adapter.revert(visitor);
	}

	@Override
	public void setFocused() {}

	@Override
	public final void setVisible(final boolean visible) {
		// Visibility calls go to the adapter; this panel's own setVisible from JPanel is not
		// called.
		adapter.setVisible(visible);
	}

	@Override
	public boolean handlesScrolling() {
		return false;
	}

	@Override
	public boolean isAccommodationSupported() {
		return false;
	}

	@Override
	public boolean isCompletelyViewed() {
		return true;
	}

	@Override
	public boolean isExhibitsViewedCompletely() {
		return true;
	}

	/**
	 * Returns an implementation specific adapter for the content component
	 * @return the new content component adapter
	 */
	protected abstract ContentComponent makeAdapter();

	protected ZoomorphixComponent(final BridgeHost host) {
		// The host is checked first, and its COM bridge is initialized before makeAdapter runs.
		Validator.notNull(MASKED_TEXT, host);

		host.initializeCOMBridge();
		
		// makeAdapter is an overridable call made from the constructor, so subclass fields are not
		// yet initialized when it runs.
		adapter = makeAdapter();
		this.setOpaque(false);
		// BorderLayout is the layout the subclass adds its control into.
		this.setLayout(new BorderLayout());
	}
}
