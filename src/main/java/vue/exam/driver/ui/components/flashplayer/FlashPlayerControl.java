/*
 * Wraps the Flash COM control. Static factories adopt an existing pointer or IUnknown, and the
 * public constructors create a new instance with coCreateInstance, using classId and dispatchId.
 * addEventListener and removeEventListener connect and disconnect FlashEventSink objects, each of
 * which forwards control events to one FlashPlayerEventListener. The listeners vector records
 * every connected sink so that removal can find it and unAdvise it.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.JDispEventHandler;
import com.inzoom.util.Guid;

import java.util.Vector;

/**
 * Wrapper for ActiveX control Shockwave Flash Object.
 */
public class FlashPlayerControl extends ShockwaveFlash implements
        FlashPlayerDispatch {

    public static FlashPlayerControl wrap(int ptr, boolean addRef)
        throws ComJniException {
        // Each factory returns null instead of a wrapper when it gets a zero pointer or a null
        // IUnknown, so callers must check the result.
        return ptr != 0 ? new FlashPlayerControl(ptr, addRef) : null;
    }

    public static FlashPlayerControl fromHandle(int h)
        throws ComJniException {
        return h != 0 ? new FlashPlayerControl(h) : null;
    }

    public static FlashPlayerControl fromUnknown(IUnknown pUnk)
        throws ComJniException {
        return pUnk != null ? new FlashPlayerControl(pUnk) : null;
    }

    public static FlashPlayerControl wrapFlagged(int ptr, boolean addRef)
        throws ComJniException {
        // Unlike wrap, this passes true for knownIID.
        return ptr != 0 ? new FlashPlayerControl(ptr, true, addRef) : null;
    }

    protected FlashPlayerControl(int nativePtr, boolean addRef)
        throws ComJniException {
        super(nativePtr, addRef);
    }

    protected FlashPlayerControl(int nativePtr) throws ComJniException {
        super(nativePtr);
    }

    protected FlashPlayerControl(IUnknown iface)
        throws ComJniException {
        super(iface);
    }

    protected FlashPlayerControl(int nativePtr, boolean knownIID, boolean addRef)
        throws ComJniException {
        super(nativePtr, knownIID, addRef);
    }

    /**
     * Create a new instance of the control
     * @param ctx flags that restrict the context in which
     * to create the object.
     * */
    public FlashPlayerControl(
        short ctx
        )
        throws ComJniException {
        // false is passed for addRef because the pointer returned by coCreateInstance already
        // holds its own reference.
        super(ComLib.coCreateInstance(FlashPlayerControl.classId,
                                          FlashPlayerDispatch.dispatchId,
                                          ctx), false);
    }

    public FlashPlayerControl()
        throws ComJniException {
        super(ComLib.coCreateInstance(FlashPlayerControl.classId,
                                          FlashPlayerDispatch.dispatchId), false);

    }
    public void addEventListener(FlashPlayerEventListener l)
        throws ComJniException {
        // The sink is advised first and stored afterwards, so if advise throws, nothing is
        // recorded. Adding the same listener twice creates two separate sinks.
        FlashEventSink sink = new FlashEventSink(l);
        sink.advise(this, FlashPlayerEventListener.listenerId);
        listeners.addElement(sink);
    }
    public void removeEventListener(FlashPlayerEventListener l)
        throws ComJniException {
        for (int i = 0; i < listeners.size(); i++) {
            // Listeners are matched by identity, not equals, and only the first matching sink is
            // removed. It is unAdvised before it leaves the vector.
            if (((FlashEventSink)listeners.get(i)).listener == l) {
                ((JDispEventHandler)listeners.get(i)).unAdvise(this);
                listeners.removeElementAt(i);
                return;
                }
        }
        // Reached only when no sink wraps l.
        throw new IllegalArgumentException(missingListenerMessage);
        }
    /**
     * Holds the FlashEventSink objects in registration order, not the listeners themselves.
     */
    Vector listeners = new Vector();
    private static final String missingListenerMessage = "".intern();

    /**
    * The guid of the FlashPlayer class.
    */
    public static Guid classId
    = new Guid(-763569298, (short) -20883, (short) 4559,
            new char[]{0x96, 0xb8, 0x44, 0x45, 0x53, 0x54, 0x00, 0x00});
}
