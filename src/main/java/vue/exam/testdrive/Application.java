package vue.exam.testdrive;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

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
import vue.exam.testdrive.actions.CloseAction;
import vue.exam.testdrive.actions.ExamStartAction;
import vue.exam.testdrive.actions.ExamStateOption;
import vue.exam.testdrive.actions.FollowLinkAction;
import vue.exam.testdrive.actions.OpenFileAction;
import vue.exam.testdrive.ui.FrameCanvas;

/**
 * The Test Drive application: its main window, the texts of its questions and
 * the documents (e.g. a PDF guide) that its buttons open.
 * <p>
 * The texts have English defaults; {@link #setTexts(Properties)} replaces them by key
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

	private final Properties texts = new Properties();
	private JFrame mainFrame;
	private File baseDirectory = new File(System.getProperty("user.dir"));

	private Application() {
		texts.setProperty(START_MESSAGE, "This exam was interrupted. Do you want to resume it where you left off?");
		texts.setProperty(END_MESSAGE, "Do you want to keep the saved state of this exam to resume it later?");
		texts.setProperty(CLOSE_MESSAGE, "Do you want to quit Test Drive?");
		texts.setProperty(CLOSE_TITLE, "Quit Test Drive");
		texts.setProperty(YES_OPTION, "Yes");
		texts.setProperty(NO_OPTION, "No");
		texts.setProperty(ERROR_TITLE, "Error");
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

	/**
	 * Replaces the texts that the given properties hold.
	 * @param replacements texts by key
	 */
	public void setTexts(Properties replacements) {
		texts.putAll(replacements);
	}

	/** @return the question asked before an interrupted exam starts: resume it (yes) or start over (no) */
	public String getStartMessage() {
		return texts.getProperty(START_MESSAGE);
	}

	/** @return the question asked when an exam has ended: keep its saved state (yes) or delete it (no) */
	public String getEndMessage() {
		return texts.getProperty(END_MESSAGE);
	}

	/** @return the question asked before the main window closes */
	public String getCloseMessage() {
		return texts.getProperty(CLOSE_MESSAGE);
	}

	public String getCloseTitle() {
		return texts.getProperty(CLOSE_TITLE);
	}

	public String getYesOption() {
		return texts.getProperty(YES_OPTION);
	}

	public String getNoOption() {
		return texts.getProperty(NO_OPTION);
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
		JOptionPane.showMessageDialog(mainFrame, message, texts.getProperty(ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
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
	 * Starts Test Drive: its window with a button for each exam file, the marks of the exam's saved state
	 * and result beside it, and the guide, web link and quit buttons.
	 * @param args the exam files
	 * @throws IOException when the path of an exam file cannot be resolved
	 */
	public static void main(String[] args) throws IOException {
		ResourceContainer resources = ResourceLoader.getResources();
		ImageIcon backdrop = image(resources, "backdrop");
		FrameCanvas frame = new FrameCanvas(text(resources, "title"), new JLabel(backdrop), true);
		getInstance().setMainFrame(frame);
		frame.add(new JLabel(text(resources, "heading")), 40, 30, 0);
		String loading = text(resources, "loading");
		for (int i = 0; i < args.length; i++) {
			File exam = new File(args[i]);
			String title = readTitle(exam);
			JButton button = new JButton(title);
			ExamStartAction action = new ExamStartAction(button, exam, ExamStateOption.OPTIONAL, ExamStateOption.OPTIONAL,
					frame, exam, null, title, loading);
			button.addActionListener(action);
			int y = 80 + 44 * i;
			frame.add(button, 40, y, 0);
			JLabel[] marks = new JLabel[MARKS.length];
			for (int m = 0; m < MARKS.length; m++) {
				marks[m] = new JLabel(text(resources, MARKS[m]));
				frame.add(marks[m], 340, y + 6, 0);
			}
			action.setLabels(marks[0], marks[1], marks[2], marks[3], marks[4], marks[5]);
		}
		int bottom = backdrop.getIconHeight() - 56;
		JButton guide = new JButton(text(resources, "guideButton"));
		guide.addActionListener(new OpenFileAction(guide, text(resources, "guide")));
		frame.add(guide, 40, bottom, 0);
		JButton link = new JButton(text(resources, "linkButton"));
		link.addActionListener(new FollowLinkAction(link, new HyperLink(text(resources, "link"))));
		frame.add(link, 160, bottom, 0);
		JButton quit = new JButton(text(resources, "quitButton"));
		quit.addActionListener(new CloseAction(quit, frame));
		frame.add(quit, backdrop.getIconWidth() - 120, bottom, 0);
		frame.open();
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
