package vue.exam.driver.control.providers.appstore;

import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * An <code>ApplicationStore</code> that loads application 
 * descriptors from exam content nodes. Resolution of a node to an
 * application descriptor is delegated to a <code>DescriptorResolver</code>.
 *
 * @see vue.exam.driver.control.providers.appstore.DescriptorResolver
 * @see vue.exam.driver.control.providers.BaseServiceProvider
 * @see AbstractApplicationDescriptor
 * @see ApplicationDescriptor
 * @see vue.exam.driver.control.providers.ProviderContext
 * @see vue.exam.core.content.ContentNode
 */
public final class DefaultApplicationStore extends BaseServiceProvider implements ApplicationStore {
    
    private static final ContentNode[] EMPTY_NODES = new ContentNode[] { };
    
    private final Map<ApplicationDescriptor, Application> applicationCache = new HashMap<ApplicationDescriptor, Application>();
    private SortedSet<ApplicationDescriptor> descriptors = new TreeSet<ApplicationDescriptor>();
    private final ExamStore examStore;
    private final DescriptorResolver descriptorResolver;
    
    private static final String[] strings;

    static {
        final String[] a = new String[10];
        a[0] = new String(XOR("".toCharArray())).intern();
        a[1] = new String(XOR("".toCharArray())).intern();
        a[2] = new String(XOR("".toCharArray())).intern();
        a[3] = new String(XOR("".toCharArray())).intern();
        a[4] = new String(XOR("".toCharArray())).intern();
        a[5] = new String(XOR("".toCharArray())).intern();
        a[6] = new String(XOR("".toCharArray())).intern();
        a[7] = new String(XOR("".toCharArray())).intern();
        a[8] = new String(XOR("".toCharArray())).intern();
        a[9] = new String(XOR("".toCharArray())).intern();
        strings = a;
    }
    
