/*
 * Adapts an existing view to a SwiXML Factory. Every newInstance form returns the view currently
 * held by the FrameComponent2 rather than creating one. Setter queries go to a DefaultFactory over
 * that view's class.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.util.Validator;

import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.driver.ui.frame.component.FrameComponent2;

/**
 * Provides a factory that simply provides access to an existing view.
 *
 */
public class ViewComponentFactory implements Factory {
    private final FrameComponent2 viewSource;
    /**
     * Built on the first setter query and then reused, never replaced.
     */
    private Factory delegate;

    public ViewComponentFactory( FrameComponent2 viewSource  ) {

        com.vue.util.Validator.notNull( "", viewSource );

        this.viewSource = viewSource;
    }

    /** The view's setters, found once the templates' converters are registered (at the first rendering). */
    private Factory delegate() {
        if ( this.delegate == null ) {
            this.delegate = new DefaultFactory( this.viewSource.getView().getClass() );
        }
        return this.delegate;
    }

    /**
     * Each call returns whatever object getView gives at that moment; no new view is made.
     */
    public Object newInstance() {
        return this.viewSource.getView();
    }

    public Object newInstance( Object aObj ) {
        return this.newInstance();
    }

    public Object newInstance( Object[] initArgs ) {
        return this.newInstance();
    }

    /**
     * Read from the current view on each call, while the setter delegate keeps the class seen at
     * its first use.
     */
    public Class getTemplate() {
        return this.viewSource.getView().getClass();
    }

    public Collection getSetters() {
        return this.delegate().getSetters();
    }

    public Method getSetter( Class clazz ) {
        return this.delegate().getSetter( clazz );
    }

    public Method getSetter( String paramName ) {
        return this.delegate().getSetter( paramName );
    }

    public Method guessSetter( String propertyName ) {
        return this.delegate().guessSetter( propertyName );
    }

}
