/*
 * Turns a raw COM pointer into the player's FlashPlayerControl handle, then registers each
 * listener held by the player on that handle. Code that uses player.handle, or expects events to
 * reach the listeners, depends on run having finished first.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.jcw.IUnknownJCW;

import java.util.Iterator;

/**
 * 根据控件指针，建立java与flash控件的连接，并注册事件监听器
 */
class FlashConnector implements Runnable {


    FlashConnector(FlashPlayer flashPlayer, int ptr) {
        super();
        player = flashPlayer;
        this.ptr = ptr;
    }


    @Override
    public void run() {
        IUnknown unknown = IUnknownJCW.getIUnknownFromComPtr(ptr, false);
        try {
            player.handle = FlashPlayerControl.fromUnknown(unknown);
        } catch (ComJniException e) {
            throw new RuntimeException(e);
        } finally {
            // The temporary IUnknown is released in finally, whether or not wrapping throws.
            unknown.release();
        }
        Iterator iterator = player.listeners.iterator();
        while (iterator.hasNext()) {
            FlashPlayerEventListener listener = (FlashPlayerEventListener) iterator.next();
            try {
                // A failure here ends the loop, so any listeners after this one are left
                // unregistered.
                player.handle.addEventListener(listener);
            } catch (ComJniException e) {
                throw new RuntimeException(e);
            }
        }
    }

    final FlashPlayer player;
    final int ptr;

}