    /**
     * Constructor accepts a reference to the content store used to load application
     * content nodes. As well as a reference to a <code>DescriptorResolver</code> instance 
     * that resolves a <code>ContentNode</code> to an <code>ApplicationDescriptor</code>.
     * <br><br>
     * 
     * @param examStore the content store used to load application content nodes
     * @param rc the <code>ResourceContainer</code>; must not be null
     * @param fm the <code>FileResourceManager</code>; must not be null
     * @param dr the <code>DescriptorResolver</code> that resolves a <code>ContentNode</code> to an <code>ApplicationDescriptor</code>
     */
    public DefaultApplicationStore(
            ExamStore examStore, 
            ResourceContainer rc, 
            FileResourceManager fm, 
            DescriptorResolver dr) {
        
        super(DefaultApplicationStore.class);
        Validator.notNull(strings[1], examStore);
        Validator.notNull(strings[2], rc);
        Validator.notNull(strings[0], fm);
        Validator.notNull(strings[3], dr);

        this.examStore = examStore;
        this.descriptorResolver = dr;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationStore#getApplicationsFor(vue.exam.core.content.ContentNode)
     */
    /**
     * Returns a sorted set of <code>Application</code> objects given a 
     * <code>ContentNode</code> whose applications are to be retrieved.
     */
    @Override
    public SortedSet<Application> getApplicationsFor(final ContentNode n) {
    
        if (n == null) {
            throw new IllegalArgumentException(strings[5]);
        } else if (! n.getType().equals(NodeType.ITEM)) {
            throw new IllegalArgumentException(strings[6] + n.getType());
        }
        
        // Descriptors loaded from node
        SortedSet<ApplicationDescriptor> applications = new TreeSet<ApplicationDescriptor>(loadDescriptors(n));
        applications.addAll(getDescriptors());
        
        // Add descriptors from the other ApplicationStore providers
        final ProviderContext c = super.getContext();
        final List<ApplicationStore> applicationStores = c.getProviders(
                ApplicationStore.class, ServiceProviderFilter.ACCEPT_ALL);
        
        for (ApplicationStore as : applicationStores) {
            applications.addAll(as.getDescriptors());
        }

        return toApplications(applications);
    }

    /**
     * Returns an unmodifiable set of <code>ApplicationDescriptor</code> objects
     * added to this <code>ApplicationStore</code>.
     */
    @Override
    public SortedSet<ApplicationDescriptor> getDescriptors() {
        return Collections.unmodifiableSortedSet(descriptors);
    }
    
    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.ServiceProvider#getServiceInterface()
     */
    @Override
    public Class getServiceInterface() {
        return ApplicationStore.class;
    }

    /*(non-Javadoc)
     * @see vue.exam.driver.control.providers.ServiceProvider#getServiceName()
     */
    @Override
    public String getServiceName() {
        return getServiceInterface().getName();
    }
    
    /** 
     * Registers the <code>ApplicationDescriptor</code> implementations.
     * When the context's root node is an assessment, an <code>Application</code>
     * is created and cached for each descriptor not yet cached; otherwise
     * the descriptors are handed to the <code>ApplicationStore</code>
     * of the service registry.
     * 
     * @param ds the set of descriptors to be registered
     */
    private void registerDescriptors(final Set<ApplicationDescriptor> ds) {

        // Register descriptors in the parent
        final ProviderContext ctx = super.getContext();
        
        if (! NodeType.ASSESSMENT.equals(ctx.getContentNode().getType())){
            final DefaultApplicationStore parent = (DefaultApplicationStore)
            ctx.getParent().getProvider(ApplicationStore.class);
            parent.registerDescriptors(ds);
        } else {
            // Create and cache the applications not yet known:
            for (ApplicationDescriptor d : ds) {
                if (applicationCache.get(d) == null) {
                    applicationCache.put(d, d.createApplication());
                }
            }
        }
    }
    
    /**
     * Loads <code>ApplicationDescriptor</code>s specified by the 
     * supplied <code>ContentNode</code>.
     * @param node an assessment, section or item node
     * @return a sorted set of <code>ApplicationDescriptor</code>
     * @throws IllegalStateException if the node has another type or a named application can not be read
     */
    private SortedSet<ApplicationDescriptor> loadDescriptors(final ContentNode node) {
 
        if (! (NodeType.ASSESSMENT.equals(node.getType()) 
                || NodeType.SECTION.equals(node.getType()) 
                || NodeType.ITEM.equals(node.getType()))) {

            throw new IllegalStateException(strings[8]);
        }
        
        final List<ContentNode> nodes = new ArrayList<ContentNode>();
      
        // Check embedded applications:
        ContentNode[] appNodes = (ContentNode[]) node.getAttribute(AttributeKey.APPLICATIONS);
        
        // Load embedded applications:
        if (appNodes != null && appNodes.length > 0) {
            return toDescriptors(appNodes);
        }
        
        // Check named application references:
        String[] appNames = (String[]) node.getAttribute(AttributeKey.APPLICATION_NAMES);
 
        if (appNames != null) {
            // Drop duplicate names:
            final Collection<String> cache = new HashSet<String>();
            cache.addAll(Arrays.asList(appNames));

            // Read each named application node from the exam store:
            for (String name : cache) {
                try {
                    final ContentKey key = examStore.getContentKey(NodeType.APPLICATION, name);
                    nodes.add(examStore.readContent(key, false));
                } catch (ExamStoreException e) {
                    throw new IllegalStateException(
                            strings[7] + name + strings[9], e);
                }
            }
        }
        
        return toDescriptors(nodes.toArray(EMPTY_NODES));
    }
    
    private SortedSet<Application> toApplications(
            final SortedSet<ApplicationDescriptor> ds) {
        
        // Check if this is the parent ApplicationStore:
        final ProviderContext ctx = super.getContext();
        
        if (NodeType.ASSESSMENT.equals(ctx.getContentNode().getType())){
            final SortedSet<Application> applications = new TreeSet<Application>();
            for (ApplicationDescriptor d : ds) {
                Application a = applicationCache.get(d);
                if (a == null) {
                    // Create and cache this application:
                    a = d.createApplication();
                    applicationCache.put(d, a);
                }
                if (! applications.contains(applicationCache.get(d))) {
                    applications.add(applicationCache.get(d));
                }
            }
            return applications;
            
        // This is a sub-provider - defer to parent:
        } else {
            final DefaultApplicationStore parent = (DefaultApplicationStore)
            ctx.getParent().getProvider(ApplicationStore.class);
            return parent.toApplications(ds);
        }   
    }
    
    /**
     * Creates an <code>ApplicationDescriptor</code> from a <code>ContentNode</code>.
     * @param node the node to be converted into an <code>ApplicationDescriptor</code>
     * @return the <code>ApplicationDescriptor</code> described by the specified <code>ContentNode</code>
     */
    private ApplicationDescriptor toDescriptor(final ContentNode node) {
        if (NodeType.APPLICATION.equals(node.getType())) {
            return descriptorResolver.resolve(node).describe();
        } else {
            throw new IllegalArgumentException(strings[4]);
        }
    }

    /**
     * Creates an <code>ApplicationDescriptor</code> for each 
     * <code>ContentNode</code> converted.
     * @param nodes the nodes to be converted into descriptors
     * @return a sorted set of <code>ApplicationDescriptor</code>s
     */
    private SortedSet<ApplicationDescriptor> toDescriptors(
            final ContentNode[] nodes) {

        final SortedSet<ApplicationDescriptor> descriptors =
            new TreeSet<ApplicationDescriptor>();

        for (ContentNode n : nodes) {
            final ApplicationDescriptor d = toDescriptor(n);
            if (d != null) {
                descriptors.add(d);
            }
        }
        
        return descriptors;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.BaseServiceProvider#onStart()
     */
    @Override
    protected void onStart() {
        final SortedSet<ApplicationDescriptor> ds = loadDescriptors(getContext().getContentNode());
        this.descriptors = ds;
        this.registerDescriptors(ds); // register
    }

    /**
     * Decodes an encoded message string in place.
     */
    private static char[] XOR(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int k;
            switch (i % 5) {
                case 0:
                    k = 30;
                    break;
                case 1:
                    k = 42;
                    break;
                case 2:
                    k = 115;
                    break;
                case 3:
                    k = 66;
                    break;
                default:
                    k = 116;
                    break;
            }
            chars[i] ^= k;
        }
        return chars;
    }
}
