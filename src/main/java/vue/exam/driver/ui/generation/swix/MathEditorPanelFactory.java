/*
 * Creates math editor panels for a tag-driven UI builder. The no-argument newInstance builds a new
 * MathEditorPanel around the shared MathEditor and focus tracker and names it after its tag. The
 * other creation forms and the template and setter queries return null. That leaves guessSetter,
 * backed by a DefaultFactory over MathEditorPanel, as the only reflective lookup.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.exam.mathequation.MathEditor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.driver.ui.controller.FocusTracker;
import vue.exam.driver.ui.dialog.equationeditor.MathEditorPanel;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class MathEditorPanelFactory implements TagFactory {
    

    /**
     * Category is the log4j base type of Logger; it is used only for the version message in the
     * constructor.
     */
    static private final Category logger = Logger.getLogger( MathEditorPanelFactory.class );

    private MathEditor mathEditor;

    private final Factory factory = new DefaultFactory( MathEditorPanel.class );
    
    private FocusTracker controller;

    /**
     * Calls getVersion on the editor while logging, so a null MathEditor fails here; the focus
     * tracker is stored unchecked.
     */
    public MathEditorPanelFactory( MathEditor mathEditor, FocusTracker controller ) {

        this.mathEditor = mathEditor;
        this.controller = controller;

        logger.info( ""
            + mathEditor.getVersion() + "" );

    }

    public String getTagName() {
        return FrameComponentTag.MATH_EDITOR_PANEL.getTagName();
    }

    public Object newInstance() throws Exception {
        return createPanel();
    }
    
    /**
     * Every panel made by this factory shares one MathEditor instance.
     */
    private Object createPanel() {
        MathEditorPanel panel = new MathEditorPanel( this.mathEditor, this.controller );
        panel.setName( this.getTagName() );
        
        return panel;
    }

    public Object newInstance( Object aObj ) throws Exception {
        return null;
    }

    public Object newInstance( Object[] initArgs ) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return null;
    }

    @Override
    public Class getTemplate() {
        return null;
    }

    @Override
    public Collection getSetters() {
        return null;
    }

    @Override
    public Method getSetter( Class clazz ) {
        return null;
    }

    @Override
    public Method getSetter( String paramName ) {
        return null;
    }

    @Override
    public Method guessSetter( String propertyName ) {
        return this.factory.guessSetter( propertyName );
    }
    
}
