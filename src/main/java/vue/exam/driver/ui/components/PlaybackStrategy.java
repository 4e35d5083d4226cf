package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerImpl;
import com.vue.mediaplayer.MediaPlayerInitializer;
import com.vue.mediaplayer.MediaPositionListener;
import com.vue.util.Validator;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.items.Chapter;
import vue.exam.driver.ui.components.videoreview.ChapterTimeline;
import vue.exam.driver.ui.components.videoreview.VideoResponseReviewDialog;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.VideoResponseController;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * The player of a video response item reviewed with its correct responses: the video is shown with
 * a review dialog that plays it window by window (the response windows of the item, labelled with
 * the correct responses).
 */
public class PlaybackStrategy implements ResponseInput {

	private static final Category LOG = Logger.getLogger(PlaybackStrategy.class);

	private final VideoResponseController controller;
	private final ResourceContainer resources;
	private final DeliveryFrame frame;
	private final LookAndFeelController lookAndFeel;
	private final ChapterTimeline timeline;
	private MediaPlayer player;
	private VideoResponseReviewDialog dialog;

	/**
	 * @param controller the controller of the item
	 * @param resources the resources
	 * @param windows the response windows of the item
	 * @param correctPlaybackItems the correct response of each window, by window ident
	 * @param itemName the name of the item, the title of the review
	 * @param frame the frame owning the review dialog
	 * @param lookAndFeel the look and feel
	 * @param dialogFactory the dialogs of the driver
	 */
	public PlaybackStrategy(final VideoResponseController controller, final ResourceContainer resources,
			final List<Chapter> windows, final Map<String, String> correctPlaybackItems, final String itemName,
			final DeliveryFrame frame, final LookAndFeelController lookAndFeel, final DialogContext dialogFactory) {
		Validator.notNull("controller", controller);
		Validator.notNull("resources", resources);
		Validator.notNull("windows", windows);
		Validator.notNull("correctPlaybackItems", correctPlaybackItems);
		Validator.notNull("frame", frame);
		Validator.notNull("lookAndFeel", lookAndFeel);
		Validator.notNull("dialogFactory", dialogFactory);
		this.controller = controller;
		this.resources = resources;
		this.frame = frame;
		this.lookAndFeel = lookAndFeel;
		this.timeline = new ChapterTimeline(windows, correctPlaybackItems, itemName);
	}

	/**
	 * Creates the player; the review dialog opens when the player has opened its video.
	 */
	@Override
	public MediaPlayer createPlayer(final ResourceContainer resources, final boolean showFrameNumbers, final String uri,
			final MediaPlayerInitializer initializer) {
		Validator.notNull("initializer", initializer);
		player = new MediaPlayerImpl(initializer, new CriticalFailureEscalator(controller.getErrorHandler()));
		timeline.setPlayer(player);
		player.addMediaPositionListener(new MediaPositionListener() {
			@Override
			public void positionChanged(final MediaPlayer changed, final int position) {
				if (dialog == null) {
					SwingUtilities.invokeLater(PlaybackStrategy.this::openDialog);
				}
			}
		});
		return player;
	}

	/**
	 * Opens the review dialog, once.
	 */
	final synchronized void openDialog() {
		if (dialog != null || player == null) {
			return;
		}
		timeline.refreshFromPlayer();
		dialog = new VideoResponseReviewDialog(frame.getFrame(), this, resources, lookAndFeel, timeline, false);
		dialog.populateVideoFileDetails();
		dialog.setVisible(true);
		dialog.start();
	}

	/**
	 * @return <code>true</code>: the review shows the frame numbers of responses
	 */
	@Override
	public boolean isShowFrameNumbers() {
		return true;
	}

	/**
	 * Moves the player to the start of the next window.
	 */
	public void navigateNext() {
		if (player != null) {
			player.setCurrentFrame(timeline.getNextSegmentFrame());
		}
	}

	/**
	 * Moves the player to the start of the window at the current frame, or of the one before.
	 */
	public void navigatePrevious() {
		if (player != null) {
			player.setCurrentFrame(timeline.getPreviousSegmentFrame());
		}
	}

	/**
	 * Stops the playback and goes back to the start of the reviewed part.
	 */
	public void stopPlayback() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.stopMedia();
		}
		player.setCurrentFrame(timeline.getStartFrame());
	}

	/**
	 * Closes the review dialog.
	 */
	@Override
	public synchronized void release() {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;
		}
		player = null;
	}
}
