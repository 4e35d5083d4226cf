/*
 * Reads the Flash movie's width and height from the player's handle and returns them as a
 * Dimension in result[0], which must have at least one slot. A COM failure is rethrown as a
 * RuntimeException.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

import java.awt.Dimension;

/**
 * 读取Flash影片的大小
 *
 */
class FlashSizeReader implements Runnable {

    FlashSizeReader(FlashPlayer flashPlayer, Dimension[] result) {
        super();
        this.player = flashPlayer;
        this.result = result;
    }


    @Override
    public void run() {
        try {
            // The returned text is parsed as a float and truncated by intValue, so "550.7" gives
            // 550.
            int width = Float.valueOf(player.handle.getFlashVariableAt("/", 8)).intValue();
            int height = Float.valueOf(player.handle.getFlashVariableAt("/", 9)).intValue();
            result[0] = new Dimension(width, height);
        } catch (ComJniException e) {
            throw new RuntimeException(e);
        }
    }

    final FlashPlayer player;
    final Dimension[] result;

}
