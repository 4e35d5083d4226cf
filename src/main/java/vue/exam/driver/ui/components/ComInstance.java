/*
 * Wraps a COM object of one fixed class, identified by classId, in the ComWrapper base type. The
 * public constructors create a new object through ComLib.coCreateInstance. The static factories
 * wrap an existing handle or IUnknown, and return null for a zero handle or a null reference
 * instead of building an instance.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

class ComInstance extends ComWrapper {

    /**
     * Class identifier passed to every coCreateInstance call here, so both public constructors
     * create objects of this same class.
     */
    public static final Guid classId = new Guid(-824313172, (short)29582, (short)20232, new char[0]);

    public static ComInstance fromHandle(int handle) throws ComJniException {
        ComInstance instance = handle == 0 ? null : new ComInstance(handle);
        return instance;
    }

    /**
     * Unlike fromHandle it declares no ComJniException, matching the two-argument constructor it
     * calls; owned is passed through unchanged.
     */
    public static ComInstance fromHandleOrNull(int handle, boolean owned) {
        ComInstance instance;
        if(handle == 0) {
            instance = null;
        } else {
            instance = new ComInstance(handle, owned);
        }

        return instance;
    }

    public static ComInstance fromHandleWithOwnership(int handle, boolean addRef) throws ComJniException {
        ComInstance instance = handle == 0 ? null : new ComInstance(handle, true, addRef);
        return instance;
    }

    public static ComInstance fromUnknown(IUnknown unknown) throws ComJniException {
        ComInstance instance = unknown == null ? null : new ComInstance(unknown);
        return instance;
    }

    public ComInstance() throws ComJniException {
        super(ComLib.coCreateInstance(classId, ComContext.classContext), false);
    }

    /**
     * Same as the no-argument constructor, with mode passed as an extra argument to
     * coCreateInstance.
     */
    public ComInstance(short mode) throws ComJniException {
        super(ComLib.coCreateInstance(classId, ComContext.classContext, mode), false);
    }

    protected ComInstance(int handle) throws ComJniException {
        super(handle);
    }

    protected ComInstance(int handle, boolean owned) {
        super(handle, owned);
    }

    protected ComInstance(int handle, boolean owned, boolean addRef) throws ComJniException {
        super(handle, owned, addRef);
    }

    protected ComInstance(IUnknown unknown) throws ComJniException {
        super(unknown);
    }
}
