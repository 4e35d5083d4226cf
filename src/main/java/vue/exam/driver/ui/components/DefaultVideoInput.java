package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerImpl;
import com.vue.mediaplayer.MediaPlayerInitializer;
import com.vue.mediaplayer.MediaPositionListener;
import com.vue.util.Validator;

import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controllers.VideoResponseController;

/**
 * The player of a video response item as the candidate sees it: a plain media player that plays its video
 * once it is open.
 */
public class DefaultVideoInput implements ResponseInput {

	private static final Category LOG = Logger.getLogger(DefaultVideoInput.class);

	private final VideoResponseController controller;

	private boolean showFrameNumbers;

	/**
	 * @param controller the controller of the item
	 * @param screenController the user interface controller
	 */
	public DefaultVideoInput(final VideoResponseController controller, final UserInterfaceController screenController) {
		Validator.notNull("controller", controller);
		Validator.notNull("screenController", screenController);
		this.controller = controller;
	}

	@Override
	public MediaPlayer createPlayer(final ResourceContainer resources, final boolean showFrameNumbers, final String uri,
			final MediaPlayerInitializer initializer) {
		Validator.notNull("initializer", initializer);
		this.showFrameNumbers = showFrameNumbers;
		LOG.debug("player for " + uri);
		final MediaPlayer player = new MediaPlayerImpl(initializer, new CriticalFailureEscalator(controller.getErrorHandler()));
		// the video plays once it is open: the candidate marks frames while it plays
		player.addMediaPositionListener(new MediaPositionListener() {
			@Override
			public void positionChanged(final MediaPlayer opened, final int frame) {
				opened.removeMediaPositionListener(this);
				SwingUtilities.invokeLater(opened::playMedia);
			}
		});
		return player;
	}

	@Override
	public boolean isShowFrameNumbers() {
		return showFrameNumbers;
	}

	@Override
	public void release() {
		// the player is released by the component
	}
}
