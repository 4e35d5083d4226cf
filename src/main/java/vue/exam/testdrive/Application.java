package vue.exam.testdrive;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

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
