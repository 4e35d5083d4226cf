/*
 * Lets a SwiXML tag engine create comment text areas. Each newInstance overload ignores its
 * arguments and builds a fresh CommentTextArea wired to the shared sequencer and persistence
 * store. The new area is named after the comment-text-area tag and, when a focus tracker was
 * given, registered with it. Setter and template lookups are passed to a DefaultFactory over the
 * CommentTextArea class, so property setting still works by reflection on that class.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.util.Validator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.FocusTracker;
import vue.exam.driver.ui.dialog.CommentTextArea;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class CommentTextAreaFactory implements TagFactory {

    /**
     * Used only for reflective setter and template lookups; it never creates the instances itself.
     */
    private final Factory factory = new DefaultFactory( CommentTextArea.class );
    private final Sequencer sequencer;
    private final PersistenceStore store;
    private final FocusTracker controller;
    private final boolean leftToRight;

    public CommentTextAreaFactory( Sequencer sequencer, PersistenceStore store, FocusTracker controller, LanguageCodeFactory languageCodeFactory ) {

        com.vue.util.Validator.notNull( "", sequencer );
        com.vue.util.Validator.notNull( "", store );

        this.sequencer = sequencer;
        this.store = store;
        this.controller = controller;
        // Text direction is read once here, so later language changes don't reach text areas made
        // by this factory; languageCodeFactory must be non-null or construction fails.
        this.leftToRight = languageCodeFactory.getValue().isLeftToRight();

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
        return FrameComponentTag.COMMENT_TEXT_AREA.getTagName();
    }

    public Class getTemplate() {
        return factory.getTemplate();
    }

    public Method guessSetter( String propertyName ) {
        return factory.guessSetter( propertyName );
    }

    private CommentTextArea createTextArea() {

        CommentTextArea commentTextArea = new CommentTextArea(
            this.sequencer, this.store, this.leftToRight );

        commentTextArea.setName( this.getTagName() );

        // The tracker is optional; without one the text area is simply not tracked.
        if ( this.controller != null ) {
            this.controller.track( commentTextArea );
        }

        return commentTextArea;
    }

    public Object newInstance() throws Exception {
        return createTextArea();
    }

    public Object newInstance( Object aObj ) throws Exception {
        return createTextArea();
    }

    public Object newInstance( Object[] initArgs ) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return createTextArea();
    }

}
