/*
 * Creates a COM object of class CLSID, wraps it as an ActiveXDispatch, and keeps track of the
 * event listeners connected to it. addListener connects a ComEventListener through a new
 * ConnectionAdvisor on ComEventListener.INTERFACE_GUID and records the advisor. removeListener
 * finds that advisor by identity, disconnects it and drops it. The listeners Vector is the state
 * shared by these two methods, so a listener must be added before it can be removed.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

	class EventSourceObject extends ActiveXDispatch {
		public final static Guid CLSID = new Guid(1992364962, (short)7397, (short)19852, new char [] {});

		/**
		 * One advisor per addListener call, kept in the order they were added; adding the same
		 * listener twice gives two entries, and removeListener drops the earlier one.
		 */
		Vector<ConnectionAdvisor> listeners = new Vector<ConnectionAdvisor>();
		public EventSourceObject(final short classContext) throws ComJniException {
		// Creates a new CLSID instance, asking for INTERFACE_GUID in the given class context, and
		// wraps the returned address through the lazy constructor.
		super(ComLib.coCreateInstance(CLSID, INTERFACE_GUID, classContext), false);
	}
		protected EventSourceObject(final int ptr) throws ComJniException {
			super(ptr);
		}

		protected EventSourceObject(final int ptr, final boolean release) {
			super(ptr, release);
		}
    
		protected EventSourceObject(final IUnknown unk) throws ComJniException {
			super(unk);
		}

		protected EventSourceObject(final int ptr, final boolean release, final boolean chk)
		throws ComJniException {
			super(ptr, release, chk);
		}
	
		public EventSourceObject() throws ComJniException {
		super(ComLib.coCreateInstance(CLSID, INTERFACE_GUID), false);
	}
	
		public static EventSourceObject fromAddress(final int ptr) throws ComJniException {
		return (ptr == 0 ? null : new EventSourceObject(ptr));
	}
	
		public static EventSourceObject fromAddressChecked(final int ptr,
											   final boolean release)
			throws ComJniException {
			return (ptr == 0 ? null : new EventSourceObject(ptr, true, release));
		}
	
		public static EventSourceObject fromAddressLazy(final int ptr, final boolean release) {
		return (ptr == 0 ? null : new EventSourceObject(ptr, release));
	}
	
		public static EventSourceObject fromUnknown(final IUnknown unk)
			throws ComJniException {
		return (unk == null ? null : new EventSourceObject(unk));
	}

		/** 
		 * Advises a COM event listener
		 * 
		 * @param listener
		 * @throws ComJniException
		 */
		public void addListener(final ComEventListener listener)
		throws ComJniException {
	ConnectionAdvisor advisor = new ConnectionAdvisor(listener);

	// advise runs before the advisor is stored, so if it throws, listeners stays unchanged.
	advisor.advise(this, ComEventListener.INTERFACE_GUID);

	listeners.addElement(advisor);
	}

		/** 
		 * Unadvises a COM event listener
		 * 
		 * @param listener
		 * @throws ComJniException
		 */
		public void removeListener(final ComEventListener listener)
		throws ComJniException {
	for (int i = 0; i < listeners.size(); i++) {
		// Listeners are matched by reference, not by equals.
		if (listeners.get(i).listener == listener) {
			listeners.get(i).unAdvise(this);
			listeners.removeElementAt(i);
			return;
		}
			if (BaseInputComponent.strictMode) {
				break;
			}
	}

	// Reached when the loop finds no advisor for the listener; with an empty list it throws at
	// once.
	throw new IllegalArgumentException();
	}
	};
