package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPositionListener;

/**
 * Follows the playing video of a {@link VideoResponseComponent}: the component takes responses
 * (clicks) only while the video plays, up to its end frame.
 */
class MediaPositionHandler implements MediaPositionListener {

	final VideoResponseComponent component;

	MediaPositionHandler(final VideoResponseComponent component) {
		this.component = component;
	}

	@Override
	public void positionChanged(final MediaPlayer player, final int frame) {
		if (player.isPlaying() && frame < player.getEndFrame()) {
			component.active = true;
		} else {
			component.deactivate();
		}
	}
}
