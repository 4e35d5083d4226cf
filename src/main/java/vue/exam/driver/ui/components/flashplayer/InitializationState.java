package vue.exam.driver.ui.components.flashplayer;

/**
 * The life of a {@link FlashPlayer}: no movie open yet, a movie running, released.
 */
enum InitializationState {
	/**
	 * Listed in the order a player passes through them.
	 */
	NOT_OPEN,
	RUNNING,
	RELEASED
}
