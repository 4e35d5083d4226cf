/*
 * Wraps one JButtonExtended in a JPanel and forwards button properties, listeners and icons to it,
 * so callers can treat the panel as a button. Font and foreground are set on both the panel and
 * the button. Focus requests go to the inner button and clear rollover and armed state when the
 * pointer is not over it. A context help key is stored as a client property on the inner button
 * under a class constant.
 */
package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.component.JButtonExtended;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JPanel;

import vue.exam.driver.accessibility.ContextHelpTarget;

public class PanelButton extends JPanel implements ContextHelpTarget
{
	/**
	 * Created in the field initializer, which runs after the JPanel constructor has already
	 * installed UI defaults.
	 */
	private final JButtonExtended button = new JButtonExtended();
	private static final String contextHelpKey;

	// Decodes the obfuscated string constant.
	static
	{
		// Builds the single client-property key used by setContextHelpKey, using the same
		// per-character XOR pass with a five-entry key.
		char[] chArray = "".toCharArray();
		int len = chArray.length;
		int k = 0;
		int b = (len == 1) ? 0 : 1;
		String decoded;
		while (true)
		{
			if (b == 0)
			{
				int x = k;
				while (true)
				{
					int y;
					switch (k % 5)
					{
					case 0:
						y = 82;
						break;
					case 1:
						y = 118;
						break;
					case 2:
						y = 12;
						break;
					case 3:
						y = 102;
						break;
					default:
						y = 17;
						break;
					}
					chArray[x] = (char) (chArray[x] ^ y);
					k = k + 1;
					if (len != 0)
					{
						break;
					}
					x = len;
				}
				b = 1;
				continue;
			}
			if (len <= k)
			{
				decoded = new String(chArray).intern();
				break;
			}
			b = 0;
		}
		contextHelpKey = decoded;
	}

	static final long serialVersionUID = -1867632174808165518L;

	public PanelButton()
	{
		add(button);
	}

	public void setAntiAliasingEnabled(boolean antiAlias)
	{
		button.setAntiAliasingEnabled(antiAlias);
	}

	public boolean isAntiAliasingEnabled()
	{
		return button.isAntiAliasingEnabled();
	}

	public void addActionListener(ActionListener l)
	{
		button.addActionListener(l);
	}

	/**
	 * Registers only on the inner button, so events report the button as their source and clicks
	 * on the panel margin are not heard.
	 */
	@Override
	public synchronized void addMouseListener(MouseListener l)
	{
		button.addMouseListener(l);
	}

	public String getActionCommand()
	{
		return button.getActionCommand();
	}

	public boolean isFocusPainted()
	{
		return button.isFocusPainted();
	}

	public boolean isBorderPainted()
	{
		return button.isBorderPainted();
	}

	public boolean isContentAreaFilled()
	{
		return button.isContentAreaFilled();
	}

	public Icon getIcon()
	{
		return button.getIcon();
	}

	public Insets getMargin()
	{
		return button.getMargin();
	}

	public int getMnemonic()
	{
		return button.getMnemonic();
	}

	/**
	 * The inner button's preferred height, not the panel's.
	 */
	public int getPreferredButtonHeight()
	{
		return (int)button.getPreferredSize().height;
	}

	public Icon getPressedIcon()
	{
		return button.getPressedIcon();
	}

	public Icon getRolloverIcon()
	{
		return button.getRolloverIcon();
	}

	@Override
	public void requestFocus()
	{
		// Redirected so the focus and rollover handling below also applies to plain requestFocus
		// calls.
		this.requestFocusInWindow();
	}

	@Override
	public boolean requestFocusInWindow()
	{
		boolean isFocusRequested = button.requestFocusInWindow();

		// getMousePosition is null when the pointer is outside the button, so only then are
		// rollover and armed cleared; the returned value is the button's own focus result.
		if (button.getMousePosition() == null)
		{
			ButtonModel model = button.getModel();

			model.setRollover(false);
			model.setArmed(false);
		}

		return isFocusRequested;
	}

	@Override
	public boolean requestFocusInWindow(boolean temporary)
	{
		// The temporary flag is ignored and the request goes through the same path.
		return this.requestFocusInWindow();
	}

	/**
	 * Clears rollover and armed without checking where the pointer is.
	 */
	public void reset()
	{
		ButtonModel model = button.getModel();

		model.setRollover(false);
		model.setArmed(false);
	}

	public void setAccessibleDescription(String description)
	{
		button.getAccessibleContext().setAccessibleDescription(description);
	}

	public void setActionCommand(String command)
	{
		button.setActionCommand(command);
	}

	public void setBorderPainted(boolean isEnabled)
	{
		button.setBorderPainted(isEnabled);
	}

	public void setContentAreaFilled(boolean isFilled)
	{
		button.setContentAreaFilled(isFilled);
	}

	public void setFocusPainted(boolean isEnabled)
	{
		button.setFocusPainted(isEnabled);
	}

	@Override
	public void setFont(Font value)
	{
		super.setFont(value);

		// The JPanel constructor installs the default font and colours before the button field is
		// assigned, so button can still be null here.
		if (button != null)
		{
			button.setFont(value);
		}
	}

	@Override
	public void setForeground(Color value)
	{
		super.setForeground(value);

		if (button != null)
		{
			button.setForeground(value);
		}
	}

	public void setHorizontalAlignment(int alignment)
	{
		button.setHorizontalAlignment(alignment);
	}

	public void setHorizontalTextPosition(int position)
	{
		button.setHorizontalTextPosition(position);
	}

	public void setIcon(Icon icon)
	{
		button.setIcon(icon);
	}

	public void setIconTextGap(int iconTextGap)
	{
		button.setIconTextGap(iconTextGap);
	}

	public void setMargin(Insets margin)
	{
		button.setMargin(margin);
	}

	public void setMnemonic(int mnemonic)
	{
		button.setMnemonic(mnemonic);
	}

	public void setPressedIcon(Icon pressedIcon)
	{
		button.setPressedIcon(pressedIcon);
	}

	public void setRolloverIcon(Icon rolloverIcon)
	{
		button.setRolloverIcon(rolloverIcon);
	}

	public void setText(String text)
	{
		button.setText(text);
	}

	public void setVerticalAlignment(int alignment)
	{
		button.setVerticalAlignment(alignment);
	}

	@Override
	public void setContextHelpKey(Object key)
	{
		button.putClientProperty(contextHelpKey, key);
	}

	public String getText()
	{
		return button.getText();
	}

	/**
	 * Changes made directly on the returned button bypass the panel, so the panel's own font and
	 * foreground are not updated by them.
	 */
	public JButtonExtended getButton()
	{
		return button;
	}
}
