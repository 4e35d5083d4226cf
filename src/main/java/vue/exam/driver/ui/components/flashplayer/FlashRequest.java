package vue.exam.driver.ui.components.flashplayer;

/**
 * Task performed against a FlashPlayer
 *
 */
public interface FlashRequest<T> {


    T perform(FlashPlayer player) throws Exception;
}
