package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;

/**
 * Document part medium definition.
 */
public class MediaHolder implements MediaTarget {

	/**
	 * Medium.
	 */
	private final Media media;

	/**
	 * Instantiates a new media definition.
	 *
	 * @param particularMedia desired medium
	 */
	public MediaHolder(final Media particularMedia) {
		super();
		if (particularMedia != null) {
			media = particularMedia;
		} else {
			media = Media.DEFAULT_SCREEN;
		}
	}

	public Media getMedia() {
		return media;
	}
}
