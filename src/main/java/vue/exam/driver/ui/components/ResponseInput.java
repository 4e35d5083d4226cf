package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerInitializer;

import vue.exam.core.resource.ResourceContainer;

/**
 * Creates the media player of a {@link VideoResponseComponent}: a plain player for the candidate,
 * or one with a review dialog when the correct responses are played back.
 */
public interface ResponseInput {

	/**
	 * Creates the player; it opens its video when the initializer is told to.
	 *
	 * @param resources the resources
	 * @param showFrameNumbers whether the frame numbers of responses are shown
	 * @param uri the URI of the video
	 * @param initializer the settings the player opens its video with
	 * @return the player
	 */
	MediaPlayer createPlayer(ResourceContainer resources, boolean showFrameNumbers, String uri,
			MediaPlayerInitializer initializer);

	/**
	 * @return <code>true</code> if the frame numbers of responses are shown
	 */
	boolean isShowFrameNumbers();

	/**
	 * Releases what was made for the player (not the player itself).
	 */
	void release();
}
