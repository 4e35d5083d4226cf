/*
 * Provides a toolbar button that opens a popup of highlight colours plus a remove entry, and sends
 * the chosen entry's MarkupAction to MarkupController2. The popup is built on the first
 * showPopupMenu call and then reused. It reads its colour list, colours and labels from one
 * resource group in the ResourceContainer. Each menu item, and the popup itself, registers with
 * the LookAndFeelController so fonts and colours follow theme changes. updateEnabledState enables
 * the button only when the sequencer's current item allows text highlighting, and it applies that
 * change on the event dispatch thread.
 */
package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.core.state.ExamState;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.controller.MarkupController2;
import vue.exam.driver.ui.markup.HighlightMarkupAction;
import vue.exam.driver.ui.markup.MarkupAction;
import vue.exam.driver.ui.markup.RemoveMarkupAction;

public class MarkupButton extends BaseFrameComponent implements EnabledStateComponent
{
	/**
	 * Passed to the BaseFrameComponent constructor together with the tag name.
	 */
	private static final String markupKey;
	static final Category log;
	/**
	 * Slot 0 is the log prefix used by prefixLogMessage; slots 1 to 4 are the messages given to
	 * Validator for the constructor and updateEnabledState checks.
	 */
	private static final String[] strings;

	// Decodes the obfuscated string constants.
	static
	{
		// Step i starts at 4, so the three key fields are filled first, then step -1 and steps 0
		// to 3 fill array slots 0 to 4; step 3 ends the loop, after which log and tag are set.
		String[] stringArray = new String[5];
		int j = 0;
		String str = "";
		int i = 4;
		String markupKeyValue = null;
		String defaultKeyValue = null;
		String fallbackKeyValue = null;
		nextString:
		while (true)
		{
			int temp = i;
			char[] chArray = str.toCharArray();
			int len = chArray.length;
			int k = 0;
			// Each inner pass XORs character k with the key chosen by k % 5 and advances k; when k
			// reaches len the finished string is routed by the current step, and an empty input
			// goes straight to routing.
			int b = (len == 1) ? 0 : 1;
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
							y = 61;
							break;
						case 1:
							y = 92;
							break;
						case 2:
							y = 118;
							break;
						case 3:
							y = 29;
							break;
						default:
							y = 118;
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
					String decoded = new String(chArray).intern();
					switch (temp)
					{
					case 0:
						stringArray[j] = decoded;
						j = 2;
						str = "";
						i = 1;
						continue nextString;
					case 1:
						stringArray[j] = decoded;
						j = 3;
						str = "";
						i = 2;
						continue nextString;
					case 2:
						stringArray[j] = decoded;
						j = 4;
						str = "";
						i = 3;
						continue nextString;
					case 3:
						stringArray[j] = decoded;
						break nextString;
					case 4:
						markupKeyValue = decoded;
						str = "";
						i = 5;
						continue nextString;
					case 5:
						defaultKeyValue = decoded;
						str = "";
						i = 6;
						continue nextString;
					case 6:
						fallbackKeyValue = decoded;
						str = "";
						i = -1;
						continue nextString;
					default:
						stringArray[j] = decoded;
						j = 1;
						str = "";
						i = 0;
						continue nextString;
					}
				}
				b = 0;
			}
		}
		markupKey = markupKeyValue;
		defaultKey = defaultKeyValue;
		fallbackKey = fallbackKeyValue;
		strings = stringArray;
		log = Logger.getLogger(MarkupButton.class);
		tag = FrameComponentTag.MARKUP_BUTTON;
	}

	/**
	 * Holds one item per configured colour, in configured order, followed by the remove-markup
	 * item; all items share one MarkupItemActionListener.
	 */
	private class MarkupPopupMenu extends JPopupMenu implements LookAndFeelListener
	{
		/**
		 * Boolean(String) is true only for "true" in any case, so a missing or other value hides
		 * the colour labels.
		 */
		private final Boolean displayHighlightText = new Boolean(MarkupButton.this.resources.getPropertyResource(MarkupPopupMenu.menuStrings[0],
				MarkupPopupMenu.menuStrings[7]));
		/**
		 * Kept as a field so lookAndFeelChanged can recolour its background.
		 */
		private final MarkupMenuItem removeMarkup;

		static final long serialVersionUID = -8675700697478136955L;
		private static final String[] menuStrings;

		// Decodes the obfuscated string constants.
		static
		{
			// Same scheme as the outer class: the step runs from -1 through 7, filling slots 0 to
			// 8 in order, and step 7 stops the loop.
			String[] stringArray = new String[9];
			int j = 0;
			String str = ")on^N\0278HYN\010_s^N\010p|INT[|X@\017f"; // [0] "System.UserInterface.Markup"
			int i = -1;
			nextString:
			while (true)
			{
				int temp = i;
				char[] chArray = str.toCharArray();
				int len = chArray.length;
				int k = 0;
				int b = (len == 1) ? 0 : 1;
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
								y = 122;
								break;
							case 1:
								y = 22;
								break;
							case 2:
								y = 29;
								break;
							case 3:
								y = 42;
								break;
							default:
								y = 43;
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
						String decoded = new String(chArray).intern();
						switch (temp)
						{
						case 0:
							stringArray[j] = decoded;
							j = 2;
							str = "";
							i = 1;
							continue nextString;
						case 1:
							stringArray[j] = decoded;
							j = 3;
							str = "";
							i = 2;
							continue nextString;
						case 2:
							stringArray[j] = decoded;
							j = 4;
							str = "";
							i = 3;
							continue nextString;
						case 3:
							stringArray[j] = decoded;
							j = 5;
							str = "";
							i = 4;
							continue nextString;
						case 4:
							stringArray[j] = decoded;
							j = 6;
							str = "\010spE]\037^tMC\026\177zB_"; // [6] "removeHighlight"
							i = 5;
							continue nextString;
						case 5:
							stringArray[j] = decoded;
							j = 7;
							str = "\036\177nZG\033oUCL\022ztMC\016BxR_"; // [7] "displayHighlightText"
							i = 6;
							continue nextString;
						case 6:
							stringArray[j] = decoded;
							j = 8;
							str = "\022\177zBG\023qu^h\025zrXX"; // [8] "highlightColors"
							i = 7;
							continue nextString;
						case 7:
							stringArray[j] = decoded;
							break nextString;
						default:
							stringArray[j] = decoded;
							j = 1;
							str = "";
							i = 0;
							continue nextString;
						}
					}
					b = 0;
				}
			}
			menuStrings = stringArray;
		}

		private MarkupPopupMenu()
		{
			super();

			Map colorResources = MarkupButton.this.resources.getResources(menuStrings[0], Color.class);
			String propertyResource = MarkupButton.this.resources.getPropertyResource(menuStrings[0], menuStrings[8]);
			MarkupItemActionListener listener = new MarkupItemActionListener();
			// The property is a comma-separated list, so "a, b" gives the keys "a" and " b", which
			// are trimmed inside the loop before lookup.
			String[] colorKeys = propertyResource.split(",");

			for (int i = 0; i < colorKeys.length; i++)
			{
				String colorKey = colorKeys[i].trim();
				Validator.notEmpty(menuStrings[5], colorKey);

				// For a key that has no colour, three error lines are logged: the message, the
				// available colour keys and the configured list. The null lookup is then passed to
				// Validator.notNull with the same message.
				if (colorResources.get(colorKey) == null)
				{
					String message = menuStrings[2] + colorKey + menuStrings[4];
					MarkupButton.log.error(MarkupButton.prefixLogMessage(message));
					MarkupButton.log.error(MarkupButton.prefixLogMessage(menuStrings[1] + colorResources.keySet()));
					MarkupButton.log.error(MarkupButton.prefixLogMessage(menuStrings[3] + Arrays.toString(colorKeys)));
					Validator.notNull(message, colorResources.get(colorKey));
				}

				Color color = (Color) colorResources.get(colorKey);
				// Colour items show their label only when displayHighlightText is true; the colour
				// itself is the item's background.
				MarkupMenuItem item = new MarkupMenuItem(getMenuItemLabel(colorKey), new HighlightMarkupAction(color),
						displayHighlightText, MarkupButton.this.lookAndFeel.getForegroundColor(), color);
				Font font = MarkupButton.this.lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL);
				item.setFont(MarkupButton.this.lookAndFeel.adjustFont(font));
				item.addActionListener(listener);
				add(item);
				MarkupButton.this.lookAndFeel.addLookAndFeelListener(item);
			}

			// The remove item always shows its text, and it uses the current theme background
			// rather than a highlight colour.
			removeMarkup = new MarkupMenuItem(getMenuItemLabel(menuStrings[6]),
					new RemoveMarkupAction(HighlightMarkupAction.class), true, MarkupButton.this.lookAndFeel.getForegroundColor(),
					MarkupButton.this.lookAndFeel.getBackgroundColor());

			Font font = MarkupButton.this.lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL);
			removeMarkup.setFont(MarkupButton.this.lookAndFeel.adjustFont(font));
			removeMarkup.addActionListener(listener);
			add(removeMarkup);
			MarkupButton.this.lookAndFeel.addLookAndFeelListener(removeMarkup);
			// The popup registers too, so lookAndFeelChanged can update the remove item's
			// background; the items refresh their own fonts.
			MarkupButton.this.lookAndFeel.addLookAndFeelListener(this);
		}

		/**
		 * When no label resource exists for the key, the raw key is used, so a missing label still
		 * gives a menu entry.
		 */
		private String getMenuItemLabel(String key)
		{
			String propertyResource;
			try
			{
				propertyResource = MarkupButton.this.resources.getPropertyResource(menuStrings[0], key);
			}
			catch (ResourceNotFoundException e)
			{
				propertyResource = key;
			}
			return propertyResource;
		}

		@Override
		public void lookAndFeelChanged(LookAndFeelController controller)
		{
			removeMarkup.setBackground(controller.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
		}
	}
	
	
	
	private static final String defaultKey;
	private static final String fallbackKey;

	private final static FrameComponentTag tag;
	/**
	 * Null until the first showPopupMenu call, which builds the menu once; later calls reuse it.
	 */
	private JPopupMenu popupMenu;
	private final ResourceContainer resources;
	final MarkupController2 controller;
	private final LookAndFeelController lookAndFeel;
	/**
	 * Captured once here and read by every MarkupMenuItem constructor to choose its orientation.
	 */
	private final boolean leftToRight;

	public MarkupButton(ComponentHost host, Sequencer sequencer, ResourceContainer resources, MarkupController2 controller, LookAndFeelController lookAndFeel,
			LanguageCodeFactory localeStrategy)
	{
		// The superclass receives the tag name and markupKey before the null checks below run.
		super(host, sequencer, tag.getTagName(), markupKey);

		Validator.notNull(strings[4], sequencer);
		Validator.notNull(strings[2], resources);
		Validator.notNull(strings[3], controller);

		this.resources = resources;
		this.controller = controller;
		this.lookAndFeel = lookAndFeel;
		this.leftToRight = localeStrategy.getValue().isLeftToRight();
	}

	@Override
	public String getComponentName()
	{
		return getComponent().getName();
	}

	@Override
	protected EnabledStateComponent getActionTarget()
	{
		return this;
	}

	@Override
	public String getTagName()
	{
		return tag.getTagName();
	}

	@Override
	public boolean updateEnabledState(ExamState state)
	{
		Validator.notNull(strings[1], state);

		// A missing sequencer or a null current item leaves markup disabled.
		Item item = (getSequencer() != null) ? (getSequencer().getCurrentItem()) : null;
		
		boolean isMarkupPermitted = 
			(item != null) ? 
					item.isTextHighlightingEnabled() : 
					false;

		// The component update is queued on the event dispatch thread, so the value returned here
		// can be ahead of what is shown.
		UserInterfaceUtilities.invokeLaterOnEDT(new EnabledStateUpdate(getComponent(), isMarkupPermitted));
		
		return isMarkupPermitted;
	}

	@Override
	public void perform()
	{
		showPopupMenu();
	}

	@Override
	public void showPopupMenu()
	{
		// getLocationOnScreen needs the component to be showing on screen.
		double x = getComponent().getLocationOnScreen().getX();
		double y = getComponent().getLocationOnScreen().getY();

		int height = getComponent().getHeight();

		if (popupMenu == null)
		{
			popupMenu = new MarkupPopupMenu();
		}

		// Opens the menu directly under the button: a button at screen (100, 40) with height 30
		// places the menu at (100, 70).
		popupMenu.setLocation((int)x, (int)y + height);
		popupMenu.setInvoker(getComponent());
		popupMenu.setVisible(true);
	}

	/**
	 * Package-private and static so the popup's error logging gets the same prefix.
	 */
	static String prefixLogMessage(String message)
	{
		return strings[0] + message;
	}

	/**
	 * Each entry carries its own MarkupAction, which the shared listener reads when the entry is
	 * selected.
	 */
	class MarkupMenuItem extends JMenuItem implements LookAndFeelListener
	{
		private final MarkupAction markupAction;
		private boolean displayHighlightText;
		private String itemLabel;

		static final long serialVersionUID = -2592333329463168055L;
		private static final String placeholderText;

		// Decodes the obfuscated string constant.
		static
		{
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
							y = 17;
							break;
						case 1:
							y = 8;
							break;
						case 2:
							y = 108;
							break;
						case 3:
							y = 28;
							break;
						default:
							y = 37;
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
			placeholderText = decoded;
		}
		
		private MarkupMenuItem(String itemLabel, MarkupAction markupAction, boolean displayHighlightText, Color foreground, Color background)
		{
			this.displayHighlightText = displayHighlightText;
			this.itemLabel = itemLabel;
			this.markupAction = markupAction;

			this.setBackground(background);
			if (displayHighlightText)
			{
				this.setForeground(foreground);
				this.setText(itemLabel);
			}
			else
			{
				// With labels hidden, the text is drawn in the background colour and the entry
				// shows as a plain colour swatch.
				this.setForeground(background);
				this.setText(placeholderText);
			}

			// Right-to-left locales mirror the item layout.
			if (!leftToRight)
			{
				this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			}
		}

		public MarkupAction getMarkupAction()
		{
			return markupAction;
		}

		/**
		 * @see vue.exam.driver.ui.controller.LookAndFeelListener#lookAndFeelChanged(vue.exam.driver.ui.controller.LookAndFeelController)
		 */
		@Override
		public void lookAndFeelChanged(LookAndFeelController lookAndFeel)
		{
			Font font = lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL);

			this.setFont(lookAndFeel.adjustFont(font));

			// Hidden-label items keep their foreground equal to their original background, so the
			// theme foreground is applied only when text is shown.
			if (displayHighlightText)
			{
				this.setForeground(lookAndFeel.getForegroundColor());
			}
		}

		/**
		 * Returns the resolved label even when the item shows the placeholder instead.
		 */
		public String getItemLabel()
		{
			return itemLabel;
		}
	}

	private class MarkupItemActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// This listener is attached only to MarkupMenuItem instances, so the cast holds for
			// every registration shown.
			controller.markup(((MarkupMenuItem)e.getSource()).getMarkupAction()); 
		}
	}
}
