/*
 * Wraps a Swing button as an input component whose only input is a true boolean. The constructor
 * makes the component its own action listener, so each click becomes an input event carrying
 * BooleanInput(true), and errors are passed to the error handler. Configuring and applying a
 * layout give the button a bold font from the small category, scaled by a zoom factor. Applying a
 * descriptor replays a click in code.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * <p>
 * {@link ResponseButtonComponent} gives a representation of a button.
 * </p>
 * 
 */
public final class ResponseButtonComponent extends BaseInputComponent implements ActionListener
{
	/**
	 * Encrypted strings of this class
	 */
	private static final String[] stringTable = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Created once in the constructor; createComponent returns this same instance every time.
	 */
	private final JButtonExtended button;
	private final LookAndFeelController lookAndFeel;
	private final ErrorHandler errorHandler;

	/**
	 * <p>
	 * Creates a new {@link ResponseButtonComponent} by the given parameters.
	 * </p>
	 * 
	 * @param lookAndFeel - {@link LookAndFeelController} providing the button font
	 * @param errorHandler - {@link ErrorHandler} to report errors raised by the button's action
	 */
	public ResponseButtonComponent(LookAndFeelController lookAndFeel, ErrorHandler errorHandler)
	{
		super(false);
		Validator.notNull(stringTable[1], lookAndFeel);
		Validator.notNull(stringTable[0], errorHandler);
		this.button = new JButtonExtended();
		this.lookAndFeel = lookAndFeel;
		this.errorHandler = errorHandler;
		// Registering here means every click, by the user or by doClick, reaches actionPerformed
		// while the listener stays attached.
		this.button.addActionListener(this);
	}

	/**
	 * Decrypts a string (XOR with five alternating key values).
	 */
	private static String decode(String value)
	{
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 49;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			dispatchInputEvent(new InputEvent(this, new BooleanInput(true)));
		} catch (Throwable error)
		{
			errorHandler.handleError(error);
		}
	}

	@Override
	public Class<BooleanInput> getInputClass()
	{
		return BooleanInput.class;
	}

	@Override
	public boolean isFixedHeight()
	{
		return true;
	}

	@Override
	public boolean isFixedWidth()
	{
		return true;
	}

	@Override
	protected void onApply(ColorSchemeWrapper colorScheme)
	{
		super.onApply(colorScheme);
		button.updateUI();
	}

	@Override
	protected void onApply(FlagOption flagOption)
	{
		super.onApply(flagOption);
		button.setAntiAliasingEnabled(flagOption.isChecked());
	}

	@Override
	protected void onApply(PanelStyle layout)
	{
		super.onApply(layout);
		// The small-category font at 96 is copied in bold at the same size, then scaled by the
		// layout's zoom factor.
		Font font = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
		button.setFont(UserInterfaceUtilities.scaleFont(new Font(font.getName(), Font.BOLD, font.getSize()), layout.getZoomFactor()));
	}

	@Override
	protected void onConfigure(ContentNode node)
	{
		Validator.notNull(stringTable[3], node);
		Validator.isEqual(stringTable[2], NodeType.BUTTON, node.getContentType());

		Font font = lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
		// Same font as in onApply(PanelStyle), but scaled by the look-and-feel controller's own
		// zoom factor rather than a layout's.
		button.setFont(UserInterfaceUtilities.scaleFont(new Font(font.getName(), Font.BOLD, font.getSize()), lookAndFeel.getZoomFactor().getFactor()));
	}

	@Override
	protected JComponent createComponent()
	{
		return button;
	}

	@Override
	protected InputDescriptor createDescriptor()
	{
		// The descriptor holds no state of the button; it is always true.
		return new BooleanInput(true);
	}

	@Override
	protected void applyDescriptor(InputDescriptor descriptor, boolean protect)
	{
		// The descriptor's content is ignored. With protect false the listener is detached around
		// doClick, so the click dispatches no input event; with protect true the click dispatches
		// one as a user click would.
		if (!protect)
			button.removeActionListener(this);

		button.doClick();

		// Re-attaching restores dispatching for later user clicks.
		if (!protect)
			button.addActionListener(this);
	}

	@Override
	protected void updateState(boolean disabled)
	{
		button.setEnabled(disabled);
	}

	@Override
	protected void applyStyle(ComponentState2 style)
	{
		// Not needed
	}

	/**
	 * View mode has no effect on the button.
	 */
	@Override
	protected void applyViewMode(ViewMode viewMode)
	{
		// Not needed
	}
}
