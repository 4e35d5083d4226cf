/*
 * Creates image view panels for a tag-driven UI builder; only the no-argument newInstance builds
 * one, using the panel's default constructor and naming it after its tag.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.core.ui.component.image.ImageViewPanel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.driver.ui.frame.component.FrameComponentTag;

public final class ImageViewPanelFactory implements TagFactory {

    /**
     * Consulted only by guessSetter; the other setter and template queries return null.
     */
    private final Factory factory = new DefaultFactory( ImageViewPanel.class );

    public ImageViewPanelFactory(  ) {}

    public Method getSetter( Class clazz ) {
        return null;
    }

    public Method getSetter( String paramName ) {
        return null;
    }

    public Collection getSetters() {
        return null;
    }

    public String getTagName() {
        return FrameComponentTag.IMAGE_VIEW_PANEL.getTagName();
    }

    public Class getTemplate() {
        return null;
    }

    public Method guessSetter( String propertyName ) {
        return this.factory.guessSetter( propertyName );
    }

    /**
     * A fresh panel per call; the one-argument and array forms below return null rather than a
     * panel.
     */
    public Object newInstance() throws Exception {
        ImageViewPanel panel = new ImageViewPanel();
        panel.setName( this.getTagName() );

        return panel;
    }

    public Object newInstance( Object o ) throws Exception {
        return null;
    }

    public Object newInstance( Object[] initArgs ) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return null;
    }

}
