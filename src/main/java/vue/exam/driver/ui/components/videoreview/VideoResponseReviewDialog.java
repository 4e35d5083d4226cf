package vue.exam.driver.ui.components.videoreview;

import com.vue.core.ui.screen.ScreenDimension;
import com.vue.mediaplayer.MediaPlayer;
import com.vue.util.NumberUtil;
import com.vue.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.PlaybackStrategy;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.AthenaDialog;

/**
 * This class displays the review dialog.
 */
public class VideoResponseReviewDialog extends AthenaDialog {

	/** log4j category. */
	private static final Category LOG = Logger.getLogger(VideoResponseReviewDialog.class);

	/** Bottom border height of the dialog frame. */
	private static final int BOTTOM_BORDER_HEIGHT = 37;

	private static final Insets BUTTON_INSETS = new Insets(2, 2, 2, 2);

	/** Left border width of the dialog frame. */
	private static final int LEFT_BORDER_WIDTH = 19;

	/** Frequency of firing the progress timer. */
	private static final int TIMER_FREQUENCY = 60;

	private JPanel controlPanel;

	/** Holder for the dialog data. */
	final ChapterTimeline dialogModel;

	/** Label containing the contents of the end frame field. */
	private final JLabel endFrame = new JLabel(STRINGS[1]);

	VideoReviewFrameDetailsPanel frameDetailsPanel;

	/** Label containing the contents of the frame rate field. */
	private final JLabel frameRate = new JLabel(STRINGS[1]);

	/** Text field for the frame number the user wants to jump to. */
	final JTextField goToFrameField = new JTextField(6);

	final AtomicBoolean isReleaseCalled = new AtomicBoolean(false);

	private final LookAndFeelController lafController;

	private final JPanel mainPanel = new JPanel();

	/** Video Start/end progress panel. */
	VideoReviewProgressBar progressBar;

	/** Timer which fires to update the current frame on the progress bar, and also on the frame label. */
	final Timer progressTimer;

	private final ResourceContainer resourceContainer;

	/** Video response review specific behaviour for video playback. */
	private final PlaybackStrategy reviewPlaybackStrategy;

	/** Label containing the contents of the start frame field. */
	private final JLabel startFrame = new JLabel(STRINGS[1]);

	/** Label containing the contents of the total frame field. */
	private final JLabel totalFrames = new JLabel(STRINGS[1]);

	static final long serialVersionUID = 8495483388323028633L;

	/** Strings used by this dialog, decoded on class load. */
	private static final String[] STRINGS;

