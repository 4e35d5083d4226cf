package vue.exam.driver.ui.dialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Lets a set of registered {@link Window Windows} cycle focus
 * among each other by key strokes.
 */
public final class FocusManager {
	private static final Category LOG;
	private final KeyStroke nextKey = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
	private final KeyStroke previousKey = KeyStroke.getKeyStroke(KeyEvent
			.VK_F8, KeyEvent.SHIFT_DOWN_MASK);
	private final static String nextActionName;
	private final static String previousActionName;
	private final List<Window> windows = new ArrayList<Window>();
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private static final String[] strings;

	/**
	 * Register a {@code window}. The key bindings are added to
	 * {@code contentPane}.
	 *
	 * @param window      The window to register.
	 * @param contentPane The window's content pane.
	 */
	public void register(@Nonnull final Window window,
	                     @Nonnull final JComponent contentPane) {
		// use write lock since we will be modifying windows
		try {
			lock.writeLock().lock();
			bindNextKey(window, contentPane);
			bindPreviousKey(window, contentPane);
			windows.add(window);
		} finally {
			lock.writeLock().unlock();
		}
	}

	private void bindNextKey(@Nonnull final Window window,
	                         @Nonnull final JComponent contentPane) {
		final InputMap inputMap = contentPane.getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		final ActionMap actionMap = contentPane.getActionMap();
		inputMap.put(nextKey, nextActionName);
		actionMap.put(nextActionName, new AbstractAction() {
			static final long serialVersionUID = 803979819732969357L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				focusNext(window);
			}
		});
	}

	private void bindPreviousKey(@Nonnull final Window window,
	                             @Nonnull final JComponent contentPane) {
		final InputMap inputMap = contentPane.getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		final ActionMap actionMap = contentPane.getActionMap();
		inputMap.put(previousKey, previousActionName);
		actionMap.put(previousActionName, new AbstractAction() {
			static final long serialVersionUID = -1823864970480825083L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				focusPrevious(window);
			}
		});
	}

	private static void bringToFront(@Nonnull final Window window) {
		if (!window.isValid() || !window.isDisplayable()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format(
						strings[3],
						window.isValid(),
						window.isDisplayable(),
						window));
			}
		}
		window.toFront();
		// the window's control takes the focus where bringing the window to the front does not give it
		if (window.getMostRecentFocusOwner() != null) {
			window.getMostRecentFocusOwner().requestFocus();
		}
	}

	final void focusNext(@Nonnull final Window window) {
		// use read lock since we will not be modifying windows
		try {
			lock.readLock().lock();
			int i = nextIndex(window);
			bringToFront(windows.get(i));
		} finally {
			lock.readLock().unlock();
		}
	}

	final void focusPrevious(@Nonnull final Window window) {
		// use read lock since we will not be modifying windows
		try {
			lock.readLock().lock();
			int i = previousIndex(window);
			bringToFront(windows.get(i));
		} finally {
			lock.readLock().unlock();
		}
	}

	// Provide the next index in the list of windows.
	private int nextIndex(@Nonnull final Window window) {
		// find the caller's index
		int idx = this.windows.indexOf(window);
		// validate window exists in the windows list;
		// if not, then that's a programming error
		if (idx == -1) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format(
						strings[1],
						window,
						this.windows));
			}
			throw new RuntimeException(
					String.format(strings[2],
							window));
		}
		// get the next window index;
		// use modulo to handle index out of bounds
		int nextIdx = (idx + 1) % this.windows.size();
		// if we just wrapped around,
		// then emit a system beep
		if (nextIdx == 0) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(strings[0]);
			}
			window.getToolkit().beep();
		}
		return nextIdx;
	}

	/**
	 * Get the {@link KeyStroke} that will allow an
	 * event on the /next/ {@link Window}.
	 *
	 * @return The next key.
	 */
	public KeyStroke getNextKey() {
		return nextKey;
	}

	// Provide the previous index in the list of windows.
	private int previousIndex(@Nonnull final Window window) {
		// find the caller's index
		int idx = this.windows.indexOf(window);
		// validate window exists in the windows list;
		// if not, then that's a programming error
		if (idx == -1) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format(
						strings[1],
						window,
						this.windows));
			}
			throw new RuntimeException(
					String.format(strings[2],
							window));
		}
		// get the previous window index;
		// handle the index out of bounds case
		int previousIdx = (idx - 1) < 0 ? this.windows.size() - 1 : idx - 1;
		// if we just wrapped around,
		// then emit a system beep
		if (previousIdx == this.windows.size() - 1) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(strings[0]);
			}
			window.getToolkit().beep();
		}
		return previousIdx;
	}

	/**
	 * Get the {@link KeyStroke} that will allow an
	 * event on the /previous/ {@link Window}.
	 *
	 * @return The previous key.
	 */
	public KeyStroke getPreviousKey() {
		return previousKey;
	}

	/**
	 * Unregisters {@code window} from the focus manager.
	 * @param window To unregister.
	 * @param contentPane To remove bindings from.
	 */
	public void unregister(final Window window, final JComponent contentPane) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format(
					strings[4],
					window));
		}
		try {
			lock.writeLock().lock();
			final InputMap inputMap = contentPane.getInputMap(
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			final ActionMap actionMap = contentPane.getActionMap();
			inputMap.remove(nextKey);
			actionMap.remove(nextActionName);
			inputMap.remove(previousKey);
			actionMap.remove(previousActionName);
			windows.remove(window);
		} finally {
			lock.writeLock().unlock();
		}
	}

	// XORs each character with a key cycling through five values
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 98;
					break;
				default:
					mask = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		previousActionName = decode(";5\017\027B\015(\011\024X2/\0375X3>\003\025"); // "focusPreviousWindow"
		nextActionName = decode(";5\017\027B\023?\024\026f44\010\015F"); // "focusNextWindow"
		final String[] strArray = new String[5];
		strArray[0] = decode("");
		strArray[1] = decode("");
		strArray[2] = decode("");
		strArray[3] = decode("");
		strArray[4] = decode("");
		strings = strArray;
		LOG = Logger.getLogger(FocusManager.class);
	}
}
