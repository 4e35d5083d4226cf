package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.init.BeanType;

public final class BeanProviderFactory implements ProviderFactory {
    private final SecondaryBeanFactory beanFactory;
    /**
     * Dynamically created (tracked) nodes register a contentName lookup id here.
     * Static nodes do not register their id here.
     */
    private final Set<String> trackedNames;
    private static final String[] MESSAGES;

    // decodes the message table at class load
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int slot = 0;
        String source = "";
        int next = -1;
        decode: while (true) {
            int stage = next;
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 48;
                                break;
                            case 1:
                                key = 113;
                                break;
                            case 2:
                                key = 79;
                                break;
                            case 3:
                                key = 14;
                                break;
                            default:
                                key = 51;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    mode = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (stage) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            source = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            source = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            MESSAGES = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            source = "";
                            next = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
    }

    public BeanProviderFactory(SecondaryBeanFactory factory) {
        trackedNames = new HashSet<>();

        if (factory == null) throw new IllegalArgumentException(
                MESSAGES[2]);
        this.beanFactory = factory;
    }

    /**
     * Finds the child of a ProviderContext whose content name matches the
     * content name of the specified node.
     *
     * @param parent the parent ProviderContext whose children are searched.
     * @param in  the content node specifying the name to look up.
     *
     * @return the first ProviderContext with the matching name or <tt>null</tt> if
     *         the parent is <tt>null</tt> or no child matches.
     */
    private ProviderContext findChild(ProviderContext parent, ContentNode in) {
        if (parent == null) return null;
        String identifier = in.getContentName();
        Iterator<ProviderContext> children = parent.children();
        while (children.hasNext()) {
            ProviderContext entry = children.next();
            if (identifier.equals(entry.getContentName())) return entry;
        }
        return null;
    }

    /**
     * Creates a bean with the specified bean identifier and returns the
     * resulting JavaBean.
     *
     * @param bid the bean identifier.
     */
    public <T> T createBean(String bid) {
        if (bid == null) throw new IllegalArgumentException(
                MESSAGES[3]);
        return (T) beanFactory.create(bid);
    }

    public ProviderContext attach(ProviderContext parent, ContentNode in) {
        return attachNode(parent, in, false);
    }

    private ProviderContext attachNode(ProviderContext parent, ContentNode in, boolean tracked) {
        if (in == null) throw new IllegalArgumentException(
                MESSAGES[0]);

        // only children of containers traversed on load are processed
        if (in.getParent() != null && !(in.getParent().getType().traverseOnLoad())) {
            return null;
        }

        // only content items translated on load get a context
        if (!in.getType().translateOnLoad()) {
            // if this is the root it is illegal, so throw an exception
            if (parent == null) {
                throw new IllegalArgumentException(MESSAGES[1]);
            }
            // otherwise ignore
            else {
                return null;
            }
        }

        ProviderContext child = findChild(parent, in);
        if (child != null) {
            // an existing tracked child requested by a static attach becomes
            // static: stop tracking it and initialize its selection provider
            if (!tracked && trackedNames.contains(child.getContentName())) {
                trackedNames.remove(child.getContentName());
                child.getProvider(SelectionProvider.class).configure(child).start();
            }
            return child;
        }

        // build the ProviderContext
        child = new ProviderContext(in);

        // indicate that the provider is tracked
        if (tracked) trackedNames.add(child.getContentName());

        // create the control providers
        ControlProvider applicationStore = (ControlProvider) beanFactory.create(BeanType.APPLICATION_STORE.getName());
        ControlProvider metadataStore = (ControlProvider) beanFactory.create(BeanType.METADATA_STORE.getName());
        ControlProvider contentFilter;
        if (parent == null) {
            // the root context
            contentFilter = (ControlProvider) beanFactory.create(BeanType.ROOT_CONTENT_FILTER.getName());
        } else {
            // a context below the root
            contentFilter = (ControlProvider) beanFactory.create(BeanType.BRANCH_CONTENT_FILTER.getName());
        }
        ControlProvider evaluation = (ControlProvider) beanFactory.create(BeanType.EVALUATION_PROVIDER.getName());
        ControlProvider sectionControl = (ControlProvider) beanFactory.create(BeanType.SECTION_CONTROL.getName());
        ControlProvider selectionProvider = (ControlProvider) beanFactory.create(BeanType.SELECTION_PROVIDER.getName());
        ControlProvider timingProvider = (ControlProvider) beanFactory.create(BeanType.TIMING_PROVIDER.getName());
        ControlProvider printingProvider = (ControlProvider) beanFactory.create(BeanType.PRINTING_PROVIDER.getName());
        ControlProvider auditProvider = (ControlProvider) beanFactory.create(BeanType.AUDIT_PROVIDER.getName());
        ControlProvider loftContext = (ControlProvider) beanFactory.create(BeanType.LOFT_CONTEXT_PROVIDER.getName());

        // install the control providers
        child.addProvider(applicationStore);
        child.addProvider(metadataStore);
        child.addProvider(contentFilter);
        child.addProvider(evaluation);
        child.addProvider(sectionControl);
        child.addProvider(loftContext);
        child.addProvider(selectionProvider);
        child.addProvider(timingProvider);
        child.addProvider(printingProvider);
        child.addProvider(auditProvider);

        // attach the provider to the parent
        if(parent != null) {
            child.setParent(parent);
            parent.addChild(child);
        }

        // initialize each component attached to the provided ProviderContext
        applicationStore.configure(child).start();
        metadataStore.configure(child).start();
        timingProvider.configure(child).start();
        contentFilter.configure(child).start();
        evaluation.configure(child).start();
        sectionControl.configure(child).start();
        loftContext.configure(child).start();
        if (!tracked) selectionProvider.configure(child).start();
        printingProvider.configure(child).start();
        auditProvider.configure(child).start();

        return child;
    }

    public ProviderContext attachTracked(ProviderContext parent, ContentNode in) {
        return attachNode(parent, in, true);
    }
}