	static {
		final String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", ""
		};
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}

	/**
	 * @param owner the parent frame
	 * @param reviewPlaybackStrategy playback speciifc to the view dialog.
	 * @param resourceContainer .
	 * @param lafController .
	 * @param dialogModel model of the review dialog.
	 * @param modal whether the dialog is modal or not.
	 */
	public VideoResponseReviewDialog(final Frame owner, final PlaybackStrategy reviewPlaybackStrategy,
			final ResourceContainer resourceContainer, final LookAndFeelController lafController,
			final ChapterTimeline dialogModel, final boolean modal) {
		super(owner, lafController, resourceContainer, modal);
		this.resourceContainer = resourceContainer;
		this.dialogModel = dialogModel;
		this.reviewPlaybackStrategy = reviewPlaybackStrategy;
		this.lafController = lafController;
		setMinimizable(MinimizeCorner.LOWER_LEFT, LEFT_BORDER_WIDTH, BOTTOM_BORDER_HEIGHT);
		setShowCloseButton(false);
		setTitleBarVisible(true);
		setModal(false);
		setBackground(lafController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
		setForeground(lafController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		setResizable(true);
		setUpPanel();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, STRINGS[0]);

		// Use a timer to update the progress bar while the video plays.
		progressTimer = new Timer(TIMER_FREQUENCY, new ProgressTimerListener(this));

		// Make sure the dialog doesn't go past the physical size of the screen.
		pack();
		final ScreenDimension screenDimension = lafController.getScreenDimension();
		final Dimension dialogDimensions = getSize();
		// Place the dialog in the lower left corner of the owner's screen
		final Rectangle screenBounds = owner.getGraphicsConfiguration().getBounds();
		setLocation(screenBounds.x + LEFT_BORDER_WIDTH,
				screenBounds.y + (screenDimension.getHeight() - dialogDimensions.height - BOTTOM_BORDER_HEIGHT));
		setMaximumSize(new Dimension(screenDimension.getWidth(), getHeight()));
	}

	/**
	 * @return the control panel
	 */
	private JPanel buildControlPanel() {
		final String resourceClass = resourceContainer.getPropertyResource(STRINGS[7], STRINGS[12]);
		controlPanel = new JPanel(new GridBagLayout());
		controlPanel.setBackground(lafController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
		controlPanel.setForeground(lafController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		final JButton playButton = buildControlButton(
				resourceContainer.getButtonResource(STRINGS[5], STRINGS[17]),
				new AbstractAction() {
					static final long serialVersionUID = -1633796269442886190L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						play();
					}
				}
		);
		final JButton pauseButton = buildControlButton(
				resourceContainer.getButtonResource(STRINGS[5], STRINGS[14]),
				new AbstractAction() {
					static final long serialVersionUID = -1061528312723359897L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						pause();
						updateProgressDetails();
					}
				}
		);
		final JButton stopButton = buildControlButton(
				resourceContainer.getButtonResource(STRINGS[5], STRINGS[20]),
				new AbstractAction() {
					static final long serialVersionUID = 1730671499106541636L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						stop();
					}
				}
		);
		final JButton nextSegmentButton = buildControlButton(
				resourceContainer.getButtonResource(STRINGS[5], STRINGS[16]),
				new AbstractAction() {
					static final long serialVersionUID = 3856235026229729599L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						pause();
						final int toFrame = dialogModel.getNextSegmentFrame();
						final int fromFrame = dialogModel.getPlayer().getCurrentFrame();
						updateFrameLimits(fromFrame, toFrame);
					}
				}
		);
		final JButton previousSegmentButton = buildControlButton(
				resourceContainer.getButtonResource(STRINGS[5], STRINGS[15]),
				new AbstractAction() {
					static final long serialVersionUID = -2805846465463124401L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						pause();
						final int toFrame = dialogModel.getPreviousSegmentFrame();
						final int fromFrame = dialogModel.getPlayer().getCurrentFrame();
						updateFrameLimits(fromFrame, toFrame);
					}
				}
		);
		final JButton nextFrameButton = buildControlButton(
				resourceContainer.getButtonResource(STRINGS[5], STRINGS[13]),
				new AbstractAction() {
					static final long serialVersionUID = 6485630324565000534L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						pause();
						final int fromFrame = dialogModel.getPlayer().getCurrentFrame();
						final int toFrame = Math.min(fromFrame + 1, dialogModel.getTotalFrames() - 1);
						updateFrameLimits(fromFrame, toFrame);
					}
				}
		);
		final JButton previousFrameButton = buildControlButton(
				resourceContainer.getButtonResource(STRINGS[5], STRINGS[18]),
				new AbstractAction() {
					static final long serialVersionUID = 6847853048067936443L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						pause();
						final int fromFrame = dialogModel.getPlayer().getCurrentFrame();
						final int toFrame = Math.max(fromFrame - 1, 0);
						updateFrameLimits(fromFrame, toFrame);
					}
				}
		);
		final JButton gotoFrameButton = buildControlButton(
				resourceContainer.getButtonResource(STRINGS[5], STRINGS[19]),
				new AbstractAction() {
					static final long serialVersionUID = 2840985056819653655L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						goToFrame();
					}
				}
		);
		goToFrameField.addActionListener(new GoToFrameListener(this));
		goToFrameField.setToolTipText(resourceClass);
		final Insets insets = new Insets(0, 0, 0, 0);
		addComponent(controlPanel, playButton, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, pauseButton, 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, stopButton, 2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, previousSegmentButton, 3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 10, 1, 0));
		addComponent(controlPanel, previousFrameButton, 4, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, nextFrameButton, 5, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, nextSegmentButton, 6, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10));
		final JPanel spacerPanel = new JPanel();
		spacerPanel.setOpaque(false);
		final Dimension spacerSize = new Dimension(10, 1);
		spacerPanel.setMinimumSize(spacerSize);
		spacerPanel.setPreferredSize(spacerSize);
		goToFrameField.setBorder(BorderFactory.createEmptyBorder());
		addComponent(controlPanel, spacerPanel, 7, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets);
		addComponent(controlPanel, goToFrameField, 8, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, gotoFrameButton, 9, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		return controlPanel;
	}

	/**
	 * @return A panel cut up into smaller panels detailing the next and previous image buttons
	 */
	private JPanel buildNavigationPanel() {
		final JPanel navigationPanel = new JPanel(new GridBagLayout());
		Button imageButton = resourceContainer.getButtonResource(STRINGS[5], STRINGS[4]);
		final JButton prevImageButton = new JButton(imageButton.getText(), imageButton.getImage());
		prevImageButton.setRolloverIcon(imageButton.getRolloverImage());
		prevImageButton.setToolTipText(imageButton.getToolTips());
		prevImageButton.addActionListener(new PreviousFrameListener(this));
		imageButton = resourceContainer.getButtonResource(STRINGS[5], STRINGS[6]);
		final JButton nextImageButton = new JButton(imageButton.getText(), imageButton.getImage());
		nextImageButton.setName(STRINGS[3]);
		nextImageButton.setRolloverIcon(imageButton.getRolloverImage());
		nextImageButton.setToolTipText(imageButton.getToolTips());
		nextImageButton.addActionListener(new NextFrameListener(this));
		addComponent(navigationPanel, prevImageButton, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 2));
		addComponent(navigationPanel, nextImageButton, 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 0));
		return navigationPanel;
	}

	/**
	 * @return panel with details of the video file.
	 */
	private JPanel buildVideoFileDetailsPanel() {
		final JPanel videoDetailPanel = new JPanel(new GridBagLayout());
		videoDetailPanel.setBackground(lafController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
		videoDetailPanel.setForeground(lafController.getForegroundColor());
		final Dimension editSize = totalFrames.getPreferredSize();
		totalFrames.setMinimumSize(editSize);
		startFrame.setMinimumSize(editSize);
		frameRate.setMinimumSize(editSize);
		endFrame.setMinimumSize(editSize);
		// Row 1
		addComponent(videoDetailPanel, new JLabel(STRINGS[22]), 0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 2));
		addComponent(videoDetailPanel, totalFrames, 1, 0, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2));
		addComponent(videoDetailPanel, new JLabel(STRINGS[21]), 2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 2));
		addComponent(videoDetailPanel, startFrame, 3, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2));
		// Row 2
		addComponent(videoDetailPanel, new JLabel(STRINGS[24]), 0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 2));
		addComponent(videoDetailPanel, frameRate, 1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2));
		addComponent(videoDetailPanel, new JLabel(STRINGS[23]), 2, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 2));
		addComponent(videoDetailPanel, endFrame, 3, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2));
		// Advanced Panel
		final JPanel advancedPanel = new JPanel();
		advancedPanel.setOpaque(false);
		final Component[] components = videoDetailPanel.getComponents();
		for (final Component comp : components) {
			comp.setForeground(lafController.getForegroundColor());
		}
		return videoDetailPanel;
	}

	/**
	 * Respond to the flag signalling that the end frame has been reached andstop the timer, and
	 * update the progress bar and progress details.
	 */
	public void endFrameReached() {
		stopTimer();
		updateProgressDetails();
	}

	/**
	 * Validate the user entered frame and jump out to the required frame in the video.
	 */
	final void goToFrame() {
		final MediaPlayer player = dialogModel.getPlayer();
		if (!isValidFrameNumber()) {
			goToFrameField.selectAll();
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		if (player.isPlaying()) {
			stopTimer();
			player.pauseMedia();
		}
		SwingUtilities.invokeLater(new FrameLimitsUpdater(this, player));
	}

	/**
	 * @param fromFrame 
	 * @param toFrame 
	 * @return true if the from and to frames have crossed the endframe
	 */
	private boolean isEndFrameCrossed(final int fromFrame, final int toFrame) {
		final int endFrame = dialogModel.getEndFrame();
		if (fromFrame == toFrame) {
			return false;
		}
		if (fromFrame < toFrame) {
			return fromFrame < endFrame && toFrame >= endFrame;
		}
		return fromFrame > endFrame && toFrame <= endFrame;
	}

	/**
	 * @return true if the user has entered a valid frame number in the [go to frame] field
	 */
	private boolean isValidFrameNumber() {
		final String frameNo = goToFrameField.getText();
		if (StringUtil.isEmpty(frameNo) || !StringUtil.isNumeric(frameNo)) {
			return false;
		}
		final int frame = Integer.valueOf(frameNo);
		return frame >= 0 && frame < dialogModel.getTotalFrames();
	}

	@Override
	public void lookAndFeelChanged(final LookAndFeelController laf) {
		super.lookAndFeelChanged(laf);
		controlPanel.setBackground(laf.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
		controlPanel.setForeground(laf.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
	}

	/**
	 * Jump to the start of the next segment.
	 */
	final void navigateNext() {
		stopTimer();
		LOG.info(STRINGS[25]);
		reviewPlaybackStrategy.navigateNext();
	}

	/**
	 * Jump to the start of the previous segment.
	 */
	final void navigatePrevious() {
		stopTimer();
		LOG.info(STRINGS[2]);
		reviewPlaybackStrategy.navigatePrevious();
	}

	/** Stop the video and the timer. */
	private void pause() {
		if (dialogModel.getPlayer().isPlaying()) {
			stopTimer();
			dialogModel.getPlayer().pauseMedia();
		}
	}

	/** Start the progress timer and play the video. */
	private void play() {
		final MediaPlayer player = dialogModel.getPlayer();
		if (!player.isPlaying()) {
			final int currentFrame = player.getCurrentFrame();
			//the user has pressed play and the current position is the last frame (meaning the end)
			if (currentFrame == dialogModel.getTotalFrames() - 1) {
				player.setStartFrame(dialogModel.getStartFrame());
				player.setEndFrame(dialogModel.getEndFrame());
				player.setCurrentFrame(dialogModel.getStartFrame());
				//past the end frame, let the player run to the last frame of the video
			} else if (player.getCurrentFrame() >= dialogModel.getEndFrame() && player.getEndFrame() < dialogModel.getTotalFrames() - 1) {
				player.setEndFrame(dialogModel.getTotalFrames() - 1);
				player.setStartFrame(currentFrame + 1);
			}
			SwingUtilities.invokeLater(new PlayMediaTask(this));
		}
	}

	/** On opening of the dialog, populate the file related  details. */
	public void populateVideoFileDetails() {
		totalFrames.setText(String.valueOf(dialogModel.getTotalFrames()));
		startFrame.setText(String.valueOf(dialogModel.getStartFrame()));
		endFrame.setText(String.valueOf(dialogModel.getEndFrame()));
		frameRate.setText(NumberUtil.formatDouble(dialogModel.getPlayer().getVideoFrameRate(), 2));
		dialogModel.buildSegments();
		progressBar.setStartFrame(dialogModel.getStartFrame());
	}

	/**
	 * Will be called on close of the dialog.
	 */
	public void release() {
		if (!isReleaseCalled.getAndSet(true)) {
			if (progressTimer != null && progressTimer.isRunning()) {
				progressTimer.stop();
			}
		}
	}

	/**
	 * Initialise components to use.
	 */
	private void setUpPanel() {
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setOpaque(false);
		mainPanel.setBackground(lafController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
		mainPanel.setForeground(lafController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		final String subSystem = STRINGS[7];
		final String viewMessage = resourceContainer.getPropertyResource(subSystem, STRINGS[10]);
		final String resourceClass = resourceContainer.getPropertyResource(subSystem, STRINGS[8]);
		frameDetailsPanel = new VideoReviewFrameDetailsPanel(dialogModel, viewMessage, lafController);
		progressBar = new VideoReviewProgressBar(dialogModel, resourceClass, lafController);
		setTitle(STRINGS[9] + dialogModel.getTitle() + STRINGS[11] + dialogModel.getPlayer().getMediaFilePath());
		setTitleBarVisible(true);
		final JPanel detailsPanel = new JPanel();
		detailsPanel.setLayout(new GridBagLayout());
		detailsPanel.setOpaque(false);
		addComponent(detailsPanel, buildVideoFileDetailsPanel(), 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0));
		final JPanel spacerPanel = new JPanel();
		spacerPanel.setOpaque(false);
		addComponent(detailsPanel, spacerPanel, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2));
		addComponent(detailsPanel, buildNavigationPanel(), 2, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0));
		addComponent(mainPanel, progressBar, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0));
		addComponent(mainPanel, frameDetailsPanel, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
		addComponent(mainPanel, buildControlPanel(), 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
		addComponent(mainPanel, detailsPanel, 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0));
	}

	/**
	 * Releases the dialog when it is hidden.
	 */
	@Override
	public void setVisible(final boolean flag) {
		if (!flag) {
			release();
		}
		super.setVisible(flag);
	}

	/**
	 * Start the progress timer.
	 */
	public void start() {
		progressTimer.start();
	}

	/**
	 * Stop the timer and stop the video playing
	 */
	private void stop() {
		final MediaPlayer player = dialogModel.getPlayer();
		if (player.isPlaying()) {
			progressTimer.stop();
			player.stopMedia();
		}
		player.setEndFrame(dialogModel.getEndFrame());
		player.setStartFrame(dialogModel.getStartFrame());
		player.setCurrentFrame(dialogModel.getStartFrame());
		updateProgressDetails();
		reviewPlaybackStrategy.stopPlayback();
	}

	/** Stop the frame update  timer. */
	private void stopTimer() {
		if (!isReleaseCalled.get()) {
			progressTimer.stop();
		}
	}

	/**
	 * Update the start and end frame limits of the player after each player action and also update
	 * the current frame to the to frame number.
	 * @param fromFrame
	 * @param toFrame the player frame number the action should update the player to.
	 */
	final void updateFrameLimits(final int fromFrame, final int toFrame) {    
		final MediaPlayer player = dialogModel.getPlayer();
		if (isEndFrameCrossed(fromFrame, toFrame)) {
			// moving onto the last frame of the video
			if (toFrame == dialogModel.getTotalFrames() - 1) {
				player.setEndFrame(dialogModel.getTotalFrames() - 1);
				player.setStartFrame(toFrame);
				player.pauseMedia();
				player.setCurrentFrame(toFrame);
				dialogModel.getPlayer().pauseMedia();
				updateProgressDetails();
				return;
			} else if (toFrame == dialogModel.getEndFrame()) {
				player.setStartFrame(toFrame);
				player.setEndFrame(dialogModel.getTotalFrames() - 1);
				player.setCurrentFrame(toFrame);
				dialogModel.getPlayer().pauseMedia();
				updateProgressDetails();
				return;
			}
			player.setEndFrame(toFrame > dialogModel.getEndFrame() ? dialogModel.getTotalFrames() - 1 : dialogModel.getEndFrame());
			player.setStartFrame(toFrame);
			player.setCurrentFrame(toFrame);
		} else {
			dialogModel.getPlayer().setStartFrame(toFrame);
			player.setCurrentFrame(toFrame);
		}
		dialogModel.getPlayer().pauseMedia();
		updateProgressDetails();
	}

	/**
	 * update the slider, video time and the current frame label.
	 */
	final void updateProgressDetails() {
		SwingUtilities.invokeLater(new FrameRefreshTask(this));
	}

	/**
	 * Add a component onto the supplied panelusing a grid bag constraints layout.
	 * @param panel panel to use.
	 * @param component component to add.
	 * @param xPos x grid for component.
	 * @param yPos y grid for component.
	 * @param gridWidth number of cells for the width of the component.
	 * @param gridHeight number of cells for the height of the component.
	 * @param xPercent percentage of horizontal space to be used.
	 * @param yPercent percentage or vertical space to be used.
	 * @param anchor anchor code.
	 * @param fill fill code.
	 * @param insets insets.
	 */
	private static void addComponent(final JPanel panel, final Component component, final int xPos, final int yPos,
			final int gridWidth, final int gridHeight, final double xPercent, final double yPercent,
			final int anchor, final int fill, final Insets insets) {
		final GridBagConstraints gbc = new GridBagConstraints(xPos, yPos, gridWidth, gridHeight, xPercent, yPercent,
				anchor, fill, insets, 0, 0);
		panel.add(component, gbc);
	}

	/**
	 * @param button resource describing the button's images and tool tip
	 * @param action action performed by the button
	 * @return a borderless control button
	 */
	private static JButton buildControlButton(final Button button, final Action action) {
		final JButton jButton = new JButton(action);
		jButton.setIcon(button.getImage());
		jButton.setRolloverIcon(button.getRolloverImage());
		jButton.setToolTipText(button.getToolTips());
		jButton.setBorderPainted(false);
		jButton.setContentAreaFilled(false);
		jButton.setMargin(BUTTON_INSETS);
		return jButton;
	}

	/**
	 * XOR-decodes a string with a repeating five value key.
	 * @param value encoded string
	 * @return decoded and interned string
	 */
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 49;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
