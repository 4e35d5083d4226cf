/*
 * Shows a 3D model inside an ActiveX control that lives in this panel. ThreeDAdapter does the
 * work: onConfigure reads and checks the node's attributes, and on first use stores them, sizes
 * the panel and creates the JActiveX, whose init callback then sends the file name, model and
 * function to the control. On later configure calls only the values that changed are sent. onClear
 * and onRelease send a fixed invoke call, and onRelease also drops the JActiveX so that the next
 * configure starts over.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.comjni.ComJniException;
import com.vue.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.BridgeHost;

/**
 * Page component that hosts a Zoomorphix 3D model in an ActiveX control
 */
public class Zoomorphix3DComponent extends ZoomorphixComponent {
	static final long serialVersionUID = 8452673892800411189L;

	private final static Category LOG = Logger.getLogger(Zoomorphix3DComponent.class);

	/** Masked string constants used by the adapter. */
	private static final String[] TEXTS = {
		decode(""), decode(""), decode("u\023c&pBR\177-sS\023~-?B\032hh,\0336-%pR\027aol\0261B\005?U\035c<mY\036"), decode("u\027c<zD"), decode(""), // 2: "Cannot release the 3-D model's COM control", 3: "Center"
		decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Restores a masked string constant.
	 */
	private static String decode(final String masked) {
		// Each character is XORed with a mask chosen by its index mod 5; for example, index 7
		// gives 7 % 5 = 2 and mask 13. XOR undoes itself, and the length never changes.
		final char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int mask;
			switch (index % 5) {
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 72;
					break;
				default:
					mask = 31;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		// intern returns the pooled copy of the string.
		return new String(chars).intern();
	}

	private final class ThreeDAdapter extends ZoomorphixComponent.ZoomorphixAdapter {
		/**
		 * The values last sent to the control; onConfigure compares new node values against these
		 * so it can skip calls for values that did not change.
		 */
		private String model, parameters, function, fileName;

		/**
		 * Null before the first configure and again after release; onConfigure checks it to decide
		 * whether to create a control or update the existing one.
		 */
		private JActiveX activeX;

		ThreeDAdapter() {
		}

		/**
		 * Event callback on the JActiveX this adapter registered with; it reads the fields that
		 * onConfigure stored, so onConfigure must run first. File name and model are set before
		 * invoke. A ComJniException is only logged.
		 */
		public void init(final AxEvent event) {
			try {
				final JActiveX host = (JActiveX) event.getComponent();

				final ActiveXDispatchInterface control =
					ActiveXDispatch.fromUnknown(
							host.getUnknown());

				control.setFileName(fileName);

				control.setModel(model);
				
				control.invoke(function, parameters);

				host.setReparenting(true);
			} catch (ComJniException e ) {
				LOG.error(e);
			}
		}

		@Override
		protected void onClear() {
			super.onClear();
			try {
				final ActiveXDispatchInterface control = ActiveXDispatch
				.fromUnknown(activeX.getUnknown());

				// Sends the same call as onRelease; because Exception is caught, an activeX of
				// null is also only logged.
				control.invoke(TEXTS[1], TEXTS[0]);				
			} catch (Exception ex) {
				LOG.error(ex);
			}
		}

		@Override
		protected void onConfigure(final ContentNode node) {
			// A null node or the wrong content type is rejected before any attribute is read.
			Validator.notNull(TEXTS[8], node);
			Validator.isEqual(TEXTS[4], NodeType.ZOOMORPHIX_3D_MODEL, node.getContentType());

			String fileName;
			
			String model, parameters, function;

			Integer height, width;

			// Every attribute is required; a missing one throws IllegalArgumentException naming
			// its key, before any field changes, so a bad node leaves the adapter as it was.
			fileName = (String) node.getAttribute(AttributeKey.FILE_NAME);
			if (fileName == null) {
				throw new IllegalArgumentException(TEXTS[5] + AttributeKey.FILE_NAME + "");
			}

			model = (String) node.getAttribute(AttributeKey.MODEL);
			if (model == null) {
				throw new IllegalArgumentException(TEXTS[5] + AttributeKey.MODEL + "");
			}
			
			function = (String) node.getAttribute(AttributeKey.FUNCTION);
			if (function == null) {
				throw new IllegalArgumentException(TEXTS[5] + AttributeKey.FUNCTION + "");
			}
			
			parameters = (String) node.getAttribute(AttributeKey.PARAMETERS);
			if (parameters == null) {
				throw new IllegalArgumentException(TEXTS[5] + AttributeKey.PARAMETERS + "");
			}

			// HEIGHT and WIDTH must hold Integer values; any other type throws ClassCastException.
			height = (Integer) node.getAttribute(AttributeKey.HEIGHT);
			if (height == null) {
				throw new IllegalArgumentException(TEXTS[5] + AttributeKey.HEIGHT + "");
			}

			width = (Integer) node.getAttribute(AttributeKey.WIDTH);
			if (width == null) {
				throw new IllegalArgumentException(TEXTS[5] + AttributeKey.WIDTH + "");
			}
			
			// First configure: store every value and create the control, whose init callback later
			// sends them.
			if (activeX == null) {
				this.fileName = fileName;
				
				this.model = model;

				this.function = function;

				this.parameters = parameters;

				Zoomorphix3DComponent.this.height = height;

				Zoomorphix3DComponent.this.width = width;

				// The panel and the control get the same size, which getPreferredSize also reports
				// from these fields.
				Zoomorphix3DComponent.this.setSize(width.intValue(), height.intValue());
				Zoomorphix3DComponent.this.setPreferredSize(new Dimension(width.intValue(), height.intValue()));

				activeX = new JActiveX(TEXTS[7]);
				activeX.setSize(width.intValue(), height.intValue());
				activeX.setPreferredSize(new Dimension(width.intValue(), height.intValue()));
				// Registering this adapter is what routes the control's init and done events to
				// it.
				activeX.addAxEventListener(this);

				// Normally the control is added and the method returns; when strictMode is set,
				// execution continues into the update path below on the new control.
				if (!BaseInputComponent.strictMode) {
					Zoomorphix3DComponent.this.add(activeX, TEXTS[3]);
					return;
				}
			}
			
			// The control is removed here and added back at the end; if a ComJniException is
			// thrown in between, it stays removed.
			Zoomorphix3DComponent.this.remove(activeX);
			
			try {
				final ActiveXDispatchInterface control =
					ActiveXDispatch.fromUnknown(
							activeX.getUnknown());

				// Comparisons ignore case, so a stored a.OBJ and a new a.obj send nothing.
				if (!fileName.equalsIgnoreCase(this.fileName)) {
					this.fileName = fileName;
					control.setFileName(this.fileName);
				}	
				
				if (!model.equalsIgnoreCase(this.model)) {
					this.model = model;
					control.setModel(this.model);
				}

				// Function and parameters are resent together when either one changes, because
				// invoke takes both.
				if (!function.equalsIgnoreCase(this.function) ||
						!parameters.equalsIgnoreCase(this.parameters)) {
					this.function = function;

					this.parameters = parameters;

					control.invoke(function, parameters);
				}

				// Integer values are compared with equals, so a new 300 against a stored 300
				// counts as no change.
				if (!height.equals(Zoomorphix3DComponent.this.height) ||
						!width.equals(Zoomorphix3DComponent.this.width)) {
					Zoomorphix3DComponent.this.height = height;

					Zoomorphix3DComponent.this.width = width;

					Zoomorphix3DComponent.this.setSize(Zoomorphix3DComponent.this.width.intValue(), 
							Zoomorphix3DComponent.this.height.intValue());
					Zoomorphix3DComponent.this.setPreferredSize(new Dimension(
							Zoomorphix3DComponent.this.width.intValue(), 
							Zoomorphix3DComponent.this.height.intValue()));
					
					activeX.setSize(Zoomorphix3DComponent.this.width.intValue(), 
							Zoomorphix3DComponent.this.height.intValue());
					activeX.setPreferredSize(new Dimension(
							Zoomorphix3DComponent.this.width.intValue(), 
							Zoomorphix3DComponent.this.height.intValue()));
				}
				
				activeX.setReparenting(true);
			} catch (ComJniException e) {
				// COM failures during an update become an IllegalStateException that keeps the
				// cause.
				throw new IllegalStateException(TEXTS[6], e);
			}
			
			Zoomorphix3DComponent.this.add(activeX, TEXTS[3]);
		}

		@Override
		protected JComponent createComponent() {
			return Zoomorphix3DComponent.this;
		}

		@Override
		protected void onRelease() {
			super.onRelease();
			
			// With no control, nothing is done, so a second release has no effect.
			if (activeX == null) {
				return;
			}
			
			try {
				final ActiveXDispatchInterface control = ActiveXDispatch
						.fromUnknown(activeX.getUnknown());

				// After the invoke, reparenting is turned off and this listener is removed; on
				// failure the error is logged and activeX is still set to null, so the next
				// configure creates a new control.
				control.invoke(TEXTS[1], TEXTS[0]);

				activeX.setReparenting(false);

				activeX.removeAxEventListener(this);
			} catch (Exception ex) {
				LOG.error(TEXTS[2], ex);
			}
			
			activeX = null;
		}

		@Override
		public boolean setInitialFocus() {
			// Focus goes to the ActiveX control only when acceptsInitialFocus allows it.
			if (acceptsInitialFocus()) {
				activeX.requestFocus();
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean acceptsInitialFocus() {
		return false;
	}

	@Override
	protected final ContentComponent makeAdapter() {
		// Called from the ZoomorphixComponent constructor, so the adapter exists before this
		// class's constructor body runs.
		return new ThreeDAdapter();
	}

	@Override
	public boolean isTimeoutAllowed() {
		return true;
	}

	@Override
	public boolean setInitialFocus() {
		return false;
	}

	public Zoomorphix3DComponent(final BridgeHost host) {
		super(host);
	}
}
