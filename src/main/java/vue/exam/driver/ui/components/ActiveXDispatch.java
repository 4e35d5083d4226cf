/*
 * Wraps the COM interface of an ActiveX control so Java code can read and set its command, title,
 * file name and model, reset it, and invoke a named function with a parameter string. Each method
 * packs its arguments into Variant objects, calls a fixed vtable position on the interface named
 * by INTERFACE_GUID, reads any result, then releases the Variants. The static factories turn a raw
 * address or an IUnknown into a wrapper and return null for an address of 0 or a null IUnknown.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

/**
 * ActiveX dispatch for access to .ocx properties and methods.
 */
class ActiveXDispatch extends IDispatchJCW implements ActiveXDispatchInterface {
	/**
	 * The only constructor here with no interface GUID and no ComJniException; fromAddressLazy
	 * uses it.
	 */
	protected ActiveXDispatch(final int address, final boolean release) {
		super(address, release);
	}

	/**
	 * Binds the raw address to INTERFACE_GUID, the same interface every vtable call below names;
	 * fromAddress uses it.
	 */
	protected
	ActiveXDispatch(final int address) throws ComJniException {
			super(address, INTERFACE_GUID);
		}

	protected
		ActiveXDispatch(final IUnknown unk)
		throws ComJniException {
			// Binds an existing COM object to INTERFACE_GUID; fromUnknown and the 3D adapter reach
			// the control through this.
			super(unk, INTERFACE_GUID);
		}

	protected ActiveXDispatch(final int address,
			final boolean release, final boolean chk)
		throws ComJniException {
			super(address, INTERFACE_GUID, chk);
		}

	/**
	 * These forms take a caller-supplied GUID in place of INTERFACE_GUID.
	 */
	protected ActiveXDispatch(final int address, final Guid guid)
		throws ComJniException {
			super(address, guid);
		}

	protected ActiveXDispatch(final IUnknown unk, final Guid guid)
	throws ComJniException {
		super(unk, guid);
	}

	protected ActiveXDispatch(final int address, final Guid guid,
			final boolean release)
		throws ComJniException {
			super(address, guid, release);
		}

	/**
	 * Retrieves the command
	 */
	@Override
	public String getCommand() throws ComJniException {
		// Type 8 is the COM BSTR variant type; the Variant starts with a null value and holds the
		// string the control writes back, which getString reads after the call.
		Variant[] args_ = new Variant[1];
		args_[0] = new Variant(null, (short) 8, true);
		// Each method uses its own fixed offset, stepping by 4 from 28 (reset) to 60 (setModel),
		// so a wrong number calls a different control method.
		vtblCall(40, args_, INTERFACE_GUID);
		String result_ = args_[0].getString();
		// The result is read before this loop because the loop releases the Variants that hold it.
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
		return result_;
	}

	/**
	 * Retrieves the filename
	 */
	@Override
	public String getFileName() throws ComJniException {
		Variant[] args_ = new Variant[1];
		args_[0] = new Variant(null, (short) 8, true);
		vtblCall(56, args_, INTERFACE_GUID);
		String result_ = args_[0].getString();
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
		return result_;
	}


	/**
	 * Retrieves the title
	 */
	@Override
	public String getTitle() throws ComJniException {
		Variant[] args_ = new Variant[1];
		args_[0] = new Variant(null, (short) 8, true);
		vtblCall(48, args_, INTERFACE_GUID);
		String result_ = args_[0].getString();
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
		return result_;
	}

	
	/**
	 * Resets the control
	 */
	@Override
	public void reset() throws ComJniException {
		// reset takes no arguments, so its release loop does nothing.
		Variant[] args_ = new Variant[0];
		vtblCall(28, args_, INTERFACE_GUID);
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
	}

	/**
	 * Sets the command
	 *
	 * @param value the command
	 */
	@Override
	public void setCommand(final String value) throws ComJniException {
		Variant[] args_ = new Variant[1];
		// Inputs are passed as BSTR Variants with the flag false, unlike the getters' result slot,
		// which uses true.
		args_[0] = new Variant(value, (short) 8, false);
		vtblCall(36, args_, INTERFACE_GUID);
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
	}
	
	/**
	 * Sets the filename
	 * 
	 * @param value filename to be set
	 * @throws ComJniException
	 */
	@Override
	public void setFileName(final String value) throws ComJniException {
		Variant[] args_ = new Variant[1];
		args_[0] = new Variant(value, (short) 8, false);
		vtblCall(52, args_, INTERFACE_GUID);
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
	}
	
	/**
	 * Sets the model
	 * 
	 * @param value model to be set
	 * @throws ComJniException
	 */
	@Override
	public void setModel(final String value) throws ComJniException {
		Variant[] args_ = new Variant[1];
		args_[0] = new Variant(value, (short) 8, false);
		vtblCall(60, args_, INTERFACE_GUID);
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
	}

	/**
	 * Sets the title
	 * 
	 * @param value title to be set
	 * @throws ComJniException
	 */
	@Override
	public void setTitle(final String value) throws ComJniException {
		Variant[] args_ = new Variant[1];
		args_[0] = new Variant(value, (short) 8, false);
		vtblCall(44, args_, INTERFACE_GUID);
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
	}


	/**
	 * Invokes a function of the control
	 *
	 * @param function the function to be invoked
	 * @param fragment the parameters for the function
	 */
	@Override
	public void invoke(final String function, final String fragment) throws ComJniException {
		// The order is fixed: function name first, then its parameter string.
		Variant[] args_ = new Variant[2];
		args_[0] = new Variant(function, (short) 8, false);
		args_[1] = new Variant(fragment, (short) 8, false);
		vtblCall(32, args_, INTERFACE_GUID);
		for (int args_idx=0; args_idx < args_.length; args_idx++) {
			args_[args_idx].release();
			if (BaseInputComponent.strictMode) {
				break;
			}
		}
	}
	
	/**
	 * An address of 0 yields null instead of a wrapper, so callers must check the result for null.
	 */
	public static ActiveXDispatchInterface fromAddress(final int address)
    throws ComJniException {
        return (address == 0 ? null : new ActiveXDispatch(address));
    }

    public static ActiveXDispatchInterface fromAddressLazy(final int address,
                                                      final boolean release) {
        return (address == 0 ? null : new ActiveXDispatch(address, release));
    }

    public static ActiveXDispatchInterface fromUnknown(
                            final IUnknown unknown) throws ComJniException {
        return (unknown == null ? null : new ActiveXDispatch(unknown));
    }

    public static ActiveXDispatchInterface fromAddressChecked(
                            final int address, final boolean release)
                         throws ComJniException {
        return (address == 0 ? null : new ActiveXDispatch(address, true, release));
    }
}
