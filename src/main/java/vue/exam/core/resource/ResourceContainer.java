/*
 * Lookups of UI resources by category and name. Results come back as AWT and Swing types (Color,
 * Font, ImageIcon) or as resource types from this package. getResources gathers every resource of
 * one class in a category into a map keyed by String. Each container can hold another container as
 * a delegate, set and read through setDelegate and getDelegate; how it is consulted is left to
 * implementations.
 */
package vue.exam.core.resource;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import vue.exam.core.resource.model.WebProvider;

public interface ResourceContainer {
    
    Border getBorderResource(String category, String name);

    Button getButtonResource(String category, String name);

    Color getColorResource(String category, String name, boolean b);

    ResourceContainer getDelegate();

    DimensionResource getDimensionResource(String category, String name);

    Font getFontResource(String category, String name);

    ImageIcon getImageResource(String category, String name);

    ImageIcon getImageResourceByURI(String uri);

    Message getMessageResource(String category, String name);

    List<String> getOrderedPropertyListResource(String category, String name);

    String getPropertyResource(String category, String name);

    WebProvider getWebMaterialProvider(String category, String name);

    Window getWindowResource(String category, String name);

    InputStream getResourceAsStream(String uri);

    InputEventsResource getInputEvents(String category, String name);

    void setDelegate(ResourceContainer delegate);

    <T> Map<String, T> getResources(String category, Class<T> resourceType);

}
