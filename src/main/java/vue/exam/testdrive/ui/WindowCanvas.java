/*
 * Contract for canvases that place components by position and layer, then open and close.
 */
package vue.exam.testdrive.ui;

import javax.swing.JComponent;

public interface WindowCanvas {
	public abstract void add(JComponent component, int x, int y, int layer);

	public abstract void close();

	public abstract String getName();

	public abstract void open();

	/**
	 * JFrame and JDialog already supply this method.
	 */
	public abstract void setTitle(String title);
}
