/*
 * Launches an exam in a separate JVM process and keeps the start button's status labels in line
 * with files on disk. The constructor derives a state file and a result file from the exam file
 * and attaches a HoverListener to the button. setLabels later supplies six labels, and
 * showIdleLabels and showHoverLabels then choose which of them are visible from whether those
 * files exist. When the button is pressed, perform runs on a background thread: it may delete the
 * saved state, hides the main frame, queues a loading dialog, blocks in launchSetup until the
 * child exits, and then queues the dialog's removal.
 */
package vue.exam.testdrive.actions;

import com.vue.util.FileUtil;

import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.core.ui.profile.ExamProfile;
import vue.exam.driver.ui.dialog.StatusDialog;
import vue.exam.testdrive.Application;
import vue.exam.testdrive.ui.DialogCanvas;
import vue.exam.testdrive.ui.WindowCanvas;

public class ExamStartAction extends BackgroundAction {

	/**
	 * Shared with StreamLogger, which writes each line of the child process's output through this
	 * logger.
	 */
	static final Category log = Logger.getLogger(ExamStartAction.class);
	
	/**
	 * Passed as the last argument to the child process, and the source for the state and result
	 * file paths.
	 */
	private final File examFile;
	/**
	 * The existence of this file means saved state is present: needsSetup returns its negation,
	 * and the delete calls below discard it.
	 */
	private final File stateFile;
	/**
	 * The existence of this file drives hasResult and so decides whether the exists labels are
	 * shown.
	 */
	private final File resultFile;
	private final File sourceFile;
	private final ExamProfile profile;
	
	/**
	 * Checked in launchSetup after the child process exits: OPTIONAL asks whether to keep the
	 * state, and NEVER always deletes it.
	 */
	private final ExamStateOption launchOption;
	/**
	 * Checked in perform before launch with the same OPTIONAL and NEVER handling, except that
	 * OPTIONAL asks only when a state file exists.
	 */
	private final ExamStateOption closeOption;
	
	/**
	 * Null unless the canvas given to the constructor is a DialogCanvas; perform closes it before
	 * launch only when it is set.
	 */
	private final DialogCanvas canvas;
	
	/**
	 * Three pairs of labels, plain and hover, for state present, result present and neither; all
	 * are null until setLabels is called, so no show method may run before that.
	 */
	private JLabel existsLabel;
	private JLabel hoverExistsLabel;
	private JLabel idleLabel;
	private JLabel hoverIdleLabel;
	private JLabel pendingLabel;
	private JLabel hoverPendingLabel;
	
	private String title;
	private final String examTitle;
	/**
	 * Set by setLabels after the first label update; HoverListener and launchSetup both check it
	 * so that they do not touch labels that are still null.
	 */
	boolean labelsReady;

    public ExamStartAction(AbstractButton button, File examFile, 
    		ExamStateOption launchOption, ExamStateOption closeOption, WindowCanvas canvas, File sourceFile, ExamProfile profile,
    		String examTitle, String title) throws IOException {
        super();
        int flag = BackgroundAction.flag;
        this.button = button;
        this.examFile = examFile;
        this.examTitle = examTitle;
        this.launchOption = launchOption;
        this.closeOption = closeOption;
        this.canvas = canvas instanceof DialogCanvas ? (DialogCanvas)canvas : null;
        this.sourceFile = sourceFile;
        this.profile = profile;
        this.title = title;
        
        // Both paths are resolved to canonical form once, here; getCanonicalFile can throw
        // IOException, which is why the constructor declares it. The files do not need to exist
        // yet.
        stateFile = FileUtil.substituteExtension(this.examFile, strings[15]).getCanonicalFile();
        resultFile = FileUtil.substituteExtension(this.examFile, strings[14]).getCanonicalFile();
        
        // The listener switches labels on mouse enter and exit, but only after setLabels has set
        // labelsReady.
        button.addMouseListener(new HoverListener(this));
        
        if (flag != 0) {
            Event.flag++;
        }
    }

    /**
     * Reads the disk on every call instead of caching, so the labels follow files that the child
     * process creates or removes.
     */
    public boolean hasResult() {
    	return resultFile.exists();
    }
    
    /**
     * Hides all six labels; it throws NullPointerException if setLabels has not been called yet.
     */
    private void hideLabels() {
    	idleLabel.setVisible(false);
        hoverIdleLabel.setVisible(false);
        pendingLabel.setVisible(false);
        hoverPendingLabel.setVisible(false);
    	existsLabel.setVisible(false);
    	hoverExistsLabel.setVisible(false);
    }
    
    /**
     * True when no state file exists; like hasResult, it is checked fresh on every call.
     */
    public boolean needsSetup() {
    	return !stateFile.exists();
    }
    
