package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;
import com.vue.exam.core.module.ExamComponentDescriptor;
import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.exam.module.ui.UIComponent;
import com.vue.util.Validator;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ComponentBundle;

/**
 * Seitenkomponente, die eine UI-Komponente eines Plugins grafisch darstellt.
 */
public class PluginUIComponent extends BasePageComponent
{
	/**
	 *  Log4j Logger
	 */
	private static final Category log = Logger.getLogger(PluginUIComponent.class);
	/**
	 * Verschlüsselte Zeichenketten der Klasse
	 */
	private static final String[] stringTable = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	/**
	 * Die eigentliche Komponente, die grafisch dargestellt wird
	 */
	private UIComponent uiComponent;
	/**
	 * Die Konfiguration als String
	 */
	private String configuration;
	/**
	 * Momentanes Render-Medium (default TARGET_SCREEN)
	 */
	private Media media = Media.TARGET_SCREEN;
	/**
	 * Die Factory für das Plugin
	 */
	private final ExamComponentFactory<ComponentBundle> componentFactory;
	/**
	 * Wird vom Plugin benötigt, um die Konfiguration zu holen
	 */
	private final ViewModeLabelProvider configSource;

	/**
	 * Erstellt eine neue Komponente mit der Factory des Plugins und der Quelle der Laufzeitkonfiguration.
	 * 
	 * @param componentFactory Factory für das Plugin
	 * @param configSource Quelle der Laufzeitkonfiguration
	 */
	public PluginUIComponent(ExamComponentFactory<ComponentBundle> componentFactory, ViewModeLabelProvider configSource)
	{
		super(false);

		Validator.notNull(stringTable[4], componentFactory);
		Validator.notNull(stringTable[3], configSource);

		this.componentFactory = componentFactory;
		this.configSource = configSource;
	}

	/**
	 * Entschlüsselt eine Zeichenkette (XOR mit fünf wechselnden Schlüsselwerten).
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
					key = 86;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Ruft die Prüfung der Basisklasse nur auf, solange die Komponente nicht freigegeben ist.
	 */
	@Override
	public void assertNotReleased()
	{
		if (!isReleased())
			super.assertNotReleased();
	}

	@Override
	public boolean isFixedHeight()
	{
		return uiComponent.isFixedHeight();
	}

	@Override
	public boolean isFixedWidth()
	{
		return uiComponent.isFixedWidth();
	}

	@Override
	public boolean setInitialFocus()
	{
		return false;
	}

	/**
	 * @return the configuration
	 */
	protected String getConfiguration()
	{
		return configuration;
	}

	/**
	 * Setzt die Konfiguration, die nicht leer sein darf.
	 */
	protected void setConfiguration(String configuration)
	{
		Validator.notEmpty(stringTable[5], configuration);
		this.configuration = configuration;
	}

	@Override
	protected void onConfigure(ContentNode node)
	{
		Validator.notNull(stringTable[0], node);
		Validator.isEqual(stringTable[1], NodeType.PLUGIN_UI_COMPONENT, node.getContentType());

		setConfiguration((String) node.getAttribute(AttributeKey.EXAM_COMPONENT_CONFIGURATION));

		final String compiledVersion = (String) node.getAttribute(AttributeKey.EXAM_COMPONENT_COMPILED_VERSION);
		final ExamComponentDescriptor componentDescriptor = ExamComponentDescriptor.fromNode(node);
		log.debug(String.format(stringTable[2], componentDescriptor, compiledVersion));

		ComponentBundle cb = componentFactory.make(node, media.getDPI(), ViewMode.CANDIDATE);
		uiComponent = (UIComponent) cb.getComponent();
	}

	@Override
	protected void onApply(MediaHolder media)
	{
		super.onApply(media);
		this.media = media.getMedia();
	}

	@Override
	protected JComponent createComponent()
	{
		return uiComponent.getComponent();
	}

	@Override
	protected void onApply(ColorSchemeWrapper colorScheme)
	{
		super.onApply(colorScheme);
		uiComponent.applyRuntimeConfig(configSource.labelFor(media.getDPI(), ViewMode.CANDIDATE));
	}

	@Override
	protected void onApply(PanelStyle layout)
	{
		super.onApply(layout);
		uiComponent.applyRuntimeConfig(configSource.labelFor(media.getDPI(), ViewMode.CANDIDATE));
	}

	@Override
	protected void onRelease()
	{
		super.onRelease();
		uiComponent.release();
	}

	@Override
	public boolean isCompletelyViewed()
	{
		return true;
	}

}
