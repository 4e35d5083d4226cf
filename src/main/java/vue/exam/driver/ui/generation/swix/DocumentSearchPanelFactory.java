/*
 * Creates document search panels for a tag-driven UI builder. Every newInstance overload ignores
 * its arguments and delegates to createPanel, which builds a new DocumentSearchPanel from the five
 * collaborators captured at construction. Reflective setter and template queries go to a
 * DefaultFactory over DocumentSearchPanel, so markup attributes are applied to the returned panel
 * through that class's setters.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.util.Validator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchPanel;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class DocumentSearchPanelFactory implements TagFactory {

    /**
     * Only answers setter and template questions; panels are built by createPanel instead.
     */
    private final Factory factory = new DefaultFactory( DocumentSearchPanel.class );
    private final LookAndFeelController lookAndFeelController;
    private final ResourceContainer resources;
    private final Sequencer sequencer;
    private final DocumentSearchController searchController;
    private final FrameComponentMediator componentSource;

    public DocumentSearchPanelFactory( ResourceContainer resources, 
            LookAndFeelController lookAndFeelController, Sequencer sequencer, 
            DocumentSearchController searchController, FrameComponentMediator componentSource ) {
        
        // Only resources and the look-and-feel controller are checked; the sequencer, search
        // controller and component mediator are stored as given, possibly null, and passed
        // straight into each panel.
        com.vue.util.Validator.notNull( "", resources );
        com.vue.util.Validator.notNull( "", lookAndFeelController );

        this.lookAndFeelController = lookAndFeelController;
        this.resources = resources;
        this.sequencer = sequencer;
        this.searchController = searchController;
        this.componentSource = componentSource;
        
    }

    public Method getSetter( Class clazz ) {
        return factory.getSetter( clazz );
    }

    public Method getSetter( String paramName ) {
        return factory.getSetter( paramName );
    }

    public Collection getSetters() {
        return factory.getSetters();
    }

    public String getTagName() {
        return FrameComponentTag.DOCUMENT_SEARCH_PANEL.getTagName();
    }

    public Class getTemplate() {
        return factory.getTemplate();
    }

    public Method guessSetter( String propertyName ) {
        return factory.guessSetter( propertyName );
    }

    /**
     * Public and typed, so code can build a panel without going through the reflective newInstance
     * path; each call returns a separate panel sharing the same collaborators.
     */
    public DocumentSearchPanel createPanel() {
        return new DocumentSearchPanel( lookAndFeelController, resources, sequencer, searchController, componentSource );
    }

    /**
     * Any constructor arguments from the markup are ignored.
     */
    public Object newInstance() throws Exception {
        return createPanel();
    }

    public Object newInstance( Object aObj ) throws Exception {
        return createPanel();
    }

    public Object newInstance( Object[] initArgs ) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return createPanel();
    }

}
