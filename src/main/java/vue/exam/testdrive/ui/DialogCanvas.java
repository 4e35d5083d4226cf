/*
 * Shows a modal, non-resizable dialog owned by the application's main frame and sized to a
 * backdrop image. Callers place components on it at fixed pixel positions and stacking layers. The
 * expected order is to build it, add components, then call open, which blocks until close hides
 * and disposes the dialog.
 */
package vue.exam.testdrive.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import vue.exam.core.state.Event;
import vue.exam.testdrive.Application;

public class DialogCanvas extends JDialog implements WindowCanvas {
	private final JComponent layeredPane = new JLayeredPane();

	private final String name;

	static final long serialVersionUID = 4909815679656929927L;

	/**
	 * The backdrop label must already hold an icon, because that icon's width and height size both
	 * the pane and the backdrop; a label without one fails here.
	 */
	public DialogCanvas(String name, JLabel backdrop, boolean isDecorated) {
		super(Application.getInstance().getMainFrame());

		boolean running = FrameCanvas.sessionCount != 0;

		this.name = name;

		Icon backdropIcon = backdrop.getIcon();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);
		setTitle(name);
		// Decoration has to be settled before the dialog becomes displayable, which first happens
		// in open's pack call.
		setUndecorated(!isDecorated);
		layeredPane.setPreferredSize(new Dimension(backdropIcon.getIconWidth(), backdropIcon.getIconHeight()));
		layeredPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.WHITE));

		getContentPane().add(layeredPane);

		backdrop.setBounds(0, 0, backdropIcon.getIconWidth(), backdropIcon.getIconHeight());

		// The backdrop sits on layer 1 and add places components at layer + 2, so any non-negative
		// layer draws above it: layer 0 lands at 2.
		layeredPane.add(backdrop, Integer.valueOf(1));

		if (running) {
			Event.eventCount++;
		}
	}

	@Override
	public void add(JComponent component, int x, int y, int layer) {
		Dimension componentDim = component.getPreferredSize();
		component.setBounds(x, y, (int) componentDim.getWidth(), (int) componentDim.getHeight());

		layeredPane.add(component, Integer.valueOf(layer + 2));
	}

	@Override
	public void close() {
		setVisible(false);
		dispose();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void open() {
		// Packing first makes getWidth and getHeight hold the real size used for centering: a
		// 1920x1080 screen and an 800x600 dialog give the corner (560, 240).
		pack();

		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
				new Point((screenDim.width >> 1) - (getWidth() >> 1), (screenDim.height >> 1) - (getHeight() >> 1)));

		// Because the dialog is modal, this call returns only after the dialog is hidden.
		setVisible(true);
	}
}