    /**
     * Blocks its thread until the child JVM exits, which leaves the Swing event thread free to
     * paint the loading dialog in the meantime.
     */
    @Override
    public void perform() {
        int flag = BackgroundAction.flag;
        // With closeOption OPTIONAL and a state file present, the user is asked first. Answer 1 is
        // JOptionPane.NO_OPTION, so choosing No deletes the state and the exam starts fresh, while
        // Yes or closing the dialog (-1) keeps it.
        if ((ExamStateOption.OPTIONAL.equals(closeOption) && !needsSetup())) {
            int answer = JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), Application.getInstance().getStartMessage(), strings[0], JOptionPane.YES_NO_OPTION);
            if (1 == answer)
                stateFile.delete();
        }
        // NEVER discards any saved state before each launch; when no file exists, delete simply
        // returns false.
        if (ExamStateOption.NEVER.equals(closeOption)) {
            stateFile.delete();
        }
        if (null != canvas) {
            canvas.close();
        }
        
        // The main frame stays hidden for the whole run and is shown again inside launchSetup,
        // whether the launch succeeds or fails.
        Application.getInstance().getMainFrame().setVisible(false);
        final StatusDialog dialog = new StatusDialog(title, null, true);
        // Show and hide are both queued with invokeLater from this one thread, so the event queue
        // runs them in that order even if launchSetup returns before the dialog has appeared.
        Runnable showRunnable = new ShowLoadingTask(this, dialog);
        SwingUtilities.invokeLater(showRunnable);
        // launchSetup catches every Exception itself, so the hide task below is still queued when
        // the launch fails.
        launchSetup();
        Runnable hideRunnable = new HideLoadingTask(this, dialog);
        SwingUtilities.invokeLater(hideRunnable);

        if (Event.flag != 0) {
            flag++;
            BackgroundAction.flag = flag;
        }
    }
    
    /**
     * Stores the six labels, shows the idle set for the current file state, and only then marks
     * the labels as ready for hover handling.
     */
    public void setLabels(JLabel idle, JLabel hoverIdle, JLabel pending, JLabel hoverPending, JLabel exists, JLabel hoverExists) {
        idleLabel = idle;
        hoverIdleLabel = hoverIdle;
        pendingLabel = pending;
        hoverPendingLabel = hoverPending;
    	existsLabel = exists;
        hoverExistsLabel = hoverExists;
    	showIdleLabels();
    	labelsReady = true;
    }

    /**
     * Hover counterpart of showIdleLabels, choosing among the hover labels by the same rule.
     */
    final void showHoverLabels() {
        int flag = BackgroundAction.flag;
    	hideLabels();
    	if (!needsSetup()) {
    		hoverPendingLabel.setVisible(true);
    		if (flag == 0) {
    			return;
    		}
    	}
    	if (hasResult()) {
    		hoverExistsLabel.setVisible(true);
    		if (flag == 0) {
    			return;
    		}
    	}
    	hoverIdleLabel.setVisible(true);
    }
    
    /**
     * Hides everything, then picks a label by file state. While BackgroundAction.flag is 0, only
     * one label is shown: state present wins over result present, and idle appears only when
     * neither file exists. For example, with both a state file and a result file on disk, only
     * pendingLabel becomes visible.
     */
    final void showIdleLabels() {
        int flag = BackgroundAction.flag;
    	hideLabels();
    	if (!needsSetup()) {
    		pendingLabel.setVisible(true);
    		if (flag == 0) {
    			return;
    		}
    	}
    	if (hasResult()) {
    		existsLabel.setVisible(true);
    		if (flag == 0) {
    			return;
    		}
    	}
    	idleLabel.setVisible(true);
    }
    
    /**
     * Builds and runs the child JVM command line, waits for it to finish, restores the main frame
     * and then applies launchOption to the state file.
     */
    private void launchSetup() {
        try {
            ExternalCommand cmd = new ExternalCommand();
            // The executable is the directory held in the system property named by strings[12],
            // followed by the relative path strings[6], joined with the platform's file separator.
            cmd.setCommand(System.getProperty(strings[12]) 
                           + File.separator
                           + strings[6]);
            cmd.addArgument(strings[5]);
            cmd.addArgument(strings[13]);
            cmd.addArgument(strings[10]);
            // The current JVM's value for the property named by strings[7] is forwarded to the
            // child as an argument.
            cmd.addArgument(System.getProperty(strings[7]));
            cmd.addArgument(strings[8]);
            // Each file argument is its prefix string followed by the canonical path;
            // getCanonicalPath may throw IOException, which the catch below logs.
            cmd.addArgument(strings[11] + sourceFile.getCanonicalPath());
            cmd.addArgument(strings[1] + resultFile.getCanonicalPath());
            cmd.addArgument(strings[4] + stateFile.getCanonicalPath());
            cmd.addArgument(strings[9] + examTitle);
            // The profile argument is added only when a profile is given, its path exists on disk
            // and its name is non-empty. Path and name are joined with a semicolon, so path /p and
            // name n give the prefix followed by /p;n.
            if (null != profile && new File(profile.getPath()).exists() && profile.getName().length() > 0) {
            	cmd.addArgument(strings[3] + profile.getPath() + ';' + profile.getName());
            }
            
            // The exam file goes last, after all option arguments.
            cmd.addArgument(examFile.getCanonicalPath());
            
            // Blocks until the child process exits; its exit code is ignored.
            cmd.execute();
            Application.getInstance().getMainFrame().setVisible(true);
            // Same rule as closeOption in perform: answer 1 (No) deletes the state file, and NEVER
            // deletes it unconditionally.
            if ((ExamStateOption.OPTIONAL.equals(launchOption))) {
                int answer = JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), Application.getInstance().getEndMessage(), strings[2], JOptionPane.YES_NO_OPTION);
                if (1 == answer)
                    stateFile.delete();
            }
            if (ExamStateOption.NEVER.equals(launchOption)) {
                stateFile.delete();
            }
            // The labels are refreshed because the child may have created or removed the state and
            // result files.
            if (labelsReady) {
            	showIdleLabels();
            }
        } catch (Exception exc) {
            log.error(exc);
            Application.getInstance().getMainFrame().setVisible(true);
        }
    }
    
    /**
     * Filled with sixteen entries, indices 0 to 15, by the static initializer; they supply dialog
     * titles, file extensions and the pieces of the command line.
     */
    static private final String[] strings;
    static private final String reservedText;
    static private final String spareText;
    // Decodes the obfuscated string constants.
    static {
        // Runs one pass for each encoded string. Every character is XORed with a key chosen by its
        // position modulo 5, so position 7 uses key 110. When the position reaches the length, the
        // interned result is stored according to step and the next string is loaded.
        String[] decoded = new String[16];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        // Starting at step 15 makes the first two passes fill firstValue and secondValue. Step -1
        // then reaches the default case, which stores index 0, and steps 0 to 14 store indices 1
        // to 15; step 14 ends the loop.
        int step = 15;
        String firstValue = null;
        String secondValue = null;
        decoding:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A one-character string starts in the decoding state, while longer strings start at
            // the end check, which sends them to decoding as long as the position is below the
            // length. An empty string is stored at once, with no XOR applied.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 42;
                                break;
                            case 1:
                                key = 125;
                                break;
                            case 2:
                                key = 110;
                                break;
                            case 3:
                                key = 58;
                                break;
                            default:
                                key = 11;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        position++;
                        // Exits after one character whenever the string is non-empty, so each trip
                        // through the outer loop decodes exactly one character.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= position) {
                    // Interning makes equal decoded strings share one instance.
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "a\030\013J+y\034\030_o\012.\032[\177O"; // "Keep Saved State"
                            step = 1;
                            continue decoding;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "\007\015\034UmC\021\013\007"; // "-profile="
                            step = 2;
                            continue decoding;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "\007\016\032[\177O@"; // "-state="
                            step = 3;
                            continue decoding;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "\007%\003B:\032OZW"; // "-Xmx1024m"
                            step = 4;
                            continue decoding;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "H\024\000\025aK\013\017"; // "bin/java"
                            step = 5;
                            continue decoding;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "@\034\030[%I\021\017Ix\004\015\017Nc"; // "java.class.path"
                            step = 6;
                            continue decoding;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "\\\010\013\024nR\034\003\024oX\024\030_y\004\024\000S\177\004.\032[eN\034\002UeO9\013Vb\\\030\034CBD\024\032SjF\024\024_y"; // "vue.exam.driver.init.StandaloneDeliveryInitializer"
                            step = 7;
                            continue decoding;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "\007\011\007NgO@"; // "-title="
                            step = 8;
                            continue decoding;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "\007\036\002[xY\015\017Nc"; // "-classpath"
                            step = 9;
                            continue decoding;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "\007\016\001OyI\030S"; // "-source="
                            step = 10;
                            continue decoding;
                        case 10:
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            encoded = "@\034\030[%B\022\003_"; // "java.home"
                            step = 11;
                            continue decoding;
                        case 11:
                            target[index] = value;
                            target = decoded;
                            index = 13;
                            encoded = "\0079\010SgOS\013ThE\031\007Tl\027(:|&\022"; // "-Dfile.encoding=UTF-8"
                            step = 12;
                            continue decoding;
                        case 12:
                            target[index] = value;
                            target = decoded;
                            index = 14;
                            encoded = "X\030\035Og^"; // "result"
                            step = 13;
                            continue decoding;
                        case 13:
                            target[index] = value;
                            target = decoded;
                            index = 15;
                            encoded = "Y\011\017Nn"; // "state"
                            step = 14;
                            continue decoding;
                        case 14:
                            target[index] = value;
                            break decoding;
                        case 15:
                            firstValue = value;
                            encoded = "";
                            step = 16;
                            continue decoding;
                        case 16:
                            secondValue = value;
                            encoded = "x\030\035OfO]+BjG"; // "Resume Exam"
                            step = -1;
                            continue decoding;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "\007\017\013I~F\011S"; // "-result="
                            step = 0;
                            continue decoding;
                    }
                }
                state = 0;
            }
        }
        reservedText = firstValue;
        spareText = secondValue;
        strings = decoded;
    }
}
