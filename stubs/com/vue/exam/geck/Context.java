/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): the assembly context,
 * which picks a form from an item pool under content-area, enemy-item and statistical constraints. */
package com.vue.exam.geck;

import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentArea;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.item.EligibilityFilter;
import com.vue.exam.geck.item.EnemyItemsFilter;
import com.vue.exam.geck.item.Item;
import com.vue.exam.geck.message.MessageHandler;
import com.vue.exam.geck.message.ParseMessage;
import com.vue.exam.geck.message.Priority;
import com.vue.exam.geck.message.ValidationMessage;
import com.vue.exam.geck.validation.ConstraintValidator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Assembles a form: <var>n</var> items from the pool such that each content area holds between its
 * minimum and maximum of items, no two items are enemies and the statistical constraints hold. Items
 * seen before are used only when the unseen ones do not suffice. The same seed, pool and constraints
 * give the same form.
 * <p>
 * The constraints are XML:
 * <pre>
 * &lt;constraints&gt;
 *   &lt;contentArea name="Algebra" min="2" max="4" ordered="false"/&gt;
 *   &lt;statistic property="difficulty" min="0.3" max="0.7"/&gt;
 * &lt;/constraints&gt;
 * </pre>
 * All attributes but <code>name</code> and <code>property</code> are optional.
 */
public class Context {

    private static final int ATTEMPTS = 50;
    private static final Comparator<Item> BY_IDENTITY = new Comparator<Item>() {
        @Override
        public int compare(Item first, Item second) {
            return first.getIdentity().compareTo(second.getIdentity());
        }
    };

    private final List<MessageHandler> handlers = new CopyOnWriteArrayList<MessageHandler>();
    private final Set<Item> items = new LinkedHashSet<Item>();
    private final ContentAreaConstraints areaConstraints = new ContentAreaConstraints();
    private final List<StatisticalConstraint> statistics = new ArrayList<StatisticalConstraint>();
    private final List<ParseMessage> parseMessages = new ArrayList<ParseMessage>();
    private Random random = new Random();
    private EligibilityFilter filter = new EnemyItemsFilter();
    private Set<Item> previouslySeen = Collections.emptySet();
    private int selectionNumber;
    private List<Item> pool;

    Context() {
    }

    public void addMessageHandler(MessageHandler handler) {
        handlers.add(handler);
    }

    public void removeMessageHandler(MessageHandler handler) {
        handlers.remove(handler);
    }

    /**
     * @param random the random source of selections made with seed 0
     * @return this context
     */
    public Context setRandom(Random random) {
        if (random == null) {
            throw new IllegalArgumentException("random must not be null");
        }
        this.random = random;
        return this;
    }

