/*
 * Creates image viewer control panels for a tag-driven UI builder. Only the no-argument
 * newInstance builds one, from the look-and-feel controller, user interface controller, message
 * dialog factory, dialog context and resources captured at construction, and names it after its
 * tag. The other creation forms, and all setter and template queries except guessSetter, return
 * null.
 */
package vue.exam.driver.ui.generation.swix;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.dialog.scannedresponse.ImageViewerControlPanel;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public final class ImageViewerControlPanelFactory implements TagFactory {

    /**
     * Backs guessSetter only.
     */
    private final Factory factory = new DefaultFactory( ImageViewerControlPanel.class );
    private final LookAndFeelController lookAndFeelController;
    private final UserInterfaceController responseController;
    private final MessageDialogFactory viewerDialog;
    private final DialogContext dialogHost;
    private final ResourceContainer resources;

    /**
     * No argument is checked for null; each is handed unchanged to every panel built.
     */
    public ImageViewerControlPanelFactory( LookAndFeelController lookAndFeelController, DialogContext dialogHost, 
            UserInterfaceController responseController, MessageDialogFactory viewerDialog, ResourceContainer resources ) {
        
        this.dialogHost = dialogHost;
        this.lookAndFeelController = lookAndFeelController;
        this.responseController = responseController;
        this.viewerDialog = viewerDialog;
        this.resources = resources;
    }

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
        return FrameComponentTag.IMAGE_VIEWER_CONTROL_PANEL.getTagName();
    }

    public Class getTemplate() {
        return null;
    }

    public Method guessSetter( String propertyName ) {
        return this.factory.guessSetter( propertyName );
    }

    public Object newInstance() throws Exception {
        // The panel's constructor takes its arguments in a different order from this factory's
        // constructor (the dialog context comes fourth there, second here), so keep the two in
        // step when either changes.
        ImageViewerControlPanel panel = new ImageViewerControlPanel( this.lookAndFeelController, this.responseController, this.viewerDialog, this.dialogHost, this.resources );
        panel.setName( this.getTagName() );

        return panel;
    }

    /**
     * Constructor arguments from markup are not supported and give null.
     */
    public Object newInstance( Object o ) throws Exception {
        return null;
    }

    public Object newInstance( Object[] initArgs ) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return null;
    }

}
