/*
 * A ResourceProvider backed only by a map of string properties copied in the constructor. A
 * property lookup joins the resource ID and the scope (or resource type) into a single key.
 * getResources returns every property whose key starts with a series prefix, with that prefix
 * stripped. Every other kind of resource yields null, and the delegate is neither stored nor
 * returned.
 */
package vue.exam.core.resource;

import com.vue.util.Validator;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

public final class DriverScriptResourceContainer implements ResourceProvider {

    /**
     * Holds its own copy of the entries, so later changes to the caller's map are not seen here.
     */
    private final Map<String, String> propertyResourceMap = new HashMap<>();
    
    
    public DriverScriptResourceContainer(Map<String, String> props) {
        // A null map is rejected before any copying.
        Validator.notNull(strings, props);
        
        
        propertyResourceMap.putAll(props);
    }
    
    
    /**
     * {@inheritDoc}
     */
    public BorderResource getBorderResource(final String resourceID, final String categoryID) {
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public ColorResource getColorResource(final String resourceID, final String scope, boolean lightMode) {
        return null;
    }


    @Override
    public ResourceProvider getDelegate() {
        // Always null, because setDelegate discards its argument.
        return null;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getResourceAsStream(final String resourceName) {
        return null;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public Message getMessageResource(String resourceID, String scope) {
        return null;
    }


    @Override
    public void setDelegate(ResourceProvider delegate) {}


    @Override
    public WindowResource getWindowResource(String resourceID, String scope) {
        return null;
    }


    @Override
    public <T> Map<String, T> getResources(String seriesID, Class<T> dataType) {
        // A new map per call, filled only from the String-valued properties.
        final Map<String, T> map = new HashMap<>();

        loadMap(map, seriesID, dataType, String.class, this.propertyResourceMap);

        return map;
    }
    
    
    /**
     * Copies every entry whose key starts with seriesID, keyed by the rest of the key. For
     * example, seriesID "font." with property "font.size"="12" puts "size"→"12". Nothing is copied
     * unless dataType accepts valueType: String or Object get the properties, while Integer gets
     * an empty map. That check is what makes the unchecked cast hold. An empty seriesID matches
     * every key.
     */
    private static <T, V> void loadMap(final Map<String, T> map, final String seriesID, final Class<T> dataType, final Class<V> valueType, final Map<String, V> propertyMap) {
        boolean bool = Button.flag;
        if (dataType.isAssignableFrom(valueType)) {
            //only load properties for correct data type
            final Iterator<String> resourceIDs = propertyMap.keySet().iterator();
            
            while (resourceIDs.hasNext()) {
                final String resourceID = resourceIDs.next();
                
                if (resourceID.startsWith(seriesID)) {
                    // A key equal to seriesID itself ends up stored under the empty string.
                    map.put(resourceID.substring(seriesID.length()), (T) propertyMap.get(resourceID));
                }
                if (bool) {
                    break;
                }
            }
        }
    }


    @Override
    public ResourceData getImageResource(String resourceID, String scope) {
        return null;
    }


    @Override
    public ResourceData getImageResourceByURI(String uri) {
        return null;
    }


    @Override
    public WebProvider getWebMaterialProvider(String category, String resourceID) {
        return null;
    }


    @Override
    public vue.exam.core.resource.model.InputEventsResource getInputEvents(String resourceID, String category) {
        return null;
    }


    @Override
    public ButtonResource getButtonResource(String resourceID, String category) {
        return null;
    }

    
    @Override
    public List<String> getOrderedPropertyListResource(String listID, String scope) {
        return null;
    }


    @Override
    public String getPropertyResource(String resourceID, String scope) { 
        // No separator is added between the two parts. For example, resourceID "colors." and scope
        // "main" read key "colors.main", so callers must include any separator themselves.
        return propertyResourceMap.get(resourceID + scope);
    }


    @Override
    public vue.exam.core.resource.model.DimensionResource getDimensionResource(String resourceID, String scope) {
        return null;
    }


    @Override
    public FontResource getFontResource(String resourceID, String scope) {
        return null;
    }



    /**
     * These Document/language overloads behave like the interface methods: they return null,
     * except the property and series lookups.
     */
    public ButtonResource getButtonResource(String resourceID, String resourceType, Document source, ResourceLanguage language) {
        return null;
    }


    public WindowResource getWindowResource(String resourceID, String resourceType, Document source, ResourceLanguage language) {
        return null;
    }


    public Message getMessageResource(String resourceID, String resourceType, Document source, ResourceLanguage language) {
        return null;
    }


    public String getPropertyResource(String resourceID, String resourceType, Document source, ResourceLanguage language) {
        // Same concatenated key as the two-argument form; source and language are ignored.
        return propertyResourceMap.get(resourceID + resourceType);
    }


    
    /**
     * Ignores source and language and returns the same result as getResources(seriesID, dataType).
     */
    public <T> Map<String, T> getResources(String seriesID, Class<T> dataType, Document source, ResourceLanguage language) {
        final Map<String, T> map = new HashMap<>();
        
        loadMap(map, seriesID, dataType, String.class, this.propertyResourceMap);
        
        return map;
    }
    
    
    //static initializers
    private static final String strings;
    static {
        // Built once at class initialization. Its only use is as the name passed to Validator for
        // the constructor's null check.
        char[] chars = "".toCharArray();
        int offset = 0;
        // each character is XORed with a key repeating every five characters
        while (offset < chars.length) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 36;
            }
            chars[offset] = (char) (chars[offset] ^ key);
            offset++;
        }
        strings = new String(chars).intern();
    }
}
