/*
 * Builds print sessions from a provider context's print content when the provider starts, and
 * prints them on request. onStart turns each print content node into up to two PrintSession
 * objects, one driven by a compiled script and one by a list of named items. print then checks
 * each session's condition, loads its items from the exam store and hands them to the shared
 * PageLayout, which also supplies the sheet and page counts. printJobs is filled by onStart and
 * read by print, so print does nothing until onStart has found print content. printFromRoot walks
 * a context tree, printing children before parents.
 */
package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.GroovyScriptCompiler;
import vue.exam.core.script.api.ImmutableSectionImpl;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.providers.PrintingScript;
import vue.exam.driver.control.printing.ListPrintingScript;
import vue.exam.driver.control.printing.PageLayout;
import vue.exam.driver.control.printing.PrintSession;

/**
 * Processes all print items in the content, evaluating PrintingScript implementations per content node to determine what prints
 * and when.
 */
public class PrintingProviderImpl extends BaseServiceProvider implements PrintingProvider {

    /**
     * Logger instance.
     */
    private static final Category logger = Logger.getLogger(PrintingProviderImpl.class);

    /**
     * Encoded message strings, decoded when the class is loaded.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("0~h[\016'xiQ\"%pjJ\006'~t"), // "conditionEvaluator"
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /**
     * System.
     */
    private final ImmutableSystem system;

    /**
     * Context.
     */
    private final ProviderRegistry scriptContext;

    /**
     * Store all content is loaded from.
     */
    private final ExamStore examStore;

    /**
     * Print session configurations.
     */
    private List<PrintSession> printJobs = Collections.emptyList();

    /**
     * Parses and compiles scripts.
     */
    private final GroovyScriptCompiler scriptParser;

    /**
     * Lays out and prints pages.
     */
    private final PageLayout printer;

    /**
     * Creates the condition evaluators.
     */
    private final SecondaryBeanFactory conditionFactory;

