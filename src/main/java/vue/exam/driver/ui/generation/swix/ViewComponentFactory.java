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
    private final Factory delegate;

    public ViewComponentFactory( FrameComponent2 viewSource  ) {

        com.vue.util.Validator.notNull( "", viewSource );

        this.viewSource = viewSource;
        this.delegate = new DefaultFactory( viewSource.getView().getClass() );
    }

    public Object newInstance() {
        return this.viewSource.getView();
    }

    public Object newInstance( Object aObj ) {
        return this.newInstance();
    }

    public Object newInstance( Object[] initArgs ) {
        return this.newInstance();
    }

    public Class getTemplate() {
        return this.viewSource.getView().getClass();
    }

    public Collection getSetters() {
        return this.delegate.getSetters();
    }

    public Method getSetter( Class clazz ) {
        return this.delegate.getSetter( clazz );
    }

    public Method getSetter( String paramName ) {
        return this.delegate.getSetter( paramName );
    }

    public Method guessSetter( String propertyName ) {
        return this.delegate.guessSetter( propertyName );
    }

}
