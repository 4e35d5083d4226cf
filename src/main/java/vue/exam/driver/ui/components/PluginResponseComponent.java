package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;
import com.vue.exam.core.module.ExamComponentDescriptor;
import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.exam.module.ComponentState;
import com.vue.exam.module.ui.ResponseComponent;
import com.vue.exam.module.ui.ResponseDescriptor;
import com.vue.util.Validator;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ComponentBundle;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.PluginResponseInput;

/**
 * Diese Klasse ist abgeleitet von {@link BaseInputComponent} und bietet eine 
 * grafischen Ersatz für eine InputBox, die komplett durch UI-Plugins ersetzt werden 
 * kann.
 */
public class PluginResponseComponent extends BaseInputComponent
{
	/**
	 * Log4j Logger
	 */
	private static final Logger log = Logger.getLogger(PluginResponseComponent.class);
	/**
	 * Verschlüsselte Zeichenketten der Klasse
	 */
	private static final String[] stringTable = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	/**
	 * Wird vom Plugin benötigt, um die Konfiguration zu holen
	 */
	private ViewModeLabelProvider configSource;
	/**
	 * Die eigentliche Komponente, die grafisch dargestellt wird
	 */
	private ResponseComponent responseComponent;
	/**
	 * Delegierter des Plugins, an den Listener weitergereicht werden
	 */
	private ResponseDelegate delegate;
	/**
	 * Die Factory für das Plugin
	 */
	private final ExamComponentFactory<ComponentBundle> componentFactory;
	/**
	 * Momentanes Render-Medium (default TARGET_SCREEN)
	 */
	private Media media = Media.TARGET_SCREEN;
	/**
	 * Momentaner ViewMode (default CANDIDATE)
	 */
	private ViewMode viewMode = ViewMode.CANDIDATE;

	/**
	 * Erstellt eine neue Komponente mit der Factory des Plugins und der Quelle der Laufzeitkonfiguration.
	 * 
	 * @param componentFactory Factory für das Plugin
	 * @param configSource Quelle der Laufzeitkonfiguration
	 */
	public PluginResponseComponent(ExamComponentFactory<ComponentBundle> componentFactory, ViewModeLabelProvider configSource)
	{
		super(false);

		Validator.notNull(stringTable[3], componentFactory);
		Validator.notNull(stringTable[4], configSource);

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
					key = 17;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void addInputListener(InputListener listener)
	{
		delegate.delegateEvent(listener);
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
	public Class getInputClass()
	{
		return ComponentState.class;
	}

	private List<ResponseDescriptor> getResponseDescriptors()
	{
		return responseComponent.getResponses();
	}

	/**
	 * Gibt zurück, ob das Plugin vollständig betrachtet wurde. Ohne Plugin wird
	 * false zurückgegeben.
	 */
	@Override
	public boolean isCompletelyViewed()
	{
		return responseComponent != null && responseComponent.isViewedCompletely();
	}

	@Override
	public boolean isFixedHeight()
	{
		return responseComponent != null && responseComponent.isFixedHeight();
	}

	@Override
	public boolean isFixedWidth()
	{
		return responseComponent != null && responseComponent.isFixedWidth();
	}

	@Override
	protected void onConfigure(ContentNode node)
	{
		Validator.notNull(stringTable[7], node);
		Validator.isEqual(stringTable[6], NodeType.PLUGIN_RESPONSE_COMPONENT, node.getContentType());

		final ExamComponentDescriptor descriptor = ExamComponentDescriptor.fromNode(node);
		final String compiledVersion = (String) node.getAttribute(AttributeKey.EXAM_COMPONENT_COMPILED_VERSION);
		log.debug(String.format(stringTable[5], descriptor, compiledVersion));

		final ComponentBundle bundle = componentFactory.make(node, media.getDPI(), viewMode);

		this.responseComponent = (ResponseComponent) bundle.getComponent();
		this.delegate = (ResponseDelegate) bundle.getDelegate();
	}

	@Override
	protected JComponent createComponent()
	{
		return responseComponent.getComponent();
	}

	@Override
	protected InputDescriptor createDescriptor()
	{
		final CompoundInput descriptor = new CompoundInput();
		for (final ResponseDescriptor response : getResponseDescriptors())
		{
			if (strictMode)
				return descriptor;
			descriptor.add(PluginResponseInput.fromDescriptor(response));
			if (strictMode)
				break;
		}
		return descriptor;
	}

	@Override
	protected void onRelease()
	{
		super.onRelease();
		responseComponent.release();
	}

	/**
	 * Sucht die Antwort mit dem gegebenen Ident.
	 * 
	 * @param ident der gesuchte Ident
	 * @return die Antwort, wenn sie gefunden wurde. Andernfalls null.
	 */
	public ResponseDescriptor findResponse(String ident)
	{
		Validator.notEmpty(stringTable[2], ident);
		final List<ResponseDescriptor> responses = getResponseDescriptors();
		for (ResponseDescriptor response : responses)
		{
			if (ident.equals(response.getIdent()))
				return response;
			if (strictMode)
				break;
		}
		return null;
	}

	/**
	 * Wird nicht unterstützt und wirft immer eine {@link UnsupportedOperationException}.
	 */
	@Override
	protected void applyDescriptor(InputDescriptor descriptor, boolean protect)
	{
		throw new UnsupportedOperationException(stringTable[0]);
	}

	@Override
	protected void updateState(boolean disabled)
	{
		responseComponent.setInputEnabled(disabled);
	}

	@Override
	protected void applyStyle(ComponentState2 style)
	{
		// Nicht benötigt
	}

	@Override
	protected void applyViewMode(ViewMode viewMode)
	{
		Validator.notNull(stringTable[1], viewMode);
		this.viewMode = viewMode;
	}

	@Override
	protected void onApply(ColorSchemeWrapper colorScheme)
	{
		super.onApply(colorScheme);
		responseComponent.applyRuntimeConfig(configSource.labelFor(media.getDPI(), viewMode));
	}

	@Override
	protected void onApply(MediaHolder media)
	{
		super.onApply(media);
		this.media = media.getMedia();
		responseComponent.applyRuntimeConfig(configSource.labelFor(this.media.getDPI(), viewMode));
	}

	@Override
	protected void onApply(PanelStyle layout)
	{
		super.onApply(layout);
		responseComponent.applyRuntimeConfig(configSource.labelFor(media.getDPI(), viewMode));
	}

}