    /**
     * Decodes a string by XOR-ing each character with a key that repeats every five characters.
     *
     * @param encoded Encoded text.
     * @return Decoded, interned text.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position modulo five, so the first and sixth characters
            // share a key, as do the second and seventh.
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates an instance.
     *
     * @param system System reference.
     * @param context Script execution context.
     * @param examStore Exam content.
     * @param scriptParser Parses script content.
     * @param printer Prints content.
     * @param conditionFactory Condition factory.
     */
    public PrintingProviderImpl(final ImmutableSystem system,
                                final ProviderRegistry context,
                                final ExamStore examStore,
                                final GroovyScriptCompiler scriptParser,
                                final PageLayout printer,
                                final SecondaryBeanFactory conditionFactory) {
        // The provider is registered under the PrintingProvider interface rather than this class.
        super(PrintingProvider.class);
        // Every dependency goes through Validator.notNull, with a message from the decoded table,
        // before any field is assigned.
        Validator.notNull(strings[14], system);
        Validator.notNull(strings[15], context);
        Validator.notNull(strings[11], examStore);
        Validator.notNull(strings[13], scriptParser);
        Validator.notNull(strings[12], printer);
        Validator.notNull(strings[10], conditionFactory);

        this.system = system;
        this.scriptContext = context;
        this.examStore = examStore;
        this.scriptParser = scriptParser;
        this.printer = printer;
        this.conditionFactory = conditionFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSheetCount() {
        // The sheet count is read from the layout's current page index rather than kept as a
        // separate tally here.
        return printer.getPageIndex();
    }

    /**
     * Loads the item content with the given name, logging why it could not be loaded.
     *
     * @param index Position of the item in the print session.
     * @param itemName Name of the item.
     * @return The item content, or null if it could not be loaded.
     */
    private ContentNode loadNode(final int index, final String itemName) {
        // Each failure path logs and returns null, so print can skip just that item; the index
        // names the item's position in the log.
        try {
            if (itemName == null) {
                logger.error(strings[6] + index);
                return null;
            }

            // An empty name gets its own message, separate from a null one.
            if (itemName.length() < 1) {
                logger.error(strings[5] + index);
                return null;
            }

            // The name is resolved only among ITEM nodes, so a node of another type with the same
            // name is not found.
            final ContentKey itemKey = examStore.getContentKey(NodeType.ITEM, itemName);
            if (itemKey == null) {
                logger.error(strings[8] + itemName + strings[9] + index);
                return null;
            }

            final ContentNode node = examStore.readContent(itemKey, false);
            // A null node is logged here and then returned as null below.
            if (node == null) {
                logger.error(strings[7] + itemName + strings[9] + index);
            }

            return node;
        } catch (ExamStoreException e) {
            // A store failure is logged, and control falls through to return null like the other
            // failures.
            logger.error(e);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageCount() {
        return printer.getNumberOfPages();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getProviderName() {
        return this.getClass().getName();
    }

    /**
     *
     * @param printContent print content instance
     * @return A list of all item names specified.
     */
    private static List<String> getItemNames(final ContentNode printContent) {
        // Only direct children of ITEM type are taken, in child order; no ITEM children yield an
        // empty list.
        final List<String> itemNames = new LinkedList<String>();
        for (final ContentNode child : printContent.getChildren()) {
            if (NodeType.ITEM.equals(child.getContentType())) {
                itemNames.add(child.getContentName());
            }
        }
        return itemNames;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        final ContentNode content = getContext().getContentNode();
        final ContentNode[] printContent = (ContentNode[]) content.getAttribute(AttributeKey.PRINT);
        // With no print content, printJobs stays the empty list from the field, and print loops
        // zero times.
        if (printContent == null || printContent.length == 0) {
            return;
        }

        // One print content node can yield zero, one or two sessions, and each session shares the
        // same header and footer.
        printJobs = new LinkedList<PrintSession>();
        for (final ContentNode printJobContent : printContent) {
            // A failure in one print job is logged and the loop goes on to the next; sessions
            // already added before the failure stay in the list.
            try {
                // Load configuration
                final ContentNode header = (ContentNode) printJobContent.getAttribute(AttributeKey.PRINT_HEADER);
                final ContentNode footer = (ContentNode) printJobContent.getAttribute(AttributeKey.PRINT_FOOTER);

                // Configure custom script instances
                final String scriptContent = (String) printJobContent.getAttribute(AttributeKey.SCRIPT);
                if (scriptContent != null) {
                    // A script that does not compile to a PrintingScript fails the cast, and the
                    // catch below handles it.
                    final PrintingScript script = (PrintingScript)  scriptParser.parseClass(scriptContent);
                    // The script is configured with the system and a section view of this
                    // provider's context before it is wrapped in a session.
                    script.configure(system, new ImmutableSectionImpl(getContext(), scriptContext));
                    printJobs.add(new PrintSession(printJobContent, header, footer, script));
                }

                // Configure list printing script
                final List<String> itemNames = getItemNames(printJobContent);
                if (!itemNames.isEmpty()) {
                    // The item names are wrapped in a ListPrintingScript, so list-based jobs print
                    // through the same session path as script-based ones.
                    final PrintingScript script = new ListPrintingScript(itemNames);
                    script.configure(system, new ImmutableSectionImpl(getContext(), scriptContext));
                    printJobs.add(new PrintSession(printJobContent, header, footer, script));
                }


            } catch (Exception e) {
                logger.error(content.getName() + strings[16]);
                logger.error(e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void print() {
        // Catching Throwable here means one failure ends the whole print call after logging, and
        // the sessions after it are not printed.
        try {
            // Sessions are counted from one, for the log only.
            int sessionIndex = 1;
            for (final PrintSession printSession : printJobs) {
                logger.info(strings[3] + sessionIndex);
                sessionIndex++;
                final ContentNode primaryContent = printSession.getPrimaryContent();
                // A new evaluator is created for each session and configured with that session's
                // primary content before it is evaluated.
                final ConditionEvaluator evaluator = (ConditionEvaluator) conditionFactory.create(strings[4]);
                evaluator.configure(primaryContent);
                // Only a result of exactly TRUE prints; any other result skips the session.
                if (evaluator.evaluate(primaryContent.getContentKey()) != ConditionEvaluator.ConditionResult.TRUE) {
                    logger.info(strings[1]);
                    continue;
                }

                final String[] items = printSession.getItems();

                final List<ContentNode> content = new LinkedList<ContentNode>();
                // The loop index is zero-based, so the third item is logged as index 2 if it fails
                // to load.
                for (int i = 0; i < items.length; i++) {
                    final ContentNode node = loadNode(i, items[i]);
                    if (node == null) {
                        continue;
                    }

                    logger.info(strings[0] + node.getName());
                    content.add(node);
                }

                // If every item failed to load, the session is skipped instead of laying out an
                // empty page set.
                if (content.isEmpty()) {
                    logger.info(strings[2]);
                    continue;
                }

                // Loaded nodes go to the layout in session order, along with the session's
                // secondary and tertiary content.
                printer.layoutPages(content.toArray(new ContentNode[content.size()]), printSession.getSecondaryContent(), printSession.getTertiaryContent());
            }

        } catch (Throwable t) {
            logger.error(t);
        }
    }

    /**
     * Prints all child contexts recursively, then the given context itself.
     *
     * @param context Context to print from.
     */
    public static void printFromRoot(final ProviderContext context) {
        // A null context ends that branch of the recursion.
        if (context == null) {
            return;
        }

        // Children print before their parent: for a root with child A, which has child B, the
        // order is B, then A, then the root.
        for (final Iterator i = context.children(); i.hasNext();) {
            printFromRoot((ProviderContext) i.next());
        }

        // Contexts without this provider are passed over, but their children have already printed.
        final PrintingProviderImpl printer = context.getProvider(PrintingProviderImpl.class);
        if (printer != null) {
            printer.print();
        }
    }

}
