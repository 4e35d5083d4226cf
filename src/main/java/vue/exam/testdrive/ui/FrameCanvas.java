/*
 * Shows a non-resizable top-level frame sized to its backdrop image, where callers place
 * components by pixel position and layer, as the dialog canvas does. When the frame being closed
 * is the application's main frame, close first asks the user yes or no. Choosing yes exits the
 * application.
 */
package vue.exam.testdrive.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

import vue.exam.core.state.Event;
import vue.exam.testdrive.Application;

public class FrameCanvas extends JFrame implements WindowCanvas {
	private final JComponent layeredPane = new JLayeredPane();

	private final String name;

	static final long serialVersionUID = -441792401306306084L;

	public static int sessionCount = 0;

	/**
	 * As in the dialog, the backdrop label must carry an icon, and that icon's size fixes the
	 * pane.
	 */
	public FrameCanvas(String name, JLabel backdrop, boolean isDecorated) {
		this.name = name;

		Icon backdropIcon = backdrop.getIcon();

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		setTitle(name);
		setUndecorated(!isDecorated);
		layeredPane.setPreferredSize(new Dimension(backdropIcon.getIconWidth(), backdropIcon.getIconHeight()));

		getContentPane().add(layeredPane);

		backdrop.setBounds(0, 0, backdropIcon.getIconWidth(), backdropIcon.getIconHeight());

		// added by child index, so the backdrop stays on the default layer
		layeredPane.add(backdrop, 1);

		if (Event.eventCount != 0) {
			sessionCount++;
		}
	}

	@Override
	public void add(JComponent component, int x, int y, int layer) {
		Dimension componentDim = component.getPreferredSize();
		component.setBounds(x, y, (int) componentDim.getWidth(), (int) componentDim.getHeight());

		// Offsetting by two keeps every layer of -1 or more above the backdrop, which stays on
		// layer 0: layer 0 is stored as 2.
		layeredPane.add(component, Integer.valueOf(layer + 2));
	}

	@Override
	public void close() {
		// Only the main frame gets the confirmation prompt; any other frame goes straight to being
		// hidden and disposed.
		if (Application.getInstance().getMainFrame().equals(this)) {
			final String[] options = { Application.getInstance().getYesOption(),
					Application.getInstance().getNoOption() };

			// The buttons use the application's own yes and no labels, with yes as the default.
			// Dismissing the prompt returns neither option, so no case in the switch runs.
			switch (JOptionPane.showOptionDialog(Application.getInstance().getMainFrame(),
					Application.getInstance().getCloseMessage(), Application.getInstance().getCloseTitle(),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0])) {
			case JOptionPane.YES_OPTION: {
				Application.getInstance();
				Application.exit();
				break;
			}
			case JOptionPane.NO_OPTION:
				break;
			}

			if (sessionCount == 0) {
				return;
			}
		}

		setVisible(false);
		dispose();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void open() {
		pack();

		// Shifting right by one halves each size, which centers the packed frame on the screen the
		// same way as the dialog.
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(
				new Point((screenDim.width >> 1) - (getWidth() >> 1), (screenDim.height >> 1) - (getHeight() >> 1)));

		setVisible(true);
	}
}
