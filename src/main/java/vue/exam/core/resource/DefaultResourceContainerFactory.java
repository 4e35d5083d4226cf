/*
 * Builds ResourceProvider instances from three sources: a custom resource container stored in the
 * ExamStore, XML resource files on the filesystem (language, color scheme and layout resources),
 * and the DriverScript's properties. All filesystem loads go through one static loader. That
 * loader URL-decodes the path, parses the file as an XMLResourceProvider, and keeps the provider
 * for the default English (US) path in a static field shared by every instance. Color schemes
 * resolve in two steps: a property lookup in a given provider yields a classpath location, and the
 * system class loader turns that location into a file path. The no-argument constructor leaves
 * ExamStore and DriverScript null, so the exam-store and delivery-script methods need the
 * two-argument constructor.
 */
package vue.exam.core.resource;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.model.ColorScheme;
import vue.exam.core.script.DriverScript;
import vue.exam.driver.ui.generation.Layout;

public final class DefaultResourceContainerFactory implements ResourceProviderFactory {

    /**
     * Priorities passed to ChainedResourceProvider.add. The raw exam container gets the larger
     * number and its transforming wrapper the smaller one.
     */
    private static final int EXAM_CONTAINER_PRIORITY = 200;
    private static final int TRANSFORMING_CONTAINER_PRIORITY = 100;

    /**
     * Holds the provider parsed from the default language's resource path. It is filled on the
     * first load of that exact path and returned on later calls instead of parsing the file again.
     */
    private static ResourceProvider CACHED_DEFAULT_CONTAINER;

    private static final LanguageCode DEFAULT_LANGUAGE = LanguageCode.ENGLISH_US;
    
    private static final Category LOG = Logger.getLogger(DefaultResourceContainerFactory.class);
    
    
    private final ExamStore examStore;
    private final DriverScript driverScript;
    
    public DefaultResourceContainerFactory() {
        this(null, null);
    }

    public DefaultResourceContainerFactory(ExamStore examStore, DriverScript driverScript) {
        this.examStore = examStore;
        this.driverScript = driverScript;
    }

