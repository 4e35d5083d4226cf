package vue.exam.testdrive;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import com.vue.core.ui.controller.HyperLink;

import vue.exam.ResourceLoader;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.repo.RepositoryFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.core.ui.profile.ExamProfile;
import vue.exam.testdrive.actions.CloseAction;
import vue.exam.testdrive.actions.ExamStartAction;
import vue.exam.testdrive.actions.ExamStateOption;
import vue.exam.testdrive.actions.FollowLinkAction;
import vue.exam.testdrive.actions.OpenFileAction;
import vue.exam.testdrive.actions.PanelToggleAction;
import vue.exam.testdrive.actions.ToggleGroup;
import vue.exam.testdrive.ui.FrameCanvas;

/**
 * The Test Drive application: its main window, the texts of its questions and
 * the documents (e.g. a PDF guide) that its buttons open.
 * <p>
 * The texts of the questions are the window's resources of these keys
 * ({@link #START_MESSAGE}, {@link #END_MESSAGE}, {@link #CLOSE_MESSAGE}, {@link #CLOSE_TITLE},
 * {@link #YES_OPTION}, {@link #NO_OPTION}, {@link #ERROR_TITLE}).
 */
public final class Application {

	public static final String START_MESSAGE = "startMessage";
	public static final String END_MESSAGE = "endMessage";
	public static final String CLOSE_MESSAGE = "closeMessage";
	public static final String CLOSE_TITLE = "closeTitle";
	public static final String YES_OPTION = "yesOption";
	public static final String NO_OPTION = "noOption";
	public static final String ERROR_TITLE = "errorTitle";

	static final Category log = Logger.getLogger(Application.class);

	/** The category of the window's texts, images, guide document and link in {@code resources/testdrive.xml}. */
	static final String WINDOW = "TestDrive.Window";

	/** The keys of an exam's marks, in the order {@link ExamStartAction#setLabels} takes them. */
	private static final String[] MARKS = { "idle", "hoverIdle", "pending", "hoverPending", "exists", "hoverExists" };

	private static Application instance;

	/** The driver's option that names the candidate's profile, {@code -profile=PATH;NAME}. */
	private static final String PROFILE = "-profile=";

	private JFrame mainFrame;
	private File baseDirectory = new File(System.getProperty("user.dir"));

	private Application() {
	}

	/**
	 * @return the application
	 */
	public static synchronized Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	/**
	 * @return the main window
	 * @throws IllegalStateException when none was set
	 */
	public JFrame getMainFrame() {
		if (mainFrame == null) {
			throw new IllegalStateException("Test Drive has no main window yet.");
		}
		return mainFrame;
	}

