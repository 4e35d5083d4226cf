/*
 * Exposes a COM Flash player object to Java by calling its interface methods directly through
 * vtable byte offsets instead of looking them up by name through IDispatch. Each method packs its
 * arguments, plus one slot for any result, into a Variant array. It then calls vtblCall with the
 * offset and FlashPlayerDispatch.dispatchId, reads the result from its slot, and releases the
 * variants in array order. The static releaseAborted flag is read once at the start of every call
 * and decides whether that release loop stops after the first variant. getFlashVariableAt raises
 * the shared Event.counter when the flag is set, and getNumberValue rewrites the flag once that
 * counter is nonzero, so those two calls change how all later calls release.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import vue.exam.core.state.Event;

/**
 * FlashPlayer COM接口的包装类,按虚表偏移调用各方法<br>
 */
public class ShockwaveFlash extends IDispatchJCW 
	implements FlashPlayerDispatch, IDispatch 
{
	// 为true时,每次调用后只释放第一个参数
	public static boolean releaseAborted =  false;

	/**
	 * Returns null instead of a wrapper when the pointer is zero, so callers must check for null.
	 * A nonzero pointer and the ref choice go straight to the two-argument superclass constructor,
	 * which gets no interface id.
	 */
	public static FlashPlayerDispatch wrap(int comPtr, boolean ref) 
		throws ComJniException 
	{
		return (comPtr == 0) ? null : new ShockwaveFlash(comPtr, ref);
	}

	/**
	 * A zero pointer gives null. A nonzero pointer is wrapped through the single-argument
	 * constructor, which binds it to FlashPlayerDispatch.dispatchId.
	 */
	public static FlashPlayerDispatch wrapPointer(int comPtr) 
		throws ComJniException 
	{
		return (comPtr == 0) ? null : new ShockwaveFlash(comPtr);
	}

	/**
	 * Wraps an existing IUnknown under FlashPlayerDispatch.dispatchId. A null reference gives null
	 * rather than an exception.
	 */
	public static FlashPlayerDispatch wrapUnknown(IUnknown com) 
		throws ComJniException 
	{
		return (com == null) ? null : new ShockwaveFlash(com);
	}

	/**
	 * Works like wrap, but goes through the three-argument constructor, so the wrapper is also
	 * bound to FlashPlayerDispatch.dispatchId while keeping the caller's ref choice.
	 */
	public static FlashPlayerDispatch wrapFlagged(int comPtr, boolean ref) 
		throws ComJniException 
	{
		return (comPtr == 0) ? null : new ShockwaveFlash(comPtr, true, ref);
	}

	/**
	 * The protected constructors only forward to IDispatchJCW. The overloads without a Guid
	 * parameter fill in FlashPlayerDispatch.dispatchId themselves, and the static factories above
	 * are how code outside the package creates instances.
	 */
	protected ShockwaveFlash(int comSelfPtr, boolean ref) 
		throws ComJniException 
	{
		super(comSelfPtr, ref);
	}

	protected ShockwaveFlash(int comSelfPtr) 
		throws ComJniException 
	{
		super(comSelfPtr, FlashPlayerDispatch.dispatchId);
	}

	protected ShockwaveFlash(int comSelfPtr, Guid dispatchId) 
		throws ComJniException 
	{
		super(comSelfPtr, dispatchId);
	}

	protected ShockwaveFlash(IUnknown com) 
		throws ComJniException
	{
		super(com, FlashPlayerDispatch.dispatchId);
	}

	protected ShockwaveFlash(IUnknown com, Guid dispatchId) 
		throws ComJniException
	{
		super(com, dispatchId);
	}

	/**
	 * This is the overload that wrapFlagged reaches. It passes FlashPlayerDispatch.dispatchId and
	 * the ref value on to the superclass.
	 */
	protected ShockwaveFlash(int comSelfPtr, boolean plusDispatchId, boolean ref) 
		throws ComJniException 
	{
		super(comSelfPtr, FlashPlayerDispatch.dispatchId, ref);
	}

	protected ShockwaveFlash(int comSelfPtr, Guid dispatchId, boolean ref) 
		throws ComJniException 
	{
		super(comSelfPtr, dispatchId ,ref);
	}

	/**
	 * The first interface method sits at byte offset 28. With 4-byte pointers that is slot 7,
	 * directly after the three IUnknown and four IDispatch entries. Each later method adds 4, so
	 * reset at 380 is slot 95, and every offset below depends on that native method order.
	 */
	@Override
	public int getReadyState() throws ComJniException {
		// The flag is copied once, so every release in this call follows the value seen at entry
		// even if the static field changes while the call runs.
		boolean releaseAndThrow = releaseAborted;
		// The variant built with true is the slot the callee fills in. It starts at 0 and is read
		// back after vtblCall returns.
		Variant[] va0 = {
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(28, va0, FlashPlayerDispatch.dispatchId);
		// The result is read before the release loop because releasing the variant would discard
		// the value it holds.
		int result = va0[0].getInt();
		// With releaseAborted false every variant is released; with it true the loop stops after
		// the first. For a one-slot array like this, both settings give the same outcome.
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public int getTotalFrames() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(32, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * Boolean results use the two-argument Variant constructor, where true marks the output slot,
	 * and the value is read through getBoolean.
	 */
	@Override
	public boolean isPlaying() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(false, true)
		};
		this.vtblCall(36, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[0].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * Setters pass the new value in a variant built with false and read nothing back after the
	 * call.
	 */
	@Override
	public void setPlaying(boolean play) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(play, false)
		};
		this.vtblCall(40, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * Unlike getReadyState, this int slot is created with the raw type code 22 instead of
	 * Variant.VT_I4. The same code appears for the scale and align modes, gotoFrame, pan's mode,
	 * and the property, index and from arguments further down, so its declared type differs from
	 * the VT_I4 values.
	 */
	@Override
	public int getQuality() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, (short) 22, true)
		};
		this.vtblCall(44, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setQuality(int scale) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(scale, (short) 22, false)
		};
		this.vtblCall(48, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public int getScaleMode() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, (short) 22, true)
		};
		this.vtblCall(52, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setScaleMode(int scale) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(scale, (short) 22, false)
		};
		this.vtblCall(56, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public int getAlignMode() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, (short) 22, true)
		};
		this.vtblCall(60, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setAlignMode(int align) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(align, (short) 22, false)
		};
		this.vtblCall(64, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The color travels as a plain VT_I4 int in both directions, and no colour format conversion
	 * happens in this wrapper.
	 */
	@Override
	public int getBackgroundColor() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(68, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setBackgroundColor(int color) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(color, Variant.VT_I4, false)
		};
		this.vtblCall(72, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public boolean isLoop() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(false, true)
		};
		this.vtblCall(76, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[0].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setLoop(boolean loop) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(loop, false)
		};
		this.vtblCall(80, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * String results start as a null BSTR slot. getString returns the text the call placed there,
	 * and it must be read before the slot is released.
	 */
	@Override
	public String getMovie() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(84, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * The wrapper does not check movieUrl: a null argument becomes a null BSTR and is passed to
	 * the native method as is.
	 */
	@Override
	public void setMovie(String movieUrl) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(movieUrl, Variant.VT_BSTR, false)
		};
		this.vtblCall(88, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public int getFrameNum() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(92, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setFrameNum(int frameNum) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(frameNum, Variant.VT_I4, false)
		};
		this.vtblCall(96, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The four ints go in the order left, top, right, bottom. With releaseAborted true, only the
	 * variant holding left is released.
	 */
	@Override
	public void setZoomRect(int left, int top, int right, int bottom) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(left, Variant.VT_I4, false) ,
			new Variant(top, Variant.VT_I4, false) ,
			new Variant(right, Variant.VT_I4, false) ,
			new Variant(bottom, Variant.VT_I4, false)
		};
		this.vtblCall(100, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void gotoFrame(int frameNum) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(frameNum, (short) 22, false)
		};
		this.vtblCall(104, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * x and y are VT_I4 but mode uses type code 22, so the three variants in this call do not
	 * share one declared type.
	 */
	@Override
	public void pan(int x, int y, int mode) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(x, Variant.VT_I4, false) ,
			new Variant(y, Variant.VT_I4, false) ,
			new Variant(mode, (short) 22, false)
		};
		this.vtblCall(108, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * Methods without arguments pass an empty array. Their release loop runs zero times, so
	 * releaseAborted has no effect on play, stop, back, forward, rewind, pause, refreshDisplay or
	 * reset.
	 */
	@Override
	public void play() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
		};
		this.vtblCall(112, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void stop() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
		};
		this.vtblCall(116, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void back() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
		};
		this.vtblCall(120, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void forward() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
		};
		this.vtblCall(124, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void rewind() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
		};
		this.vtblCall(128, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void pause() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
		};
		this.vtblCall(132, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The value is sent unchanged as a VT_I4, and this wrapper rejects neither negative nor very
	 * large offsets.
	 */
	@Override
	public void setSeekOffset(int millisec) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(millisec, Variant.VT_I4, false)
		};
		this.vtblCall(136, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * Returns whatever int the player writes into the slot; nothing here clamps it to a percentage
	 * range.
	 */
	@Override
	public int getPercentLoaded() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(140, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public boolean isDeviceFont() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(false, true)
		};
		this.vtblCall(144, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[0].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public int getFlashVersion() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(148, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * Input and output share one array: frameNum sits at index 0 and the answer at index 1, which
	 * is why the result comes from va0[1]. With the flag set, only the frameNum variant is
	 * released.
	 */
	@Override
	public boolean hasFrame(int frameNum) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(frameNum, Variant.VT_I4, false) ,
			new Variant(false, true)
		};
		this.vtblCall(152, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[1].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public int getTabIndex() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(156, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * The read and the write of this value use neighbouring offsets, 160 and 164, following the
	 * get-then-set pairing seen throughout the interface.
	 */
	@Override
	public String getVariables() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(160, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setVariables(String queryString) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(queryString, Variant.VT_BSTR, false)
		};
		this.vtblCall(164, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getBase() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(168, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setBase(String base) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(base, Variant.VT_BSTR, false)
		};
		this.vtblCall(172, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public boolean isMenu() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(false, true)
		};
		this.vtblCall(176, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[0].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setMenu(boolean menu) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(menu, false)
		};
		this.vtblCall(180, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getScale() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(184, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setScale(String scale) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(scale, Variant.VT_BSTR, false)
		};
		this.vtblCall(188, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getWMode() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(192, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setWMode(String wMode) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(wMode, Variant.VT_BSTR, false)
		};
		this.vtblCall(196, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public boolean isSeamlessTabbing() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(false, true)
		};
		this.vtblCall(200, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[0].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setSeamlessTabbing(boolean enable) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(enable, false)
		};
		this.vtblCall(204, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public boolean isEmbedMovie() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(false, true)
		};
		this.vtblCall(208, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[0].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setEmbedMovie(boolean embed) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(embed, false)
		};
		this.vtblCall(212, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getSalign() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(216, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setSalign(String align) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(align, Variant.VT_BSTR, false)
		};
		this.vtblCall(220, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getMovieData() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(224, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setMovieData(String fileUrl) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(fileUrl, Variant.VT_BSTR, false)
		};
		this.vtblCall(228, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The property number uses type code 22 and the value is a BSTR, passed in that order at
	 * offset 232.
	 */
	@Override
	public void setProperty(int property, String value) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(property, (short) 22, false) ,
			new Variant(value, Variant.VT_BSTR, false)
		};
		this.vtblCall(232, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The path comes first and the number second, the reverse of setProperty's number-then-string
	 * order, so argument order must follow each native signature.
	 */
	@Override
	public void setVariableNumber(String path, int number) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(path, Variant.VT_BSTR, false) ,
			new Variant(number, Variant.VT_I4, false)
		};
		this.vtblCall(236, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void setVariable(String name, String value) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(name, Variant.VT_BSTR, false) ,
			new Variant(value, Variant.VT_BSTR, false)
		};
		this.vtblCall(240, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The name goes in slot 0 and the length is read from slot 1. For example, with releaseAborted
	 * true, slot 1 is read first and then only slot 0 is released.
	 */
	@Override
	public int getVariableLength(String variableName) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(variableName, Variant.VT_BSTR, false) ,
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(244, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[1].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * The returned string lives in slot 1, so it has to be read before the loop; index 0 only
	 * carries the lookup name.
	 */
	@Override
	public String getVariable(String variableName) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(variableName, Variant.VT_BSTR, false) ,
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(248, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[1].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void callFrame(String request) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(request, Variant.VT_BSTR, false)
		};
		this.vtblCall(252, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void callLabel(String label) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(label, Variant.VT_BSTR, false)
		};
		this.vtblCall(256, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * Both strings are inputs, request first and args second, and no value is read back.
	 */
	@Override
	public void callFunctionWith(String request, String args) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(request, Variant.VT_BSTR, false) ,
			new Variant(args, Variant.VT_BSTR, false)
		};
		this.vtblCall(260, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * Uses the same two-slot layout as getVariable, at offset 264: the request string in slot 0
	 * and the reply read from slot 1.
	 */
	@Override
	public String callReturn(String request) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(request, Variant.VT_BSTR, false) ,
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(264, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[1].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * Sends three inputs in order: a BSTR name, an index with type code 22 and a BSTR value.
	 */
	@Override
	public void setFlashVariableAt(String name, int index, String value) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(name, Variant.VT_BSTR, false) ,
			new Variant(index, (short) 22, false) ,
			new Variant(value, Variant.VT_BSTR, false)
		};
		this.vtblCall(268, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The result sits in the last of three slots, index 2, after the name and the index.
	 */
	@Override
	public String getFlashVariableAt(String varName, int index) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(varName, Variant.VT_BSTR, false) ,
			new Variant(index, (short) 22, false) ,
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(272, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[2].getString();
		// This is the only release loop that touches shared state. When the flag seen at entry is
		// true, it releases slot 0, adds one to Event.counter and stops, so each such call raises
		// the counter by exactly one. With the flag false, all three slots are released and the
		// counter is left unchanged.
		for (Variant var : va0) {
			var.release();
			if(releaseAndThrow) {
				Event.counter++;
				break;
			}
		}
		return result;
	}
	/**
	 * Both arguments are inputs, a BSTR name and an index with type code 22, and there is no
	 * output slot.
	 */
	@Override
	public void setFlashVariableIndex(String name, int index) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(name, Variant.VT_BSTR, false) ,
			new Variant(index, (short) 22, false)
		};
		this.vtblCall(276, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void setCommand(String command, String value) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(command, Variant.VT_BSTR, false) ,
			new Variant(value, Variant.VT_BSTR, false)
		};
		this.vtblCall(280, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The double is sent as VT_R8 after the name and the index, the same VT_R8 type that
	 * getNumberAt and getNumberValue read back.
	 */
	@Override
	public void setNumberAt(String name, int index, double value) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(name, Variant.VT_BSTR, false) ,
			new Variant(index, (short) 22, false) ,
			new Variant(value, Variant.VT_R8, false)
		};
		this.vtblCall(284, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The output slot starts at 0.0 and is read with getDouble from index 2 before the release
	 * loop.
	 */
	@Override
	public double getNumberAt(String name, int from) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(name, Variant.VT_BSTR, false) ,
			new Variant(from, (short) 22, false) ,
			new Variant(0.0d, Variant.VT_R8, true)
		};
		this.vtblCall(288, va0, FlashPlayerDispatch.dispatchId);
		double result = va0[2].getDouble();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * Uses the same slot layout as getNumberAt, at offset 292, but finishes by possibly rewriting
	 * the shared flag.
	 */
	@Override
	public double getNumberValue(String name, int index) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(name, Variant.VT_BSTR, false) ,
			new Variant(index, (short) 22, false) ,
			new Variant(0.0d, Variant.VT_R8, true)
		};
		this.vtblCall(292, va0, FlashPlayerDispatch.dispatchId);
		double result = va0[2].getDouble();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		// Once Event.counter is nonzero, each call sets releaseAborted to the opposite of the
		// value it read at entry. For example, with the counter at 1 and the flag false, the flag
		// becomes true; the next call sees true and sets it back to false. While the counter is
		// zero, the flag is left alone.
		if (Event.counter != 0)
			releaseAborted = !releaseAndThrow;
		return result;
	}
	@Override
	public String getXml() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(296, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setXml(String xmlString) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(xmlString, Variant.VT_BSTR, false)
		};
		this.vtblCall(300, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getReturnValue() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(304, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setMovieSpec(String spec) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(spec, Variant.VT_BSTR, false)
		};
		this.vtblCall(308, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getAllowScript() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(312, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setAllowScript(String spec) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(spec, Variant.VT_BSTR, false)
		};
		this.vtblCall(316, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getCodeBase() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(320, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setCodeBase(String codeBase) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(codeBase, Variant.VT_BSTR, false)
		};
		this.vtblCall(324, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The output slot is an IUnknown variant. Its pointer is taken out with detachUnknownPtr and
	 * wrapped through IUnknownJCW with false, and both steps finish before the release loop runs.
	 */
	@Override
	public IUnknown getInnerObject() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((IUnknown) null, true)
		};
		this.vtblCall(328, va0, FlashPlayerDispatch.dispatchId);
		IUnknown result = IUnknownJCW.getIUnknownFromComPtr(va0[0].detachUnknownPtr(), false);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * The interface is passed as an input variant built with false, and a null argument is
	 * forwarded unchanged.
	 */
	@Override
	public void setInnerObject(IUnknown controlObjectInterface) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(controlObjectInterface, false)
		};
		this.vtblCall(332, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public boolean isLocked() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(false, true)
		};
		this.vtblCall(336, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[0].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setLocked(boolean locked) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(locked, false)
		};
		this.vtblCall(340, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public void refreshDisplay() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
		};
		this.vtblCall(344, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public boolean isHidden() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(false, true)
		};
		this.vtblCall(348, va0, FlashPlayerDispatch.dispatchId);
		boolean result = va0[0].getBoolean();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setHidden(boolean hidden) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(hidden, false)
		};
		this.vtblCall(352, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	@Override
	public String getSource() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(356, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[0].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setSource(String source) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(source, Variant.VT_BSTR, false)
		};
		this.vtblCall(360, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The cursor is an int sent and read as VT_I4, using the same pattern as the frame number at
	 * 92 and 96.
	 */
	@Override
	public int getCursor() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(0, Variant.VT_I4, true)
		};
		this.vtblCall(364, va0, FlashPlayerDispatch.dispatchId);
		int result = va0[0].getInt();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	@Override
	public void setCursor(int cursor) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(cursor, Variant.VT_I4, false)
		};
		this.vtblCall(368, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * The key goes in slot 0 and the header value is read from slot 1 before release.
	 */
	@Override
	public String getHeaderValue(String key) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(key, Variant.VT_BSTR, false) ,
			new Variant((String) null, Variant.VT_BSTR, true)
		};
		this.vtblCall(372, va0, FlashPlayerDispatch.dispatchId);
		String result = va0[1].getString();
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
		return result;
	}
	/**
	 * All headers travel as one BSTR argument, and this wrapper does not split or validate them.
	 */
	@Override
	public void setHeaders(String headers) throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
			new Variant(headers, Variant.VT_BSTR, false)
		};
		this.vtblCall(376, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	/**
	 * This is the last interface entry, at offset 380 or slot 95. Any native method placed after
	 * it would begin at offset 384.
	 */
	@Override
	public void reset() throws ComJniException {
		boolean releaseAndThrow = releaseAborted;
		Variant[] va0 = {
		};
		this.vtblCall(380, va0, FlashPlayerDispatch.dispatchId);
		for (Variant var : va0) {
			var.release(); if(releaseAndThrow) break;
		}
	}
	
	
	
}