    /**
     * @return this context
     */
    public Context setEligibilityFilter(EligibilityFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter must not be null");
        }
        this.filter = filter;
        return this;
    }

    /**
     * Adds items to the pool; the pool must be fixed again before a selection.
     */
    public synchronized void addItems(Set<Item> added) {
        items.addAll(added);
        pool = null;
    }

    public synchronized void setSelectionNumber(int selectionNumber) {
        if (selectionNumber < 0) {
            throw new IllegalArgumentException("negative selection number " + selectionNumber);
        }
        this.selectionNumber = selectionNumber;
    }

    /**
     * @param seen the items of the pool the candidate has seen before
     */
    public synchronized void setInitialPreviouslySeenItems(Set<Item> seen) {
        this.previouslySeen = new HashSet<Item>(seen);
    }

    /**
     * Fixes the pool for selection (in the order of the item identities).
     */
    public synchronized void makeFixed() {
        List<Item> fixed = new ArrayList<Item>(items);
        Collections.sort(fixed, BY_IDENTITY);
        pool = fixed;
    }

    /**
     * Reads the constraints; errors are kept as parse messages.
     */
    public synchronized void setConstraints(InputStream in) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList areas = document.getDocumentElement().getElementsByTagName("contentArea");
            for (int i = 0; i < areas.getLength(); i++) {
                Element area = (Element) areas.item(i);
                String name = area.getAttribute("name");
                if (name.length() == 0) {
                    parseError("a contentArea has no name");
                    continue;
                }
                areaConstraints.add(name, intAttribute(area, "min", 0), intAttribute(area, "max", Integer.MAX_VALUE),
                        Boolean.parseBoolean(area.getAttribute("ordered")));
            }
            NodeList stats = document.getDocumentElement().getElementsByTagName("statistic");
            for (int i = 0; i < stats.getLength(); i++) {
                Element stat = (Element) stats.item(i);
                statistics.add(new StatisticalConstraint(stat.getAttribute("property"),
                        doubleAttribute(stat, "min", Double.NEGATIVE_INFINITY),
                        doubleAttribute(stat, "max", Double.POSITIVE_INFINITY)));
            }
        } catch (Exception e) {
            parseError("cannot read the constraints: " + e.getMessage());
        }
    }

    private static int intAttribute(Element element, String name, int missing) {
        String value = element.getAttribute(name);
        return value.length() == 0 ? missing : Integer.parseInt(value.trim());
    }

    private static double doubleAttribute(Element element, String name, double missing) {
        String value = element.getAttribute(name);
        return value.length() == 0 ? missing : Double.parseDouble(value.trim());
    }

    private void parseError(String text) {
        ParseMessage message = new ParseMessage(text);
        parseMessages.add(message);
        report(message);
    }

    private void report(ValidationMessage message) {
        for (MessageHandler handler : handlers) {
            handler.handle(message);
        }
    }

    /**
     * @param area a content area
     * @return true if the constraints deliver the area's items in order
     */
    public boolean isInOrderingConstraint(String area) {
        return areaConstraints.isOrdered(area);
    }

    public ContextQuery getContextQuery() {
        return new ContextQuery(this);
    }

    synchronized ConstraintValidator createValidator() {
        return new ConstraintValidator(parseMessages, areaConstraints, statistics, items, selectionNumber);
    }

    List<StatisticalConstraint> getStatisticalConstraints() {
        return Collections.unmodifiableList(statistics);
    }

    ContentAreaConstraints getContentAreaConstraints() {
        return areaConstraints;
    }

    /**
     * Selects a form from the fixed pool.
     *
     * @param seed the seed of the selection; 0 to draw from the context's random source
     * @return the items of the form, or <code>null</code> if no form meets the constraints
     */
    public synchronized List<Item> select(long seed) {
        if (pool == null) {
            throw new IllegalStateException("the pool is not fixed");
        }
        Random generator = seed == 0 ? random : new Random(seed);
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            List<Item> order = candidatesInOrder(generator);
            List<Item> form = assemble(order);
            if (form != null && statisticsHold(form)) {
                for (Item item : form) {
                    report(new ValidationMessage(Priority.DEBUG, "selected " + item));
                }
                return form;
            }
        }
        return null;
    }

    /** The pool shuffled, unseen items before those seen before. */
    private List<Item> candidatesInOrder(Random generator) {
        List<Item> unseen = new ArrayList<Item>();
        List<Item> seen = new ArrayList<Item>();
        for (Item item : pool) {
            (previouslySeen.contains(item) ? seen : unseen).add(item);
        }
        Collections.shuffle(unseen, generator);
        Collections.shuffle(seen, generator);
        unseen.addAll(seen);
        return unseen;
    }

    /** Fills the area minimums first, then the rest of the form. */
    private List<Item> assemble(List<Item> order) {
        List<Item> form = new ArrayList<Item>(selectionNumber);
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String area : areaConstraints.getAreas()) {
            ContentArea contentArea = new ContentArea(area);
            for (Item item : order) {
                if (count(counts, area) >= areaConstraints.getMinimum(area) || form.size() >= selectionNumber) {
                    break;
                }
                if (item.getContentAreas().contains(contentArea) && fits(item, form, counts)) {
                    add(item, form, counts);
                }
            }
            if (count(counts, area) < areaConstraints.getMinimum(area)) {
                return null;
            }
        }
        for (Item item : order) {
            if (form.size() >= selectionNumber) {
                break;
            }
            if (fits(item, form, counts)) {
                add(item, form, counts);
            }
        }
        return form.size() == selectionNumber ? form : null;
    }

    private boolean fits(Item item, List<Item> form, Map<String, Integer> counts) {
        if (form.contains(item) || !filter.isEligible(item, form)) {
            return false;
        }
        for (ContentArea area : item.getContentAreas()) {
            if (count(counts, area.getName()) >= areaConstraints.getMaximum(area.getName())) {
                return false;
            }
        }
        return true;
    }

    private static void add(Item item, List<Item> form, Map<String, Integer> counts) {
        form.add(item);
        for (ContentArea area : item.getContentAreas()) {
            counts.put(area.getName(), Integer.valueOf(count(counts, area.getName()) + 1));
        }
    }

    private static int count(Map<String, Integer> counts, String area) {
        Integer count = counts.get(area);
        return count == null ? 0 : count.intValue();
    }

    private boolean statisticsHold(List<Item> form) {
        for (StatisticalConstraint statistic : statistics) {
            if (!statistic.isSatisfiedBy(form)) {
                return false;
            }
        }
        return true;
    }
}
