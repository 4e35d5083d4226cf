/*
 * Adapts a COM object, reached either by an integer handle or by an IUnknown, to the
 * ActiveXControl interface. Each interface method forwards to vtblCall on the IDispatchJCW base,
 * with a fixed slot number and ActiveXControl.IID. Setters pack their String or boolean arguments
 * into Variants, make the call and then release those Variants. Getters pass one Variant built
 * with null and true, read its string after the call and release it. The static wrap and
 * wrapDirect factories return null for a zero handle or a null IUnknown, so callers must check the
 * result.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

/**
 * COM dispatch wrapper implementing the ActiveXControl interface
 */
class ComWrapper extends IDispatchJCW implements ActiveXControl {
	/**
	 * Binds the handle to ActiveXControl.IID; the IUnknown constructor below does the same for an
	 * existing interface pointer.
	 */
	protected ComWrapper(int i) throws com.inzoom.comjni.ComJniException {
		super(i, ActiveXControl.IID);
	}

	protected ComWrapper(IUnknown i) throws com.inzoom.comjni.ComJniException {
		super(i, ActiveXControl.IID);
	}

	/**
	 * Passes the handle and flag straight to the base without an IID. Unlike the other
	 * constructors it declares no ComJniException; wrapDirect relies on it.
	 */
	protected ComWrapper(int i, boolean b) {
		super(i, b);
	}

	protected ComWrapper(int i, Guid g) throws com.inzoom.comjni.ComJniException {
		super(i, g);
	}

	protected ComWrapper(IUnknown u, Guid g) throws com.inzoom.comjni.ComJniException {
		super(u, g);
	}

	/**
	 * The first boolean is ignored; only the second reaches the base, together with
	 * ActiveXControl.IID. wrap(int, boolean) calls this with true as the first flag.
	 */
	protected ComWrapper(int i, boolean b, boolean b2) throws com.inzoom.comjni.ComJniException {
		super(i, ActiveXControl.IID, b2);
	}

	protected ComWrapper(int i, Guid g, boolean b) throws com.inzoom.comjni.ComJniException {
		super(i, g, b);
	}

	@Override
	public void setValue(String s) throws com.inzoom.comjni.ComJniException {
		// The value is the only argument Variant. The loop after the call releases each argument
		// but stops after the first one when BaseInputComponent.controlFlowFlag is set.
		Variant variants[] = {new Variant(s, (short) 8, false)};
		vtblCall(36, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}

	@Override
	public void setProperty(String s, String s1) throws com.inzoom.comjni.ComJniException {
		// Both strings are passed in order as two argument Variants, so the callee receives s
		// first and s1 second.
		Variant variants[] = {new Variant(s, (short) 8, false), new Variant(s1, (short) 8, false)};
		vtblCall(32, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}

	/**
	 * A zero handle yields null, so no wrapper is ever built around handle 0; otherwise b is
	 * forwarded as the base constructor's last flag.
	 */
	public static ActiveXControl wrap(int i, boolean b) throws ComJniException {
		ActiveXControl activeXControl;
		if (i == 0) activeXControl = null;
		else activeXControl = new ComWrapper(i, true, b);
		return activeXControl;
	}

	@Override
	public void setEnabled(boolean b) throws com.inzoom.comjni.ComJniException {
		Variant variants[] = {new Variant(b, false)};
		vtblCall(52, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}

	@Override
	public void setEditable(boolean b) throws com.inzoom.comjni.ComJniException {
		Variant variants[] = {new Variant(b, false)};
		vtblCall(44, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}

	@Override
	public String getValue() throws com.inzoom.comjni.ComJniException {
		// The Variant created with null and true is the slot the call fills. Its string is copied
		// out before the loop releases the Variant.
		Variant variants[] = {new Variant(null, (short) 8, true)};
		vtblCall(56, variants, ActiveXControl.IID);
		String s = variants[0].getString();
		for (int i = 0; i < variants.length; ) {
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		}

		return s;
	}

	public static ActiveXControl wrap(int i) throws ComJniException {
		return (i != 0) ? new ComWrapper(i) : null;
	}

	public static ActiveXControl wrapDirect(int i, boolean b) {
		return (i != 0) ? new ComWrapper(i, b) : null;
	}

	public static ActiveXControl wrap(IUnknown unknown) throws ComJniException {
		return unknown != null ? new ComWrapper(unknown) : null;
	}

	@Override
	public String getName() throws com.inzoom.comjni.ComJniException {
		Variant variants[] = {new Variant(null, (short) 8, true)};
		vtblCall(64, variants, ActiveXControl.IID);
		String s = variants[0].getString();
		// Unlike the setters, this release loop ignores BaseInputComponent.controlFlowFlag and
		// releases every Variant.
		for (int i = 0; i < variants.length; i++) variants[i].release();

		return s;
	}

	@Override
	public String getCaption() throws com.inzoom.comjni.ComJniException {
		Variant variants[] = {new Variant(null, (short) 8, true)};
		vtblCall(72, variants, ActiveXControl.IID);
		String s = variants[0].getString();
		for (int i = 0; i < variants.length; i++) variants[i].release();

		return s;
	}

	/**
	 * Refresh
	 */
	@Override
	public void refresh() throws com.inzoom.comjni.ComJniException {
		// The call takes no arguments, so the release loop below runs zero times.
		Variant variants[] = {};
		vtblCall(28, variants, ActiveXControl.IID);
		for (int i = 0; i < variants.length; i++) variants[i].release();

	}

	@Override
	public void setName(String s) throws com.inzoom.comjni.ComJniException {
		Variant variants[] = {new Variant(s, (short) 8, false)};
		vtblCall(60, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}

	@Override
	public void setCaption(String caption) throws com.inzoom.comjni.ComJniException {
		Variant variants[] = {new Variant(caption, (short) 8, false)};
		vtblCall(68, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}

	@Override
	public void setText(String s) throws com.inzoom.comjni.ComJniException {
		Variant variants[] = {new Variant(s, (short) 8, false)};
		vtblCall(76, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}

	@Override
	public void setVisible(String s, String s1) throws com.inzoom.comjni.ComJniException {
		// Two strings travel in order, as in setProperty, but through a different slot.
		Variant variants[] = {new Variant(s, (short) 8, false), new Variant(s1, (short) 8, false)};
		vtblCall(48, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}

	@Override
	public void setTooltip(String tooltip) throws com.inzoom.comjni.ComJniException {
		Variant variants[] = {new Variant(tooltip, (short) 8, false)};
		vtblCall(40, variants, ActiveXControl.IID);
		int i = 0;
		do {
			if (i >= variants.length) break;
			variants[i].release();
			i++;
			if (BaseInputComponent.controlFlowFlag) break;
		} while (true);
	}
}
