package vue.exam.driver.ui.generation;

import com.vue.util.Validator;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.swixml.Converter;
import org.swixml.ConverterLibrary;

import vue.exam.core.templating.TemplatingService;
import vue.exam.core.templating.model.NameSpaceProvider;
import vue.exam.driver.ui.dialog.OptionDialogButton;
import vue.exam.driver.ui.dialog.OptionDialogPanel;
import vue.exam.driver.ui.dialog.WindowCloseButton;
import vue.exam.driver.ui.generation.swix.MappingSwingEngine;
import vue.exam.driver.ui.frame.component.ReviewItemsPanelButton;
import vue.exam.driver.ui.frame.component.ReviewScreenPanelButton;
import vue.exam.driver.ui.frame.component.proto.CollapsiblePanel;
import vue.exam.driver.ui.generation.swix.TagFactory;
import vue.exam.driver.ui.swing.component.GradientPanel;

/**
 * Renders a template into Swing components: the FreeMarker template of the type is filled with the
 * model (under {@link #MODEL}), the name space models and the given resource values, and the
 * SwiXML it produces is rendered with the driver's tags and converters (besides SwiXML's own, the option
 * dialog panel, its buttons and those that close the dialog: {@code optionDialogPanel}, {@code optionButton},
 * {@code windowCloseButton}; the review screen's sections and buttons: {@code collapsiblePanel},
 * {@code reviewItemsPanelButton}, {@code reviewScreenPanelButton}; and the {@code gradientPanel}). The components
 * with an {@code id} are then mapped onto the model's fields of the same name.
 */
public class DefaultTemplateComponentFactory implements TemplateComponentFactory {

    /** The name under which templates see the model. */
    public static final String MODEL = "model";

    private static final Category LOG = Logger.getLogger(DefaultTemplateComponentFactory.class);

    private final TemplatingService templating;

    private final List<NameSpaceProvider> nameSpaces;

    private final List<TagFactory> tagFactories;

    /**
     * Registers the converters with SwiXML, each for the type it converts to.
     *
     * @param templating fills the templates
     * @param nameSpaces the models offered to every template under their name space
     * @param tagFactories the factories of the driver's own tags
     * @param converters the driver's converters of attribute values
     */
    public DefaultTemplateComponentFactory(final TemplatingService templating,
            final Collection<? extends NameSpaceProvider> nameSpaces,
            final Collection<? extends TagFactory> tagFactories, final Collection<? extends Converter> converters) {
        Validator.notNull("templating", templating);
        Validator.notNull("nameSpaces", nameSpaces);
        Validator.notNull("tagFactories", tagFactories);
        Validator.notNull("converters", converters);
        this.templating = templating;
        this.nameSpaces = new ArrayList<NameSpaceProvider>(nameSpaces);
        this.tagFactories = new ArrayList<TagFactory>(tagFactories);
        for (final Converter converter : converters) {
            ConverterLibrary.getInstance().register(converter.convertsTo(), converter);
        }
    }

    @Override
    public Container createComponent(final TemplateType template, final Object templateModel) {
        return createComponent(template, templateModel, Collections.<String, Object>emptyMap());
    }

    /**
     * @throws IllegalStateException if the template is missing or cannot be rendered
     */
    @Override
    public Container createComponent(final TemplateType template, final Object model,
            final Map<String, Object> resourceValues) {
        Validator.notNull("template", template);
        final Map<String, Object> data = new HashMap<String, Object>();
        if (resourceValues != null) {
            data.putAll(resourceValues);
        }
        for (final NameSpaceProvider provider : nameSpaces) {
            data.put(provider.getNameSpace().getName(), provider);
        }
        if (model != null) {
            data.put(MODEL, model);
        }
        final String swixml = fill(template, data);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Rendering template " + template + ":\n" + swixml);
        }
        final MappingSwingEngine engine = new MappingSwingEngine();
        engine.getTaglib().registerTag("optionDialogPanel", OptionDialogPanel.class);
        engine.getTaglib().registerTag("windowCloseButton", WindowCloseButton.class);
        engine.getTaglib().registerTag("optionButton", OptionDialogButton.class);
        engine.getTaglib().registerTag("collapsiblePanel", CollapsiblePanel.class);
        engine.getTaglib().registerTag("reviewItemsPanelButton", ReviewItemsPanelButton.class);
        engine.getTaglib().registerTag("reviewScreenPanelButton", ReviewScreenPanelButton.class);
        engine.getTaglib().registerTag("gradientPanel", GradientPanel.class);
        for (final TagFactory factory : tagFactories) {
            engine.getTaglib().registerTag(factory.getTagName(), factory);
        }
        try {
            return engine.renderWithMembers(new StringReader(swixml), model);
        } catch (final Exception e) {
            throw new IllegalStateException("Cannot render the components of template " + template, e);
        }
    }

    private String fill(final TemplateType template, final Map<String, Object> data) {
        final InputStream in = DefaultTemplateComponentFactory.class.getClassLoader()
                .getResourceAsStream(template.getTemplateLocation());
        if (in == null) {
            throw new IllegalStateException("The template " + template.getTemplateLocation() + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return templating.render(reader, data);
        } catch (final IOException e) {
            throw new IllegalStateException("Cannot read the template " + template.getTemplateLocation(), e);
        } catch (final IllegalArgumentException e) {
            throw new IllegalStateException("Cannot fill the template " + template.getTemplateLocation(), e);
        }
    }
}