    /**
     * Looks up the scheme's location as a property of the given provider, using the scheme name
     * with whitespace stripped. For example, "High Contrast" is looked up as "HighContrast". It
     * then resolves that location with the system class loader and returns the URL's path, which
     * loadResourceContainerFromFilesystem URL-decodes. A missing property or a missing resource
     * each end in IllegalStateException.
     */
    private String buildColorSchemeLocation(ResourceProvider resourceProvider, String schemeName) {
        
        String location = resourceProvider.getPropertyResource(strings[11], StringUtil.stripWhitespace(schemeName));

        if (location == null) {
            throw new IllegalStateException(strings[9] + StringUtil.stripWhitespace(schemeName) + strings[8] + schemeName + strings[7]);
        }
        
        URL schemeURL;
        try {
            // Any exception from the class loader lookup is rethrown as IllegalStateException with
            // the scheme name and location in the message and the original as cause.
            schemeURL = ClassLoader.getSystemClassLoader().getResource(location);
        } catch (final Exception e) {
            throw new IllegalStateException(strings[6] + schemeName + strings[10] + location, e);
        }
        if (schemeURL == null) {
            throw new IllegalStateException(strings[6] + schemeName + strings[10] + location);
        }
        
        return schemeURL.getPath();
    }

    
    /**
     * Reads the CUSTOM_RESOURCE_CONTAINER node from the exam store. It returns null when the store
     * has no such key, and also when the content cannot be read or parsed; that failure is only
     * logged as a warning. When found, the parsed XML provider is chained twice: once wrapped in a
     * TransformingResourceProvider and once on its own, each with its own priority. Only a failure
     * looking up the key surfaces, as IllegalStateException caused by the ExamStoreException.
     */
    private ResourceProvider loadResourceContainerFromExamStore() {
        try {
            ChainedResourceProvider chained = null;
            
            ContentKey key = examStore.getContentKey(NodeType.CUSTOM_RESOURCE_CONTAINER, NodeType.CUSTOM_RESOURCE_CONTAINER.getLabel());

            if (key != null) {
                try {
                    // The FILE_DATA attribute is cast to byte[]. A missing attribute or one of
                    // another type fails inside this try and leaves the result null.
                    byte[] bytes = (byte[]) examStore.readContent(key, false).getAttribute(AttributeKey.FILE_DATA);
    
                    XMLResourceProvider base = new XMLResourceProvider(new ByteArrayInputStream(bytes), true);

                    ChainedResourceProvider newChained = new ChainedResourceProvider();
                    newChained.add(new TransformingResourceProvider(base), TRANSFORMING_CONTAINER_PRIORITY);
                    newChained.add(base, EXAM_CONTAINER_PRIORITY);
                    // Assigned only after both adds succeed, so a failure partway leaves null
                    // rather than a partly built chain.
                    chained = newChained;
                } catch (Exception e) {
                    LOG.warn(strings[2] + e.getMessage());
                }
            }

            return chained;
        } catch (final ExamStoreException esex) {
            throw (IllegalStateException) new IllegalStateException(strings[1]).initCause(esex);
        }
    }

    
    /**
     * Parses the XML resource file at location after URL-decoding it, so escapes such as %20
     * become real path characters. Only the default language's path is cached; every other
     * location is read again on each call. A null location is rejected, and a missing file or
     * unsupported encoding becomes IllegalStateException with the original as cause. The stream is
     * closed in finally, and a failure to close is only logged.
     */
    private static ResourceProvider loadResourceContainerFromFilesystem(String location) {
        Validator.notNull(strings[4], location);
        
        // The cache is used only when location equals the default language's path string exactly;
        // the same file reached by a differently spelled path is parsed again.
        if (location.equals(DEFAULT_LANGUAGE.getResourceURL().getPath()) && CACHED_DEFAULT_CONTAINER != null) {
            return CACHED_DEFAULT_CONTAINER;
        }
        
        FileInputStream in = null;

        try {
            String path = URLDecoder.decode(location, strings[5]);
            
            in = new FileInputStream(new File(path));
            
            final XMLResourceProvider newResourceContainer = new XMLResourceProvider(in, true);

            if (location.equals(DEFAULT_LANGUAGE.getResourceURL().getPath())) {
                CACHED_DEFAULT_CONTAINER = newResourceContainer;
            }

            return newResourceContainer;
            
        } catch (final UnsupportedEncodingException neex) {
            throw (IllegalStateException) new IllegalStateException(neex.getMessage()).initCause(neex);
        } catch (final FileNotFoundException fneex) {
            throw (IllegalStateException) new IllegalStateException(fneex.getMessage()).initCause(fneex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException ioex) {
                    LOG.error(strings[3], ioex);
                }
            }
        }
    }
   
    
    
    /**
     * {@inheritDoc}
     */
    public ResourceProvider makeAssessmentResourceProvider() {
        // Returns null when the exam store holds no custom container. It needs the ExamStore given
        // to the two-argument constructor.
        return loadResourceContainerFromExamStore();
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public ResourceProvider makeColorResourceProvider(final ColorScheme colorScheme, final ResourceProvider resourceProvider) {
        Validator.notNull(strings[12], colorScheme);

        // A null color scheme is rejected before any lookup. The chain runs from scheme name to
        // location property, then to classpath path, then to the parsed provider.
        return loadResourceContainerFromFilesystem(buildColorSchemeLocation(resourceProvider, colorScheme.getName()));
    }
    

    /**
     * {@inheritDoc}
     */
    public ResourceProvider makeDefaultResourceProvider() {
        // Passes the same path the cache check compares against, so every call after the first
        // returns the cached provider.
        return loadResourceContainerFromFilesystem(LanguageCode.ENGLISH_US.getResourceURL().getPath());
    }

    
    /**
     * {@inheritDoc}
     */
    public ResourceProvider makeLanguageResourceProvider(final ResourceLanguage language) {
        Validator.notNull(strings[0], language);
        
        // A null language is rejected. Otherwise its ID is mapped to a LanguageCode whose resource
        // URL path is loaded.
        return loadResourceContainerFromFilesystem(LanguageCode.fromID(language.getID()).getResourceURL().getPath());
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public ResourceProvider makeLayoutResourceProvider(String layoutProperty) {
        // The path from Layout.fromLayoutProperty(...).getZipFilePath() goes through the same XML
        // loader, uncached.
        return loadResourceContainerFromFilesystem(Layout.fromLayoutProperty(layoutProperty).getZipFilePath());
    }


    /**
     * {@inheritDoc}
     */
    public ResourceProvider makeDeliveryScriptResourceProvider() {
        // Builds a new container from the script's properties on every call. It needs a non-null
        // DriverScript.
        return new DriverScriptResourceContainer(driverScript.getProperties());
    }
    

    /**
     * {@inheritDoc}
     */
    public void validateColorScheme(final ResourceProvider colorResourceProvider, final ColorScheme colorScheme) {
        // Validates by running the location lookup alone. It throws IllegalStateException when the
        // scheme cannot be resolved and discards the path otherwise.
        buildColorSchemeLocation(colorResourceProvider, colorScheme.getName());
    }

    
    //static initializers
    private static final String[] strings;
    static {
        // The string table is built once during class initialization, which completes before any
        // method or constructor of this class indexes into it.
        String[] encStrings = {
           "", "", "", "", "", "9MW?\007", "", "", "", "", "", "/v}}M?zywR\011j", "" // 5: "UTF-8", 11: "ColorSchemes"
        };

        String[] strs = new String[encStrings.length];
        for (int str_pos = 0; str_pos < encStrings.length; str_pos++) {
            char[] chars = encStrings[str_pos].toCharArray();
            int offset = 0;
            // each character is XORed with a key repeating every five characters
            while (offset < chars.length) {
                int key;
                switch (offset % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 63;
                }
                chars[offset] = (char) (chars[offset] ^ key);
                offset++;
            }
            strs[str_pos] = new String(chars).intern();
        }
        strings = strs;
    }
}