	public void setMainFrame(JFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/** The directory that relative document paths start from (by default the working directory). */
	public File getBaseDirectory() {
		return baseDirectory;
	}

	/** @return the question asked before an interrupted exam starts: resume it (yes) or start over (no) */
	public String getStartMessage() {
		return text(ResourceLoader.getResources(), START_MESSAGE);
	}

	/** @return the question asked when an exam has ended: keep its saved state (yes) or delete it (no) */
	public String getEndMessage() {
		return text(ResourceLoader.getResources(), END_MESSAGE);
	}

	/** @return the question asked before the main window closes */
	public String getCloseMessage() {
		return text(ResourceLoader.getResources(), CLOSE_MESSAGE);
	}

	public String getCloseTitle() {
		return text(ResourceLoader.getResources(), CLOSE_TITLE);
	}

	public String getYesOption() {
		return text(ResourceLoader.getResources(), YES_OPTION);
	}

	public String getNoOption() {
		return text(ResourceLoader.getResources(), NO_OPTION);
	}

	/**
	 * Logs an error and shows its message.
	 * @param th the error
	 */
	public void showError(Throwable th) {
		log.error(th.getMessage(), th);
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		String message = th.getMessage() != null ? th.getMessage() : th.toString();
		JOptionPane.showMessageDialog(mainFrame, message, text(ResourceLoader.getResources(), ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @param path the path of a document, relative to the {@link #getBaseDirectory() base directory} or absolute
	 * @return the document
	 */
	public Document getDocument(String path) {
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(baseDirectory, path);
		}
		return new Document(file);
	}

	/**
	 * Closes the main window and ends the program.
	 */
	public static void exit() {
		Application application = instance;
		if (application != null && application.mainFrame != null) {
			application.mainFrame.dispose();
		}
		System.exit(0);
	}

	/**
	 * Starts Test Drive: its window with a panel of the exams, a button for each exam file with the marks of
	 * the exam's saved state and result beside it, a panel of the guide and web link buttons, a toggle button
	 * for each panel (one panel open at a time) and the quit button.
	 * @param args the driver's option {@code -profile=PATH;NAME} of the candidate's profile (optional), then the exam files
	 * @throws IOException when the path of an exam file cannot be resolved
	 */
	public static void main(String[] args) throws IOException {
		ResourceContainer resources = ResourceLoader.getResources();
		ImageIcon backdrop = image(resources, "backdrop");
		FrameCanvas frame = new FrameCanvas(text(resources, "title"), new JLabel(backdrop), true);
		getInstance().setMainFrame(frame);
		frame.add(new JLabel(text(resources, "heading")), 40, 30, 0);
		int first = args.length > 0 && args[0].startsWith(PROFILE) ? 1 : 0;
		ExamProfile profile = first == 0 ? null : new ExamProfile(args[0].substring(PROFILE.length(), args[0].lastIndexOf(';')),
				args[0].substring(args[0].lastIndexOf(';') + 1));
		JPanel exams = panel(frame, backdrop);
		JPanel links = panel(frame, backdrop);
		links.setVisible(false);
		ToggleGroup toggles = new ToggleGroup(null);
		toggle(frame, toggles, exams, text(resources, "examsToggle"), 40).getButton().setSelected(true);
		toggle(frame, toggles, links, text(resources, "linksToggle"), 160);
		String loading = text(resources, "loading");
		for (int i = first; i < args.length; i++) {
			File exam = new File(args[i]);
			String title = readTitle(exam);
			JButton button = new JButton(title);
			ExamStartAction action = new ExamStartAction(button, exam, ExamStateOption.OPTIONAL, ExamStateOption.OPTIONAL,
					frame, exam, profile, title, loading);
			button.addActionListener(action);
			int y = 44 * (i - first);
			place(exams, button, 40, y);
			JLabel[] marks = new JLabel[MARKS.length];
			for (int m = 0; m < MARKS.length; m++) {
				marks[m] = new JLabel(text(resources, MARKS[m]));
				place(exams, marks[m], 340, y + 6);
			}
			action.setLabels(marks[0], marks[1], marks[2], marks[3], marks[4], marks[5]);
		}
		int bottom = backdrop.getIconHeight() - 56;
		JButton guide = new JButton(text(resources, "guideButton"));
		guide.addActionListener(new OpenFileAction(guide, text(resources, "guide")));
		place(links, guide, 40, 0);
		JButton link = new JButton(text(resources, "linkButton"));
		link.addActionListener(new FollowLinkAction(link, new HyperLink(text(resources, "link"))));
		place(links, link, 160, 0);
		JButton quit = new JButton(text(resources, "quitButton"));
		quit.addActionListener(new CloseAction(quit, frame));
		frame.add(quit, backdrop.getIconWidth() - 120, bottom, 0);
		frame.open();
	}

	/** A panel of the window below the toggle buttons, down to the quit button: its components placed by {@link #place}. */
	private static JPanel panel(FrameCanvas frame, ImageIcon backdrop) {
		JPanel panel = new JPanel(null);
		panel.setOpaque(false);
		panel.setPreferredSize(new Dimension(backdrop.getIconWidth(), backdrop.getIconHeight() - 180));
		frame.add(panel, 0, 110, 0);
		return panel;
	}

	private static void place(JPanel panel, JComponent component, int x, int y) {
		component.setBounds(x, y, component.getPreferredSize().width, component.getPreferredSize().height);
		panel.add(component);
	}

	/** A toggle button that opens the panel and closes the other panels of the group. */
	private static PanelToggleAction toggle(FrameCanvas frame, ToggleGroup group, JPanel panel, String text, int x) {
		JToggleButton button = new JToggleButton(text);
		PanelToggleAction action = new PanelToggleAction(button);
		action.addComponent(panel);
		action.addShowListener(group);
		group.addToggle(action);
		button.addActionListener(action);
		frame.add(button, x, 70, 0);
		return action;
	}

	/**
	 * @param exam an exam repository file
	 * @return the TITLE of the exam's assessment, else the assessment's name, else the file's name
	 */
	static String readTitle(File exam) {
		try {
			ExamStore store = RepositoryFactory.openExamStore(exam);
			try {
				String[] names = store.getAssessmentNames();
				if (names.length > 0) {
					Object title = store.readContent(store.getContentKey(NodeType.ASSESSMENT, names[0]), false)
							.getAttribute(AttributeKey.TITLE);
					return title != null ? title.toString() : names[0];
				}
			} finally {
				store.close();
			}
		} catch (Exception e) {
			log.warn("Cannot read the title of the exam " + exam + ": " + e.getMessage());
		}
		return exam.getName();
	}

	private static String text(ResourceContainer resources, String key) {
		String text = resources.getPropertyResource(WINDOW, key);
		if (text == null) {
			throw new ResourceNotFoundException("property", WINDOW, key);
		}
		return text;
	}

	private static ImageIcon image(ResourceContainer resources, String key) {
		ImageIcon image = resources.getImageResource(WINDOW, key);
		if (image == null) {
			throw new ResourceNotFoundException("image", WINDOW, key);
		}
		return image;
	}

	/**
	 * A document that the desktop's program for its type opens.
	 */
	public static final class Document {

		private final File file;

		Document(File file) {
			this.file = file;
		}

		public File getFile() {
			return file;
		}

		/** Opens the document; a failure is shown as an error. */
		public void open() {
			try {
				if (!file.isFile()) {
					throw new FileNotFoundException("The document " + file.getAbsolutePath() + " does not exist.");
				}
				if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
					throw new IOException("No program is available to open " + file.getAbsolutePath());
				}
				Desktop.getDesktop().open(file);
			} catch (IOException e) {
				getInstance().showError(e);
			}
		}
	}
}
