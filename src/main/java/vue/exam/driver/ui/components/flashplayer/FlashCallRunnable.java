/*
 * Runs a three-step call on the player's Flash handle and passes the string result back through a
 * caller-supplied array. A ComJniException from any step is rethrown wrapped in a
 * RuntimeException.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

/**
 * 调用Flash函数并读取返回值
 *
 */
class FlashCallRunnable implements Runnable {


    FlashCallRunnable(FlashPlayer flashPlayer, String flashCall, String[] result) {
        super();
        this.player = flashPlayer;
        this.method = flashCall;
        this.result = result;
    }


    @Override
    public void run() {
        try {
            // The steps use fixed entries of the shared strings table. The result array needs at
            // least one slot, and result[0] is filled only if all three calls succeed.
            player.handle.callFunctionWith(strings[1], method);
            player.handle.setCommand(strings[0], strings[3]);
            result[0]=(player.handle.callReturn(strings[2]));
        } catch (ComJniException e) {
            throw new RuntimeException(e);
        }
    }

    final String method;
    final FlashPlayer player;
    final String[] result;

    private static final String[] strings = {"", "", "", ""};
}
