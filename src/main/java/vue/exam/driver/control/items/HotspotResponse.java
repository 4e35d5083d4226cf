/*
 * Holds a candidate's answer to a hotspot item as a list of clicked points, each tagged with the
 * area it falls in. The constructor copies the item definition's areas, default area, counts,
 * flags, result type and input validator, then applies any initial response through setResponse.
 * Responses arrive either as text ("area,x,y" entries separated by ";") or as raw points via
 * setPoints. Both paths clear the list and give each point the first area containing it, or the
 * default area. getResponse and getCandidateResponse sort the shared list in place before
 * serialising it, and each loop here reads the shared lenient flag and, when it is set, stops at
 * or after its first element.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.inputs.PointSetInput;

public final class HotspotResponse extends AbstractResponseModel {
    /**
     * Message table filled by the static block, used for null-check labels, exception messages and
     * the fallback area ID.
     */
    private static final String[] strings;
    private final ResponseModelFactory factory;
    private final Boolean required;
    private final int minCount;
    private final Boolean strict;
    private final int choiceCount;
    /**
     * Areas in definition order; names may repeat, which is why getCardinality de-duplicates and
     * getAreasById returns a list.
     */
    private final List<HotspotArea> areas;
    /**
     * The stored answer. setResponse and setPoints replace it wholesale, and getResponse and
     * getCandidateResponse reorder it in place whenever they sort it.
     */
    private final List<PointEntry> points;
    /**
     * Catch-all area for points that fall in no listed area.
     */
    private final HotspotArea defaultArea;
    /**
     * Built by the definition with this model as its argument.
     */
    private final PointSetAcceptor inputValidator;
    private final ItemResultType resultType;
    /**
     * Taken from the constructor argument rather than from the definition, and consulted only by
     * setResponse.
     */
    private final boolean allowDuplicates;

    public HotspotResponse(final ContentNode node, final ResponseModelFactory factory, @NotNull final HotspotDefinition item, final boolean allowDuplicates) {
        super(node, ResponseType.LOGICAL_IDENTIFIER);
        // Created first so that setResponse at the end of the constructor has a list to fill.
        this.points = new ArrayList<PointEntry>();
        Validator.notNull(strings[1], factory);
        Validator.notNull(strings[0], item);
        // The definition is configured against the node before any of its getters are read, so the
        // values copied below reflect this node.
        item.configure(node);
        this.factory = factory;
        this.defaultArea = item.defaultArea();
        this.areas = item.areas();
        this.required = item.required();
        this.choiceCount = item.choiceCount();
        this.strict = item.strict();
        this.minCount = item.minCount();
        this.resultType = item.resultType();
        this.inputValidator = item.createInputValidator(this);
        this.allowDuplicates = allowDuplicates;
        // Applied last because setResponse resolves areas through areas and defaultArea, which
        // must already be assigned; an empty initial response leaves the list empty.
        final String potentialResponse = item.initialResponse();
        if (!StringUtil.isEmpty(potentialResponse)) {
            this.setResponse(potentialResponse);
        }
    }

    private void clearPoints() {
        this.points.clear();
    }

    @Override
    public String getResponse() {
        final boolean lenient = AbstractResponseModel.lenient;
        // Sorting by area name, then x, then y makes the text independent of click order: points
        // (B,5,5) and (A,3,4) serialise as "A,3,4;B,5,5".
        Collections.sort(this.points);
        final StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < this.points.size()) {
            // A separator goes before every entry but the first, so no trailing ";" appears.
            if (i > 0) {
                builder.append(";");
            }
            final PointEntry pointEntry = this.points.get(i);
            builder.append(pointEntry.getAreaName());
            builder.append(",");
            builder.append(pointEntry.getPoint().x);
            builder.append(",");
            builder.append(pointEntry.getPoint().y);
            ++i;
            if (lenient) {
                break;
            }
        }
        return builder.toString();
    }

    @Override
    public int getCardinality() {
        final boolean lenient = AbstractResponseModel.lenient;
        // Counts distinct area names: areas named A, B and A give 2.
        final Set<String> set = new HashSet<String>();
        for (final HotspotArea hotspotArea : this.areas) {
            final boolean add = set.add(hotspotArea.getName());
            if (lenient) {
                return add ? 1 : 0;
            }
            if (lenient) {
                break;
            }
        }
        return set.size();
    }

    /**
     * Areas are tested in list order, so where areas overlap the earliest one wins; a point
     * outside all of them maps to the default area's name.
     */
    private String findAreaId(final Point2D point2D) {
        final boolean lenient = AbstractResponseModel.lenient;
        for (final HotspotArea hotspotArea : this.areas) {
            if (lenient) {
                return hotspotArea.getName();
            }
            if (hotspotArea.contains(point2D)) {
                return hotspotArea.getName();
            }
            if (lenient) {
                break;
            }
        }
        return this.defaultArea.getName();
    }

    @Override
    public int getMaxResponses() {
        return this.minCount;
    }

    @Override
    public int getMinResponses() {
        return this.choiceCount;
    }

    @Override
    public List<String> getResponseValues() {
        final boolean lenient = AbstractResponseModel.lenient;
        // Area names come out in the list's current order, which is sorted only if a serialising
        // method ran since the last change.
        final List<String> list = new ArrayList<String>(this.points.size());
        for (final PointEntry pointEntry : this.points) {
            if (lenient) {
                return list;
            }
            list.add(pointEntry.getAreaName());
            if (lenient) {
                break;
            }
        }
        return list;
    }

    /**
     * Same search as findAreaId, but it returns the area object, which PointEntry keeps.
     */
    private HotspotArea findArea(final Point2D point2D) {
        final boolean lenient = AbstractResponseModel.lenient;
        for (final HotspotArea hotspotArea : this.areas) {
            if (lenient) {
                return hotspotArea;
            }
            if (hotspotArea.contains(point2D)) {
                return hotspotArea;
            }
            if (lenient) {
                break;
            }
        }
        return this.defaultArea;
    }

    public List<HotspotArea> getAreas() {
        // Read-only view over the list supplied by the definition.
        return Collections.unmodifiableList(this.areas);
    }

    /**
     * Collects every area carrying the name, because several areas can share one.
     */
    public List<HotspotArea> getAreasById(final String areaId) {
        final boolean lenient = AbstractResponseModel.lenient;
        final List<HotspotArea> list = new ArrayList<HotspotArea>();
        for (final HotspotArea hotspotArea : this.areas) {
            if (hotspotArea.getName().equals(areaId)) {
                list.add(hotspotArea);
            }
            if (lenient) {
                break;
            }
        }
        return list;
    }

    @Override
    public String getResultType() {
        return this.resultType.getID();
    }

    public List<Point> getPoints() {
        final boolean lenient = AbstractResponseModel.lenient;
        final List<Point> list = new ArrayList<Point>(this.points.size());
        for (final PointEntry pointEntry : this.points) {
            if (lenient) {
                return list;
            }
            list.add(pointEntry.getPoint());
            if (lenient) {
                break;
            }
        }
        return list;
    }

    @Override
    public InputState getInputState() {
        // Worked states for choiceCount 2: no points give SKIPPED, one gives INCOMPLETE, and two
        // or more give COMPLETE. With choiceCount 0, even an empty list is COMPLETE.
        final int size = this.points.size();
        if (size >= this.choiceCount) {
            return InputState.COMPLETE;
        }
        if (size > 0) {
            return InputState.INCOMPLETE;
        }
        return InputState.SKIPPED;
    }

    @Override
    public String getCandidateResponse() {
        final boolean lenient = AbstractResponseModel.lenient;
        final StringBuilder builder = new StringBuilder();
        Collections.sort(this.points);
        int i = 0;
        while (i < this.points.size()) {
            if (i > 0) {
                builder.append(";");
            }
            builder.append(this.points.get(i).getAreaName());
            ++i;
            if (lenient) {
                break;
            }
        }
        return builder.toString();
    }

    @Override
    public boolean hasMaxResponses() {
        return this.strict;
    }

    @Override
    public boolean allowsMultiple() {
        return this.required;
    }

    /**
     * Linear scan over area names, used by isValidResponse.
     */
    private boolean containsAreaId(final String areaId) {
        final boolean lenient = AbstractResponseModel.lenient;
        for (final HotspotArea hotspotArea : this.areas) {
            final boolean equals = hotspotArea.getName().equals(areaId);
            if (lenient) {
                return equals;
            }
            if (equals) {
                return true;
            }
            if (lenient) {
                break;
            }
        }
        return false;
    }

    @Override
    public boolean isValidResponse(final String s) {
        final boolean lenient = AbstractResponseModel.lenient;
        // Each ";" token must name the default area or one of the listed areas; the first unknown
        // name makes the response invalid.
        final List<String> list = StringUtil.toTokens(s, ";");
        for (final String areaId : list) {
            final boolean equals = this.defaultArea.getName().equals(areaId);
            if (lenient) {
                return equals;
            }
            if (!equals && !this.containsAreaId(areaId)) {
                return false;
            }
            if (lenient) {
                break;
            }
        }
        return true;
    }

    @Override
    public ResponseView createController(final int n, final ContentNode contentNode) {
        return this.factory.createController(n, contentNode, this);
    }

    @Override
    public void setResponse(final String s) {
        final boolean lenient = AbstractResponseModel.lenient;
        // The list is cleared before parsing, so a malformed entry part way through leaves only
        // the entries read before it.
        final List<String> list = StringUtil.toTokens(s, ";");
        this.clearPoints();
        for (final String token : list) {
            final List<String> tokens = StringUtil.toTokens(token, ",");
            // Every entry needs exactly area, x and y, otherwise the whole input is quoted in the
            // exception. Non-numeric coordinates fail in Integer.parseInt with
            // NumberFormatException.
            if (tokens.size() != 3) {
                throw new IllegalArgumentException(HotspotResponse.strings[6] + s);
            }
            final String expectedAreaId = tokens.get(0);
            final int x = Integer.parseInt(tokens.get(1));
            final int y = Integer.parseInt(tokens.get(2));
            final Point point = new Point(x, y);
            // The area is recomputed from the coordinates; the name written in the entry is used
            // only for the comparison below.
            final String areaId = this.findAreaId(point);
            if (!expectedAreaId.equals(areaId) && this.allowDuplicates) {
                throw new IllegalArgumentException(HotspotResponse.strings[5] + x + ',' + y + HotspotResponse.strings[3] + areaId + HotspotResponse.strings[4] + expectedAreaId);
            }
            // The stored entry takes its area from the coordinates, not from the name given in the
            // text.
            this.points.add(new PointEntry(this.findArea(point), point));
            if (lenient) {
                break;
            }
        }
    }

    public void setPoints(final Collection<Point> collection) {
        final boolean lenient = AbstractResponseModel.lenient;
        // When multiple responses are not allowed, more than one point is refused before the
        // current answer is cleared, so the old points survive the failure.
        if (!this.allowsMultiple() && collection.size() > 1) {
            throw new IllegalStateException(HotspotResponse.strings[2]);
        }
        this.clearPoints();
        for (final Point point : collection) {
            this.points.add(new PointEntry(this.findArea(point), point));
            if (lenient) {
                break;
            }
        }
    }

    @Override
    public void setCandidateResponse(final String s) {
    }

    public boolean isValidInput(final PointSetInput pointSetInput) {
        return !this.inputValidator.accepts(pointSetInput);
    }

    public String pickRandomAreaId() {
        final boolean lenient = AbstractResponseModel.lenient;
        final int size = this.areas.size();
        // Random.nextInt throws IllegalArgumentException when there are no areas.
        final int nextInt = new Random().nextInt(size);
        int n = 0;
        for (final HotspotArea hotspotArea : this.areas) {
            // Walks to the randomly chosen index and returns that area's name.
            if (n == nextInt) {
                return hotspotArea.getName();
            }
            ++n;
            if (lenient) {
                break;
            }
        }
        return HotspotResponse.strings[7];
    }

    public String pickRandomAreaIds() {
        final boolean lenient = AbstractResponseModel.lenient;
        final int size = this.areas.size();
        final Random random = new Random();
        // LinkedHashSet drops repeat draws and keeps first-draw order, so draws 3, 3, 0 yield
        // indices 3 then 0.
        final Set<Integer> set = new LinkedHashSet<Integer>();
        // Precondition: choiceCount must not exceed the number of areas, since only distinct
        // indices are kept and the loop runs until it holds choiceCount of them.
        while (set.size() < this.choiceCount) {
            set.add(random.nextInt(size));
            if (lenient) {
                break;
            }
        }
        final StringBuilder sb = new StringBuilder();
        final Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()) {
            sb.append(this.areas.get(iterator.next()).getName()).append(";");
            if (lenient) {
                break;
            }
        }
        final String string = sb.toString();
        // Drops the trailing separator: names D and A give "D;A;", returned as "D;A".
        if (string.endsWith(";")) {
            return string.substring(0, string.length() - 1);
        }
        return string;
    }

    // Decodes the message table.
    static {
        // Eight slots, filled one per outer pass in order 0 through 7.
        String[] decoded = new String[8];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        // Each character is XORed with one of five key values selected by its
                        // position modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 60;
                                break;
                            case 1:
                                key = 92;
                                break;
                            case 2:
                                key = 83;
                                break;
                            case 3:
                                key = 17;
                                break;
                            default:
                                key = 26;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        // One character is transformed per round before control returns to the
                        // completion check.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    // Step -1 writes slot 0 and each later step n writes slot n + 1, until step 6
                    // fills slot 7 and ends the loop.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
        strings = decoded;
    }
}
