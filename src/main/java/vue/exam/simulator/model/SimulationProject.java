/*
 * Loads, validates and saves a simulation project kept as an XML file, and holds its definitions,
 * summary result types, arguments, files and directories in memory between openProject and
 * saveProject. openProject locks the file through a ProjectSession and releases the lock while
 * parsing. It then fills the fields, appends the faults from validate() and locks again.
 * saveProject refuses to write when validate() reports an error fault; otherwise it merges the
 * current state into the file's existing XML and locks the new location. Paths are written
 * relative to the project file where toRelativePath can manage it and are resolved back by
 * resolveFile; most mutators mark the project dirty.
 */
package vue.exam.simulator.model;

import com.vue.core.project.DefaultProjectFault;
import com.vue.core.project.ProjectFault;
import com.vue.exam.compiler.project.BaseAssessmentProject;
import com.vue.util.FileUtil;
import com.vue.util.XMLUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.simulator.SimulatorProject;
import vue.exam.simulator.Templater;

/**
 * Simulation project that is stored in an XML project file.
 */
public class SimulationProject extends BaseAssessmentProject implements SimulatorProject {

    /**
     * Element and attribute names of the project XML, each assigned once by the static initializer
     * below, before any instance can read or write a document.
     */
    private static String validAttribute;
    private static String spareName;
    private static String descriptionElement;
    private static String valueElement;
    private static String sourceAttribute;
    private static String outputAttribute;
    private static String flagAttribute;
    private static String indexAttribute;
    private static String valueListElement;
    private static String loggingLevelAttribute;
    private static String enabledAttribute;
    private static String rootFileAttribute;
    private static String nameAttribute;
    private static String parameterElement;
    private static String parametersElement;
    private static String touchedAttribute;
    private static String typeAttribute;
    private static String resultTypeElement;
    private static String summaryElement;
    private static String intervalAttribute;
    private static String valueAttribute;
    /**
     * Message and template table filled by the static initializer; it is indexed directly, so its
     * slot order must stay in step with every strings[n] use in this class.
     */
    private static String[] strings;

    // Decodes the string table and the named string constants.
    static {
        // Holds the table's slots, filled one by one and published to strings only when the last
        // table entry is decoded.
        String[] decoded = new String[35];
        String[] target = decoded;
        int slot = 0;
        // The loop starts with step 34, so the named fields are decoded first, then the default
        // branch fills slot 0, and steps 0 to 33 fill slots 1 to 34.
        String encoded = "/^/\003\0230Q7"; // "interval"
        // The step chooses which switch branch stores the decoded value and what is decoded next;
        // each branch sets the next encoded text and step, then restarts the outer loop.
        int step = 34;
        outer: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            int pending;
            // A single-character input starts directly in the XOR pass; longer inputs first pass
            // the end check, which finds index 0 below the length and sends control to the XOR
            // pass.
            if (length == 1) {
                pending = 0;
            } else {
                pending = 1;
            }
            while (true) {
                if (pending == 0) {
                    char[] work = buffer;
                    int position = index;
                    while (true) {
                        char ch = work[position];
                        int key;
                        // The key is chosen by the character's position modulo 5, so the same five
                        // keys repeat along the string; positions 0 and 5 use the same key.
                        switch (index % 5) {
                            case 0:
                                key = 70;
                                break;
                            case 1:
                                key = 48;
                                break;
                            case 2:
                                key = 91;
                                break;
                            case 3:
                                key = 102;
                                break;
                            default:
                                key = 97;
                                break;
                        }
                        // Each character is XORed in place exactly once, because index advances
                        // after every character and the pass ends straight away while limit is
                        // non-zero.
                        work[position] = (char) (ch ^ key);
                        index++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        position = limit;
                    }
                    pending = 1;
                    continue;
                }
                // Once index reaches the length, every character has been processed and the buffer
                // becomes the decoded value; a zero-length input reaches this point without any
                // XOR pass.
                if ((limit = limit) <= index) {
                    // Interning makes every decoded value the canonical String instance, so equal
                    // values share one object.
                    String value = new String(buffer).intern();
                    int position = limit;
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "5Y6\023\015'D2\011\017k@)\011\013#S/"; // "simulation-project"
                            step = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "\"U=\017\017/D2\011\0175"; // "definitions"
                            step = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "\017^-\007\015/T{\020\000*E>FF"; // "Invalid value '"
                            step = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "a\0204\000A2X>F\0002D)\017\0033D>F"; // "' of the attribute "
                            step = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "f_=F\025.U{\003\015#]>\010\025f"; // " of the element "
                            step = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "\013Y(\025\010(W{\007\0252B2\004\0242U{"; // "Missing attribute "
                            step = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "#H:\013\022"; // "exams"
                            step = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "#H:\013"; // "exam"
                            step = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "5U/\022\010(W("; // "settings"
                            step = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            target = decoded;
                            slot = 11;
                            encoded = " Y7\003"; // "file"
                            step = 10;
                            continue outer;
                        case 10:
                            target[slot] = value;
                            target = decoded;
                            slot = 12;
                            encoded = "*_<\025"; // "logs"
                            step = 11;
                            continue outer;
                        case 11:
                            target[slot] = value;
                            target = decoded;
                            slot = 13;
                            encoded = " Y7\003\022"; // "files"
                            step = 12;
                            continue outer;
                        case 12:
                            target[slot] = value;
                            target = decoded;
                            slot = 14;
                            encoded = "\"U=\017\017/D2\011\017"; // "definition"
                            step = 13;
                            continue outer;
                        case 13:
                            target[slot] = value;
                            target = decoded;
                            slot = 15;
                            encoded = "\005Q5\010\0162\0207\011\002-\020/\016\004f@)\011\013#S/F"; // "Cannot lock the project "
                            step = 14;
                            continue outer;
                        case 14:
                            target[slot] = value;
                            target = decoded;
                            slot = 16;
                            encoded = "\005Q5\010\0162\0204\026\004(\020/\016\004f@)\011\013#S/F"; // "Cannot open the project "
                            step = 15;
                            continue outer;
                        case 15:
                            target[slot] = value;
                            target = decoded;
                            slot = 17;
                            encoded = "fY(F\017)D{\007A5Y6\023\015'D2\011\017f@)\011\013#S/F\007/\\>H"; // " is not a simulation project file."
                            step = 16;
                            continue outer;
                        case 16:
                            target[slot] = value;
                            target = decoded;
                            slot = 18;
                            encoded = "\002q\017'#\007c\036"; // "DATABASE"
                            step = 17;
                            continue outer;
                        case 17:
                            target[slot] = value;
                            target = decoded;
                            slot = 19;
                            encoded = "fS:\010\017)D{\004\004f\\4\005\012#T{\007\006'Y5H"; // " cannot be locked again."
                            step = 18;
                            continue outer;
                        case 18:
                            target[slot] = value;
                            target = decoded;
                            slot = 20;
                            encoded = "2B.\003"; // "true"
                            step = 19;
                            continue outer;
                        case 19:
                            target[slot] = value;
                            target = decoded;
                            slot = 21;
                            encoded = "k]2\025\022/^<H\0072\\"; // "-missing.ftl"
                            step = 20;
                            continue outer;
                        case 20:
                            target[slot] = value;
                            target = decoded;
                            slot = 22;
                            encoded = "kE5\010\000+U?H\0072\\"; // "-unnamed.ftl"
                            step = 21;
                            continue outer;
                        case 21:
                            target[slot] = value;
                            target = decoded;
                            slot = 23;
                            encoded = " Y7\003"; // "file"
                            step = 22;
                            continue outer;
                        case 22:
                            target[slot] = value;
                            target = decoded;
                            slot = 24;
                            encoded = "h\036"; // ".."
                            step = 23;
                            continue outer;
                        case 23:
                            target[slot] = value;
                            target = decoded;
                            slot = 25;
                            encoded = "3^(\007\007#"; // "unsafe"
                            step = 24;
                            continue outer;
                        case 24:
                            target[slot] = value;
                            target = decoded;
                            slot = 26;
                            encoded = "(_v\002\004 Y5\017\025/_5\025O D7"; // "no-definitions.ftl"
                            step = 25;
                            continue outer;
                        case 25:
                            target[slot] = value;
                            target = decoded;
                            slot = 27;
                            encoded = "*_<\025"; // "logs"
                            step = 26;
                            continue outer;
                        case 26:
                            target[slot] = value;
                            target = decoded;
                            slot = 28;
                            encoded = "(_v\003\031'](H\0072\\"; // "no-exams.ftl"
                            step = 27;
                            continue outer;
                        case 27:
                            target[slot] = value;
                            target = decoded;
                            slot = 29;
                            encoded = "6B4\014\004%D"; // "project"
                            step = 28;
                            continue outer;
                        case 28:
                            target[slot] = value;
                            target = decoded;
                            slot = 30;
                            encoded = "3^(\007\007#\0355\007\014#\036=\022\015"; // "unsafe-name.ftl"
                            step = 29;
                            continue outer;
                        case 29:
                            target[slot] = value;
                            target = decoded;
                            slot = 31;
                            encoded = "(_v\025\024+]:\024\030hV/\012"; // "no-summary.ftl"
                            step = 30;
                            continue outer;
                        case 30:
                            target[slot] = value;
                            target = decoded;
                            slot = 32;
                            encoded = "(_v\011\0242@.\022O D7"; // "no-output.ftl"
                            step = 31;
                            continue outer;
                        case 31:
                            target[slot] = value;
                            target = decoded;
                            slot = 33;
                            encoded = "!B4\011\027?\035(\023\014+Q)\037O D7"; // "groovy-summary.ftl"
                            step = 32;
                            continue outer;
                        case 32:
                            target[slot] = value;
                            target = decoded;
                            slot = 34;
                            encoded = "\"E+\012\010%Q/\003L(Q6\003O D7"; // "duplicate-name.ftl"
                            step = 33;
                            continue outer;
                        // Last slot of the table: the filled array is published to strings and
                        // decoding stops.
                        case 33:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        // Steps 34 to 54 assign the named static fields in turn; step 54 sets the
                        // next step to -1, which falls into the default branch and begins the
                        // table.
                        case 34:
                            intervalAttribute = value;
                            encoded = "4U(\023\0152C"; // "results"
                            step = 35;
                            continue outer;
                        case 35:
                            outputAttribute = value;
                            encoded = "4Q5\002\016+Y!\003\005"; // "randomized"
                            step = 36;
                            continue outer;
                        case 36:
                            touchedAttribute = value;
                            encoded = "6Q)\007\014#D>\024\022"; // "parameters"
                            step = 37;
                            continue outer;
                        case 37:
                            parametersElement = value;
                            encoded = "6Q)\007\014#D>\024"; // "parameter"
                            step = 38;
                            continue outer;
                        case 38:
                            parameterElement = value;
                            encoded = "";
                            step = 39;
                            continue outer;
                        case 39:
                            spareName = value;
                            encoded = "0Q7\023\0045"; // "values"
                            step = 40;
                            continue outer;
                        case 40:
                            valueListElement = value;
                            encoded = "2I+\003"; // "type"
                            step = 41;
                            continue outer;
                        case 41:
                            typeAttribute = value;
                            encoded = "5E6\013\0004I"; // "summary"
                            step = 42;
                            continue outer;
                        case 42:
                            summaryElement = value;
                            encoded = "#^:\004\015#T"; // "enabled"
                            step = 43;
                            continue outer;
                        case 43:
                            enabledAttribute = value;
                            encoded = "*_<\001\010(W"; // "logging"
                            step = 44;
                            continue outer;
                        case 44:
                            loggingLevelAttribute = value;
                            encoded = " Q2\012''C/"; // "failFast"
                            step = 45;
                            continue outer;
                        case 45:
                            validAttribute = value;
                            encoded = "+Q(\015"; // "mask"
                            step = 46;
                            continue outer;
                        case 46:
                            sourceAttribute = value;
                            encoded = "2B:\005\010(W"; // "tracing"
                            step = 47;
                            continue outer;
                        case 47:
                            flagAttribute = value;
                            encoded = ")E/\026\0242"; // "output"
                            step = 48;
                            continue outer;
                        case 48:
                            rootFileAttribute = value;
                            encoded = "0Q7\023\004"; // "value"
                            step = 49;
                            continue outer;
                        case 49:
                            valueAttribute = value;
                            encoded = "\"U(\005\023/@/\017\016("; // "description"
                            step = 50;
                            continue outer;
                        case 50:
                            descriptionElement = value;
                            encoded = "(Q6\003"; // "name"
                            step = 51;
                            continue outer;
                        case 51:
                            nameAttribute = value;
                            encoded = "4E5\025"; // "runs"
                            step = 52;
                            continue outer;
                        case 52:
                            indexAttribute = value;
                            encoded = "4U(\023\0152"; // "result"
                            step = 53;
                            continue outer;
                        case 53:
                            resultTypeElement = value;
                            encoded = "0Q7\023\004"; // "value"
                            step = 54;
                            continue outer;
                        case 54:
                            valueElement = value;
                            encoded = "(Q6\003"; // "name"
                            step = -1;
                            continue outer;
                        // Reached only with step -1; slot is still 0 here, so this fills the first
                        // table entry and then hands on to step 0.
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "\022X>F\0214_1\003\0022\0203\007\022fU)\024\0164C{\007\017\"\0208\007\017(_/F\003#\020(\007\027#Tu"; // "The project has errors and cannot be saved."
                            step = 0;
                            continue outer;
                    }
                }
                pending = 0;
            }
        }
    }

    /**
     * Sets the text of the named child element, creating the child if needed.
     */
    private static void setChildText(final Document doc, final Element parent, final String name, final String content) {
        // Reuses the first existing child with this name, so saving over an existing file replaces
        // its text instead of adding a second element.
        final Element el = getOrCreateChild(doc, parent, name);
        el.setTextContent(content);
    }

    /**
     * Pretty-print the XML to file
     *
     * @param doc	xml document that will be serialized
     * @param file	file to hold copy of project xml
     * @throws IOException
     */
    private static void serializeDocument(
            final Document doc,
            final File file)
            throws IOException {

        // Indentation of 2 and preserveSpace false let the serializer lay out the whole document
        // afresh; a line width of 0 turns off line wrapping in the Xerces serializer.
        final OutputFormat format = new OutputFormat();
        format.setPreserveSpace(false);
        format.setLineWidth(0);
        format.setIndent(2);

        final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        final XMLSerializer serializer = new XMLSerializer(out, format);

        // Writes the whole document through a buffered stream, so flush is needed before close for
        // every byte to reach the file.
        serializer.asDOMSerializer().serialize(doc);
        out.flush();
        out.close();
    }

    /**
     * Collects every problem instead of stopping at the first, so a caller can show them all;
     * saveProject throws when any collected fault reports isError, and openProject appends these
     * faults to its own list.
     */
    public Collection<ProjectFault> validate() {
        // One variables map is shared by all the templates rendered below; entries added for one
        // check, such as the current definition, stay visible to later renders.
        final Map<String, Object> variables = new HashMap<String, Object>();
        variables.put(strings[29], this);

        final List<ProjectFault> faults = new ArrayList<ProjectFault>();

        if (!FileUtil.isSafeName(getDescription())) {
            variables.put(strings[25], FileUtil.unsafeCharacters());
            // The project's getDescription text must pass FileUtil.isSafeName; the list of unsafe
            // characters is placed in the map only when the check fails, for the template to show.
            faults.add(new DefaultProjectFault(true, templater.render(strings[30], variables)));
        }

        faults.addAll(validateFile(getLogDirectory(), strings[27], variables));

        // An empty argument list is reported here; computeMaxThreads multiplies by this count, so
        // zero arguments would also give zero threads.
        if (getArguments().isEmpty()) {
            faults.add(new DefaultProjectFault(true, templater.render(strings[28], variables)));
        }

        for (final File file : getFiles()) {
            faults.addAll(validateFile(file, strings[11], variables));
        }

        if (getDefinitions().isEmpty()) {
            // The only fault in this method created with false as its first argument; every other
            // fault here passes true.
            faults.add(new DefaultProjectFault(false, templater.render(strings[26], variables)));
        }

        // Names seen so far; the first definition with a name passes, and each later one with the
        // same name adds a fault, so the names A, B, A give one fault, for the third entry.
        final Collection<String> uniqueNames = new HashSet<String>(getDefinitions().size());
        for (final SimulationDefinition def : getDefinitions()) {
            // Each definition replaces the previous one under this key, so the duplicate-name and
            // summary templates render with the definition being checked.
            variables.put(strings[14], def);

            // The definition's own faults are added first, so they precede the project-level
            // faults about that definition in the list.
            faults.addAll(def.validate());

            if (uniqueNames.contains(def.getName())) {
                faults.add(new DefaultProjectFault(
                        true,
                        templater.render(strings[34], variables)));
            }
            uniqueNames.add(def.getName());

            // When the summary types include GROOVY, every definition must be of type
            // GROOVY_SCRIPT; each definition of another type adds its own fault.
            if (getSummaryTypes().contains(SimulationSummaryResultType.GROOVY)
                    && !def.getType().equals(SimulationType.GROOVY_SCRIPT)) {
                faults.add(new DefaultProjectFault(
                        true,
                        templater.render(strings[33], variables)));
            }
        }
        if (getSummaryTypes().isEmpty()) {
            faults.add(new DefaultProjectFault(true, templater.render(strings[31], variables)));
        }
        // A null output directory and one whose name is blank after trimming give the same fault.
        if (getOutputDirectory() == null
                || getOutputDirectory().getName().trim().length() == 0) {
            faults.add(new DefaultProjectFault(true, templater.render(strings[32], variables)));
        }

        return faults;
    }

    /**
     * Resolves a path relative to the directory of the project file.
     */
    private File resolveFile(final String path) {
        // Absolute paths are kept unchanged; relative ones are taken from the folder that holds
        // projectLocation, so projectLocation must be set before this is called.
        final File file = new File(path);
        if (!file.isAbsolute()) {
            return new File(projectLocation.getParentFile(), path);
        }
        return file;
    }

    private static Collection<Element> childElements(final Element parent) {
        // The child nodes are copied into a separate list because a DOM NodeList is live; removing
        // nodes while walking it directly would skip siblings.
        final NodeList elCandidates = parent.getChildNodes();
        final Collection<Element> nodes = new ArrayList<Element>(elCandidates.getLength());
        for (int ii = 0; ii < elCandidates.getLength(); ii++) {
            final Node n = elCandidates.item(ii);
            if (n instanceof Element) {
                nodes.add((Element) n);
            }
        }
        return nodes;
    }

    /**
     * Remove all of the child elements of the parent provided. Does not remove
     * any non XML elements (i.e. comments and TEXT nodes)
     *
     * @param parent	element that will have all its children removed
     */
    private static void clearChildren(final Element parent) {
        // Iterates over the copied list from childElements, so each removal leaves the remaining
        // elements to visit untouched; text and comment nodes stay in place.
        for (Element child : childElements(parent)) {
            parent.removeChild(child);
        }
    }

    /**
     * Reads an enum attribute; problems are reported to the error list.
     */
    public static <T extends Enum> T readEnumAttribute(
            final Element element,
            final String attribute,
            final Class<T> type,
            final T default_,
            final List<ProjectFault> errorList) {
        // A missing attribute and an empty one are handled alike, since the check requires a
        // non-empty value before trying the enum lookup.
        final String value = element.getAttribute(attribute);
        if (value != null && value.length() != 0) {
            try {
                // The text is upper-cased before lookup, so the value debug matches the constant
                // DEBUG; a name that is not a constant falls into the catch.
                return (T) Enum.valueOf(type, value.toUpperCase());
            } catch (IllegalArgumentException x) {
                final StringBuilder sb = new StringBuilder(strings[4]);
                sb.append(value);
                sb.append(strings[5]);
                sb.append(attribute);
                sb.append(strings[6]);
                sb.append(element.getNodeName());

                // An unknown value does not stop reading: the fault is recorded and null is
                // returned, so the caller must leave its own default in place.
                errorList.add(new DefaultProjectFault(true, sb.toString()));
                return null;
            }
        } else {
            // With no default, a missing attribute becomes a fault and null is returned; with a
            // default, the default is returned and nothing is recorded.
            if (default_ == null) {

                final StringBuilder sb = new StringBuilder(strings[7]);
                sb.append(attribute);
                sb.append(strings[6]);
                sb.append(element.getNodeName());
                errorList.add(new DefaultProjectFault(true, sb.toString()));
                return null;
            } else {
                return default_;
            }
        }
    }

    /**
     * Reads a parameter key attribute; problems are thrown as exceptions.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ParameterKey> T readKeyAttribute(
            final Element element,
            final String attribute,
            final Class<T> type,
            final T default_) {
        // Unlike readEnumAttribute, every problem here is thrown instead of being added to a fault
        // list, so callers reading many parameters stop at the first bad name.
        final String value = element.getAttribute(attribute);
        if (value == null) {
            if (default_ == null) {
                throw new IllegalArgumentException(strings[7] + attribute + strings[6] + element.getNodeName());
            }
            return default_;
        }
        try {
            // The raw Class cast lets any ParameterKey subtype that is an enum be looked up by
            // upper-cased name; the failure message keeps the original exception as its cause.
            return (T) Enum.valueOf((Class) type, value.toUpperCase());
        } catch (IllegalArgumentException x) {
            throw new IllegalArgumentException(strings[4] + value + strings[5] + attribute + strings[6] + element.getNodeName(), x);
        }
    }

    private void writeEntry(
            final Document doc,
            final Element parentElement,
            final SimulationDefinition sim) {
        // Appends a fresh definition element each time; saveProject clears the parent first, so
        // only the current definitions end up in the file.
        final Element entryElement = createChild(doc, parentElement, strings[14]);

        entryElement.setAttribute(nameAttribute, sim.getName());
        // The type and logging level are written in lower case; the readers upper-case them before
        // the enum lookup, so the text round-trips.
        entryElement.setAttribute(typeAttribute, sim.getType().toString().toLowerCase());
        // Source and output files are written through toRelativePath, which needs projectLocation
        // set; saveProject sets it before calling this.
        entryElement.setAttribute(sourceAttribute, toRelativePath(sim.getSourceFile()));
        entryElement.setAttribute(outputAttribute, toRelativePath(sim.getOutputFile()));
        entryElement.setAttribute(flagAttribute, String.valueOf(sim.isTracing()));
        entryElement.setAttribute(indexAttribute, String.valueOf(sim.getRunCount()));
        entryElement.setAttribute(
                loggingLevelAttribute,
                sim.getLoggingLevel().toString().toLowerCase());
        entryElement.setAttribute(intervalAttribute, String.valueOf(sim.getInterval()));
        entryElement.setAttribute(enabledAttribute, String.valueOf(sim.isEnabled()));

        final Element parametersEl = createChild(doc, entryElement, parametersElement);
        // One parameter element per entry of the parameter map, named by the lower-cased key,
        // which readKeyAttribute upper-cases again when reading.
        for (Map.Entry<ParameterKey, Object> set : sim.getParameters().getValues().entrySet()) {
            final Element parameterEl = createChild(doc, parametersEl, parameterElement);
            parameterEl.setAttribute(nameAttribute, set.getKey().toString().toLowerCase());
            //The value could be a list, so try to handle it intelligently
            if (List.class.isAssignableFrom(set.getValue().getClass())) {
                final List<?> values = (List<?>) set.getValue();
                final Element valueListElement_ = createChild(doc, parameterEl, valueListElement);
                for (Object val : values) {
                    final Element entry_ = createChild(doc, valueListElement_, valueElement);
                    entry_.setAttribute(valueAttribute, val.toString());
                }
            } else {
                // A File value is stored as text through toRelativePath; any other value is stored
                // as its toString.
                if (File.class.isAssignableFrom(set.getValue().getClass())) {
                    parameterEl.setTextContent(toRelativePath((File) set.getValue()));
                } else {
                    parameterEl.setTextContent(set.getValue().toString());
                }
            }
        }
    }

    /**
     * Builds the parameter set for one definition; the key class is taken from the first parameter
     * key of expectedType, so that type must be non-null and list at least one key.
     */
    private ParameterSet readParameters(final Element parametersEl,
            final SimulationType expectedType) {
        final ParameterSet parameters = new ParameterSet(expectedType);
        final Class<? extends ParameterKey> keyType = ((ParameterKey) expectedType.getParamaterKeys().get(0)).getClass();
        if (parametersEl != null) {
            for (Element parameterEl : XMLUtil.getChildElements(parametersEl, parameterElement)) {
                // No default is given, so a parameter element without a name, or with a name that
                // is not a key, throws and ends reading of this definition.
                final ParameterKey key = readKeyAttribute(parameterEl, nameAttribute, keyType, null);

                final Object value;

                // A nested value-list element marks a list parameter; its items are read back as
                // strings, matching how writeEntry wrote them.
                if (XMLUtil.getChildElement(parameterEl, valueListElement) != null) {
                    //If it is a list, construct it accordingly
                    final Element valueListEl = XMLUtil.getChildElement(parameterEl, valueListElement);
                    final List<Object> valueList = new ArrayList<Object>();
                    for (Element valueEl : XMLUtil.getChildElements(valueListEl, valueElement)) {
                        final String v = valueEl.getAttribute(valueAttribute);
                        valueList.add(v);
                    }
                    value = valueList;
                } else {
                    value = parameterEl.getTextContent();
                }
                // Keys whose type is File get the text resolved against the project folder, so
                // relative paths written by toRelativePath become files again.
                if (key.getType().equals(File.class)) {
                    parameters.put(key, resolveFile(value.toString()));
                } else {
                    parameters.put(key, value);
                }
            }
        }
        return parameters;
    }

    /**
     * Turns one definition element into a SimulationDefinition, recording enum problems in errors
     * while number-format problems propagate as exceptions.
     */
    private SimulationDefinition readEntry(final Element element, List<ProjectFault> errors) {
        final SimulationDefinition entry = new SimulationDefinition(this);
        entry.setName(element.getAttribute(nameAttribute));

        final Element descriptionEl = XMLUtil.getChildElement(element, descriptionElement);
        if (descriptionEl != null) {
            entry.setDescription(descriptionEl.getTextContent());
        }

        // The run count attribute is required: Integer.parseInt throws NumberFormatException when
        // it is absent, empty or not a number.
        entry.setRunCount(Integer.parseInt(element.getAttribute(indexAttribute)));

        String timeLimitValue = element.getAttribute(intervalAttribute);
        // A missing or empty interval defaults to 0 before parsing, unlike the run count.
        if (timeLimitValue == null || timeLimitValue.length() == 0) {
            timeLimitValue = "0";
        }
        entry.setInterval(Integer.parseInt(timeLimitValue));

        // Source and output files are set only when the attribute text is non-blank; otherwise the
        // definition keeps its own default.
        if (element.getAttribute(sourceAttribute) != null) {
            final String pathStr = element.getAttribute(sourceAttribute);
            if (pathStr.trim().length() > 0) {
                final File file = resolveFile(pathStr);
                entry.setSourceFile(file);
            }
        }

        if (element.getAttribute(outputAttribute) != null) {
            final String pathStr = element.getAttribute(outputAttribute);
            if (pathStr.trim().length() > 0) {
                final File file = resolveFile(pathStr);
                entry.setOutputFile(file);
            }
        }
        if (element.getAttribute(flagAttribute) != null) {
            // Tracing is on only when the attribute equals the table's comparison text exactly;
            // the enabled check below ignores case.
            entry.setTracing(strings[20].equals(element.getAttribute(flagAttribute)));
        }

        // INFO is the default when the attribute is missing or empty; an unknown level adds a
        // fault and returns null, and the definition keeps its existing level.
        final SimulatorLoggingLevel logLevel =
                readEnumAttribute(
                element,
                loggingLevelAttribute,
                SimulatorLoggingLevel.class,
                SimulatorLoggingLevel.INFO,
                errors);
        if (logLevel != null) {
            entry.setLoggingLevel(logLevel);
        }

        final boolean enabled = strings[20].equalsIgnoreCase(element.getAttribute(enabledAttribute));
        entry.setEnabled(enabled);

        // No default is given, so a missing type is itself a fault; with a null type the
        // definition's type is left unchanged.
        final SimulationType type = readEnumAttribute(
                element,
                typeAttribute,
                SimulationType.class,
                null,
                errors);
        if (type != null) {
            entry.setType(type);
        }

        final Element parameterEl = XMLUtil.getChildElement(element, parametersElement);

        if (parameterEl != null) {
            // The parsed type, possibly null, is passed on, and readParameters takes its key class
            // from it.
            entry.setParameters(readParameters(parameterEl, type));
        }

        return entry;
    }

    public Integer getMaxThreads() {
        // An explicitly set maximum wins; otherwise the value is recomputed from the current
        // definitions on every call.
        return maxThreads == null ? computeMaxThreads() : maxThreads;
    }

    /**
     * Sum of the thread counts of all simulations, multiplied by the number of
     * arguments.
     */
    public Integer computeMaxThreads() {
        // Sums the run counts and multiplies by the argument count: run counts 2 and 3 with 4
        // arguments give (2 + 3) * 4 = 20.
        int count = 0;
        for (SimulationDefinition sim : getDefinitions()) {
            count += sim.getRunCount();
        }
        count *= getArguments().size();
        return count;
    }

    public Integer getThreadCount() {
        // Without an explicit value the thread count is 1.
        return threadCount == null ? 1 : threadCount;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    public void setMaxThreads(Integer maxThreads) {
        this.maxThreads = maxThreads;
    }

    /**
     * Writes the project to the given file, updating the XML content that the
     * file already holds.
     *
     * @param projectFile
     * @throws IOException
     */
    public void saveProject(final File projectFile) throws IOException {
        // Saving is refused when any fault is an error; faults that are not errors do not block
        // the write.
        final Collection<ProjectFault> verify = validate();
        final boolean valid = !(verify.isEmpty());
        // logicalXor with false equals valid itself, so the fault loop runs only when validate
        // returned at least one fault.
        if (Boolean.logicalXor(valid, false)) {
            for (final ProjectFault f : verify) {
                if (f.isError()) {
                    throw new IOException(strings[1]);
                }
            }
        }
        try {
            // The current lock is released first so this process can read and overwrite the file;
            // the finally block always takes a new lock.
            if (session != null) {
                session.unlock();
                session = null;
            }
            // Must be set before any toRelativePath call below, since relative paths are computed
            // from this location's folder.
            this.projectLocation = projectFile;

            // A missing or empty file starts a new document; otherwise the existing XML is loaded,
            // so elements and attributes this class does not write are kept.
            final boolean fileHasContent = projectFile.exists() && projectFile.length() > 0;
            final Document document = fileHasContent ? XMLUtil.fileToDocument(projectFile, false, false)
                    : XMLUtil.newDocument();
            if (document.getDocumentElement() == null) {
                // A fresh document has no root, so one is created with the table's root name
                // before anything is written into it.
                document.appendChild(document.createElement(strings[2]));
            }
            final Element projectElement = document.getDocumentElement();

            writeResultTypes(document, projectElement);
            projectElement.setAttribute(rootFileAttribute,
                    toRelativePath(getOutputDirectory()));
            // isComplete and isEnabled are saved in the attributes that openProject reads back
            // into strict and valid.
            projectElement.setAttribute(touchedAttribute, String.valueOf(isComplete()));
            projectElement.setAttribute(validAttribute, String.valueOf(isEnabled()));

            // The getDescription value is written to the child named by strings[0] and the
            // getTitle value to the description element; openProject reads them back into note and
            // description.
            setChildText(document, projectElement, strings[0], this.getDescription());
            setChildText(document, projectElement, descriptionElement, this.getTitle());

            writeProjectSettings(document, projectElement);

            //Update the entries section
            final Element entriesElement = getOrCreateChild(document, projectElement, strings[3]);
            // Old definition elements are removed first, so renamed or deleted definitions do not
            // linger in the file.
            clearChildren(entriesElement);
            for (SimulationDefinition entry : this.getDefinitions()) {
                writeEntry(document, entriesElement, entry);
            }

            // The dirty flags are cleared only after serialization returns, so a failed write
            // leaves the project marked dirty.
            serializeDocument(document, projectFile);

            for (SimulationDefinition entry : this.getDefinitions()) {
                entry.setDirty(false);
            }
            dirtyFlag = false;
        } finally {
            // Runs even when the write throws, so the project always ends up locked at
            // projectLocation, which now names the new file.
            session = new ProjectSession(this.projectLocation);
            session.lock();
        }
    }

    /**
     *
     * @param doc	document object that will have elements added to the specified
     * parent element
     * @param parent	parent to add a new result type element to
     */
    private void writeResultTypes(final Document doc, final Element parent) {
        // Reuses the existing summary element but clears its children, so the file lists exactly
        // the current summary types, one element each holding the type's toString.
        final Element summaryEl = getOrCreateChild(doc, parent, summaryElement);
        clearChildren(summaryEl);
        for (final SimulationSummaryResultType resultType : getSummaryTypes()) {
            final Element el = createChild(doc, summaryEl, resultTypeElement);
            el.setTextContent(resultType.toString());
        }
    }

    /**
     *
     * @param doc	document object that will create the new element
     * @param parent	XML element that will have a new child added
     * @param name	name of the new child element
     */
    private static Element createChild(final Document doc, final Element parent, final String name) {
        // Always appends a new element; use getOrCreateChild where an existing child should be
        // reused.
        final Element child = doc.createElement(name);
        parent.appendChild(child);
        return child;
    }

    private static Element getOrCreateChild(final Document doc, final Element el, final String name) {
        // Only the first child with this name is found, so later duplicates in a hand-edited file
        // are left untouched.
        Element child = XMLUtil.getChildElement(el, name);
        if (child == null) {
            child = createChild(doc, el, name);
        }
        return child;
    }

    /**
     * Write the values for the simulation project to the XML DOM specified,
     * using the parent element for the insertion point
     *
     * @param doc	XML document object that will be used to create the elements
     * @param parent	element to append all of the tags to
     */
    private void writeProjectSettings(final Document doc, final Element parent) {
        //Update the config element group
        final Element projectEl = getOrCreateChild(doc, parent, strings[10]);
        // The log directory is stored as an attribute of the settings element, as a path relative
        // to the project where possible.
        projectEl.setAttribute(strings[12], toRelativePath(getLogDirectory()));
        final Element argumentsEl = getOrCreateChild(doc, projectEl, strings[8]);
        // The argument and file lists are cleared and rewritten in order, so removals made in
        // memory reach the file.
        clearChildren(argumentsEl);
        for (final String arg : getArguments()) {
            final Element el = createChild(doc, argumentsEl, strings[9]);
            el.setTextContent(arg);
        }
        final Element filesEl = getOrCreateChild(doc, projectEl, strings[13]);
        clearChildren(filesEl);
        for (File file : getFiles()) {
            final Element entry = createChild(doc, filesEl, strings[11]);
            entry.setTextContent(toRelativePath(file));
        }
    }

    /**
     * Accessor method for the description associated with this project
     *
     * @return	non-machine readable text describing this project's intent
     */
    @Override
    public String getTitle() {
        // Returns the description field, which openProject fills from the description element.
        return this.description;
    }

    /**
     * Mutator method for the description associated with this project
     *
     * @param quote	non-machine readable text describing this project's intent
     */
    public void setDescription(String quote) {
        // Marks the project dirty before storing, so the change counts toward isDirty.
        super.setDirty(true);
        this.description = quote;
    }

    /**
     * Converts a file to a path relative to the project directory or its
     * parent, where possible.
     */
    protected String toRelativePath(final File fromProjectFile) {
        // Null gives null, and a relative path is returned as it is, on the assumption that it is
        // already relative to the project.
        if (fromProjectFile == null) {
            return null;
        } else if (!fromProjectFile.isAbsolute()) {
            return fromProjectFile.getPath();
        }
        // Requires projectLocation to be set. For a project file /a/b/p.xml this is /a/b and the
        // next line gives /a.
        final File currentDir = this.projectLocation.getParentFile();
        final File currentParentDir = this.projectLocation.getParentFile().getParentFile();
        File trialDir = fromProjectFile.getParentFile();
        // Climbs from the file's folder toward the root and stops at the first folder that is the
        // project folder or its parent; with neither found, it ends at the root.
        while (trialDir.getParentFile() != null) {
            final boolean duplicate = trialDir.equals(currentDir);
            if (duplicate
                    || trialDir.equals(currentParentDir)) {
                break;
            }
            trialDir = trialDir.getParentFile();
        }
        // Inside the project folder: /a/b/x/y.txt gives the remainder /x/y.txt, and stripping
        // leading separators leaves x/y.txt.
        if (trialDir.equals(currentDir)) {
            final String path = fromProjectFile.getAbsolutePath().substring(currentDir.getAbsolutePath().length());
            //The new path is now a string that should be relative to the project file. If it
            //starts with the file separator character, remove it

            String updatedFile = path;
            while (updatedFile.startsWith(File.separator)) {
                updatedFile = updatedFile.substring(1);
            }
            return updatedFile;
        } else if (trialDir.equals(currentParentDir)) {
            final String path = fromProjectFile.getAbsolutePath().substring(currentParentDir.getAbsolutePath().length());
            //The new path is now a string that should be relative to the project file. If it
            //starts with the file separator character, remove it

            String updatedFile = path;
            while (updatedFile.startsWith(File.separator)) {
                updatedFile = updatedFile.substring(1);
            }
            return strings[24] + File.separator + updatedFile;
        }
        // Files outside both folders, such as /d/e.txt here, keep their absolute path.
        return fromProjectFile.getAbsolutePath();
    }

    /**
     * Adds a file to the project.
     * @param reportDirectory file to add
     */
    @Override
    public void setRootDirectory(final File reportDirectory){
        // Despite its name, this appends the file to the project's file list and marks the project
        // dirty.
        dirtyFlag = true;
        this.files.add(reportDirectory);
    }

    /**
     * Removes a file from the project.
     *
     * @param file
     */
    @Override
    public void setTemplateDirectory(final File file) {
        // Despite its name, this removes the file from the project's file list; removing a file
        // that is not listed leaves the list as it was.
        dirtyFlag = true;
        this.files.remove(file);
    }

    @Override
    public File getOutputDirectory() {
        // The output directory is the rootFile field, set by setReportDirectory and by
        // openProject.
        return rootFile;
    }

    /**
     * sets the output directory for the reports
     *
     * @param rootDir output directory for the reports
     */
    @Override
    public void setReportDirectory(final File rootDir) {
        // Also called by openProject, which therefore resets dirtyFlag at its end.
        super.setDirty(true);
        this.rootFile = rootDir;
    }

    @Override
    public final void addDefinition(final SimulationDefinition simulation) {
        // Appends at the end; the order of entries is the order saved to the file and the order
        // shown by getDefinitions.
        this.entries.add(simulation);
        dirtyFlag = true;
    }

    @Override
    public void removeDefinition(SimulationDefinition definition) {
        dirtyFlag = true;
        this.entries.remove(definition);
    }

    @Override
    public File getLogDirectory() {
        // The log directory lives in configFile, filled by openProject from the settings attribute
        // and validated by validate.
        return configFile;
    }

    @Override
    public void setSourceDirectory(final File file) {
        super.setDirty(true);
        this.configFile = file;
    }

    @Override
    public List<File> getFiles() {
        // Read-only view over the live list, so later additions through setRootDirectory show up
        // in it.
        return Collections.unmodifiableList(files);
    }

    public void setFiles(final List<File> files) {
        super.setDirty(true);
        // The caller's list is stored as it is, without a copy, so later changes to it change the
        // project's files without marking it dirty.
        this.files = files;
    }

    @Override
    public boolean canUse(final File templateDir) {
        // Checks membership in the project's file list with File.equals, so the same folder given
        // by a different path does not match.
        return files.contains(templateDir);
    }

    /**
     * Get the file path that this Projects meta data is stored to.
     *
     * @return the file path that this Projects meta data is stored to
     */
    public File getProjectFile() {
        return projectLocation;
    }

    /**
     * sets the path location for this project file.
     *
     * @param projectFile: path location for this project file to be saved to
     */
    @Override
    public void setWorkingDirectory(final File projectFile) {
        // Unlike the other setters, this does not mark the project dirty and does not touch the
        // lock session.
        this.projectLocation = projectFile;

    }

    public File getProjectPath() {
        return getProjectFile();
    }

    @Override
    public void setRepositoryFile(final File repositoryFile) {
        // isDirty also counts dirty definitions; that value is written back to dirtyFlag after the
        // base call, so the base call's effect on dirtyFlag is undone.
        final boolean dirtyState = isDirty();
        super.setRepositoryFile(repositoryFile);
        dirtyFlag = dirtyState;
    }

    /**
     * Accessor method for the note associated with this project
     *
     * @return	non-machine readable text describing this project's intent
     */
    @Override
    public String getDescription() {
        // Returns the note field, which validate checks with FileUtil.isSafeName and saveProject
        // writes to the child named by strings[0].
        return this.note;
    }

    /**
     * Mutator method for the note associated with this project
     *
     * @param text	non-machine readable text describing this project's intent
     */
    public void setNote(final String text) {
        super.setDirty(true);
        this.note = text;
    }

    public File getRootDirectory() {
        // Null until a project location is known; otherwise the folder that relative paths are
        // resolved against.
        if (projectLocation == null) {
            return null;
        }
        return projectLocation.getParentFile();
    }

    @Override
    public List<SimulationDefinition> getDefinitions() {
        return Collections.unmodifiableList(entries);
    }

    public void setResultTypes(Collection<SimulationSummaryResultType> summarizers) {
        super.setDirty(true);
        // Copies into a new HashSet, so duplicates collapse, the caller's collection is not kept
        // and the saved order is not fixed.
        this.resultTypes = new HashSet<SimulationSummaryResultType>(summarizers);
    }

    @Override
    public Collection<SimulationSummaryResultType> getSummaryTypes() {
        // Returns the live set, so changes through it bypass the dirty flag.
        return resultTypes;
    }

    public void addClassPath(final String addFile) {
        dirtyFlag = true;
        // The argument list lives in the classPaths field; getArguments exposes it read-only and
        // validate requires it to be non-empty.
        this.classPaths.add(addFile);
    }

    public void removeClassPath(final String classPath) {
        dirtyFlag = true;
        this.classPaths.remove(classPath);
    }

    public void setClassPaths(final List<String> classPath) {
        // Stores the caller's list without a copy and without marking the project dirty.
        this.classPaths = classPath;
    }

    @Override
    public List<String> getArguments() {
        return Collections.unmodifiableList(classPaths);
    }

    @Override
    public boolean isEnabled() {
        // Read from and written to the attribute held in validAttribute.
        return valid;
    }

    @Override
    public void setFailFast(final boolean b) {
        super.setDirty(true);
        this.valid = b;
    }

    @Override
    public boolean isComplete() {
        // Read from and written to the attribute held in touchedAttribute.
        return strict;
    }

    @Override
    public void setAutoRun(final boolean b) {
        super.setDirty(true);
        this.strict = b;
    }

    /**
     * Log directory, exposed by getLogDirectory and set through setSourceDirectory.
     */
    private File configFile;

    /**
     * File lock held while the project is open; null when nothing is locked.
     */
    private ProjectSession session;

    /**
     *
     * @param messages	renders the validation messages
     */
    public SimulationProject(final Templater messages) {
        super();
        // The templater renders every validation message, so it must be non-null before validate
        // runs.
        this.templater = messages;
    }

    Templater getTemplater() {
        return templater;
    }

    public List<ProjectFault> openProject() {
        List<ProjectFault> errorList = new ArrayList<ProjectFault>();
        try {
            // A lock is taken only when the file exists; a null or missing location goes on to
            // parsing, where the read fails and a single fault is returned.
            if (projectLocation != null && projectLocation.exists()) {

                session = new ProjectSession(this.projectLocation);
                session.lock();
            }
        } catch (IllegalStateException x) {
            // A lock that cannot be taken reports the exception's message, or falls back to a
            // table message followed by the project path.
            errorList.add(
                    new DefaultProjectFault(true, (x.getMessage() == null
                    ? strings[15]
                    + projectLocation.getAbsolutePath() : x.getMessage())));
        } catch (IOException x) {
            errorList.add(new DefaultProjectFault(true,
                    strings[16]
                    + projectLocation.getAbsolutePath() + ""));

        }
        // Lock errors end the call before the file is parsed, so nothing in memory has changed
        // yet.
        if (!errorList.isEmpty()) {
            return errorList;
        }
        final Document document;
        try {
            if (session != null) {
                // The lock is released for parsing and taken again in the finally block below.
                session.unlock();
            }
            document = XMLUtil.fileToDocument(projectLocation, false, false);
        } catch (IOException x) {
            // An unreadable or unparsable file gives a single fault naming the path; the project
            // stays unlocked because the finally block below is not reached.
            return Arrays.asList((ProjectFault) new DefaultProjectFault(true,
                    projectLocation.getAbsolutePath() + strings[17]));
        } catch (IllegalStateException x) {
            return Arrays.asList((ProjectFault) new DefaultProjectFault(true,
                    projectLocation.getAbsolutePath() + strings[17]));
        }
        try {
            final Element projectEl = document.getDocumentElement();

            final Element summaryEl = XMLUtil.getChildElement(projectEl, summaryElement);
            if (summaryEl != null) {
                // Existing types are cleared only when the file has a summary element; otherwise
                // the default set holding DB stays.
                resultTypes.clear();
                final Element[] elements = XMLUtil.getChildElements(summaryEl, resultTypeElement);
                for (final Element entryEl : elements) {
                    final String text = entryEl.getTextContent().toUpperCase();
                    // One upper-cased name is mapped to DB explicitly; any other text goes through
                    // valueOf, which throws for unknown names, and that exception leaves this
                    // method after the finally block relocks.
                    if (text.equals(strings[18])) {

                        resultTypes.add(SimulationSummaryResultType.DB);
                    } else {
                        resultTypes.add(SimulationSummaryResultType.valueOf(
                                entryEl.getTextContent().toUpperCase()));
                    }

                }
            }

            // Boolean.valueOf gives false for a missing or non-true value.
            this.valid = Boolean.valueOf(projectEl.getAttribute(validAttribute));

            final String statusStr = projectEl.getAttribute(touchedAttribute);
            if (statusStr != null) {
                this.strict = Boolean.valueOf(statusStr);
            }

            final Element configElement = XMLUtil.getChildElement(projectEl, strings[10]);
            if (configElement != null) {
                // A relative log directory is resolved against the project folder, the same way
                // resolveFile does for other paths.
                configFile = new File(
                        configElement.getAttribute(strings[12]));
                if (!configFile.isAbsolute()) {
                    configFile = (new File(projectLocation.getParentFile(),
                            configElement.getAttribute(strings[12])));
                }
                final Element exeRunConfigElement = XMLUtil.getChildElement(configElement, strings[8]);
                if (exeRunConfigElement != null) {
                    for (Element argumentElement : XMLUtil.getChildElements(exeRunConfigElement, strings[9])) {
                        // Arguments and files are appended to the current lists, in the order they
                        // appear in the file.
                        classPaths.add(argumentElement.getTextContent());
                    }
                }
                final Element filesEl = XMLUtil.getChildElement(configElement, strings[13]);
                if (filesEl != null) {
                    for (Element fileEl : XMLUtil.getChildElements(filesEl, strings[11])) {
                        final File outputSub = resolveFile(fileEl.getTextContent());
                        files.add(outputSub);
                    }
                }
            }
            if (projectEl.getAttribute(rootFileAttribute) != null) {
                // Goes through setReportDirectory, which marks the project dirty; the flag is
                // reset at the end.
                setReportDirectory(resolveFile(projectEl.getAttribute(rootFileAttribute)));
            }

            final Element noteEl = XMLUtil.getChildElement(projectEl, strings[0]);
            if (noteEl != null) {
                this.note = noteEl.getTextContent();
            }

            final Element descriptionEl = XMLUtil.getChildElement(projectEl, descriptionElement);
            if (descriptionEl != null) {
                this.description = descriptionEl.getTextContent();
            }

            final Element entriesEl = XMLUtil.getChildElement(projectEl, strings[3]);
            if (entriesEl != null) {
                for (Element simulationEl : XMLUtil.getChildElements(entriesEl, strings[14])) {
                    // Each definition is read with errorList, so enum faults from readEntry
                    // collect in the same list returned to the caller.
                    addDefinition(readEntry(simulationEl, errorList));
                }
            }

            // Validation runs on the fully loaded state, and its faults are appended after any
            // reading faults.
            final Collection<ProjectFault> verify = validate();
            for (final ProjectFault f : verify) {
                errorList.add(f);
            }

            // The project counts as open even when faults were found; callers decide from the
            // returned list.
            this.open = true;
            for (SimulationDefinition entry : this.getDefinitions()) {
                // Reading called setters on each definition, so their dirty flags are cleared to
                // show the loaded state as unchanged.
                entry.setDirty(false);
            }
        } finally {
            try {
                if (session != null) {
                    // Relocks after parsing; the return inside the catch replaces the normal
                    // result, and any exception still pending from the block above, with a single
                    // fault.
                    session.lock();
                }
            } catch (IOException x) {
                return Arrays.asList((ProjectFault) new DefaultProjectFault(true,
                        projectLocation.getAbsolutePath() + strings[19]));
            }

        }
        // Undoes the dirty marks left by addDefinition and setReportDirectory during loading.
        dirtyFlag = false;
        return errorList;
    }

    /**
     * Moves the definition at the given index one place up.
     *
     * @param selected
     */
    @Override
    public void setRunCount(int selected) {
        // Despite its name, this moves the definition at the index one place up; index 0 cannot
        // move up and is ignored, as are negative indexes.
        if (selected < 1) {
            return;
        }
        // Remove then insert at the earlier slot: with entries A, B, C and index 2, the list
        // becomes A, C, B.
        final SimulationDefinition entry = this.entries.remove(selected);
        this.entries.add(selected - 1, entry);
        this.setDirty(true);
    }

    /**
     * Moves the definition at the given index one place down.
     *
     * @param selected
     */
    @Override
    public void moveDefinitionDown(int selected) {
        // The last index, and any beyond it, cannot move down: with 5 entries any index above 3 is
        // ignored, and index 3 swaps with index 4.
        if (selected > this.entries.size() - 2) {
            return;
        }
        final SimulationDefinition entry = this.entries.remove(selected);
        this.entries.add(selected + 1, entry);
        this.setDirty(true);
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isDirty() {
        // Any dirty definition makes the project dirty; only when none is dirty does the project's
        // own flag decide.
        for (SimulationDefinition sim : getDefinitions()) {
            if (sim.isDirty()) {
                return sim.isDirty();
            }
        }

        return dirtyFlag;
    }

    public void close() {
        // Marks the project closed even if releasing the lock fails; a failed release is rethrown
        // unchecked and leaves session set.
        this.open = false;
        if (session != null) {
            try {
                session.close();
                session = null;
            } catch (IOException x) {
                throw new RuntimeException(x);
            }
        }
    }

    public boolean isTouched() {
        // Without a session, for example before opening or after close, the project is never
        // touched.
        return session != null ? session.isTouched() : false;
    }

    /**
     * Extra project files, resolved against the project folder when read and saved relative to it
     * where possible.
     */
    private List<File> files = new ArrayList<File>();

    /**
     * Set by openProject once the file has been read and cleared by close.
     */
    private boolean open;

    /**
     * Output directory returned by getOutputDirectory; validate requires it to be set with a
     * non-blank name.
     */
    private File rootFile;

    /**
     * Text returned by getTitle and written to the description element.
     */
    private String description = "";

    /**
     * Project file location; toRelativePath and resolveFile both depend on its parent folder.
     */
    private File projectLocation;

    /**
     * Flag returned by isEnabled and set by setFailFast.
     */
    private boolean valid;

    /**
     * Text returned by getDescription; validate requires it to pass FileUtil.isSafeName.
     */
    private String note = "";

    /**
     * Definitions in display and save order, reordered by setRunCount and moveDefinitionDown.
     */
    private List<SimulationDefinition> entries = new ArrayList<SimulationDefinition>();

    /**
     * Flag returned by isComplete and set by setAutoRun.
     */
    private boolean strict;

    /**
     * Starts with DB alone, so a project whose file has no summary element still has one summary
     * type.
     */
    private Collection<SimulationSummaryResultType> resultTypes
            = new HashSet<SimulationSummaryResultType>(
                    Arrays.asList(SimulationSummaryResultType.DB));

    /**
     * Argument strings returned by getArguments and saved one element each under the settings
     * element.
     */
    private List<String> classPaths = new ArrayList<String>();

    /**
     * Optional thread count; when null, getThreadCount returns 1.
     */
    private Integer threadCount;

    /**
     * Optional cap; when null, getMaxThreads computes the value from the definitions.
     */
    private Integer maxThreads;

    /**
     * Renders every validation message from a template name and the shared variables map.
     */
    private final Templater templater;

    /**
     * Checks that the file is named and exists.
     */
    private List<ProjectFault> validateFile(final File sim, String pathType, final Map<String, Object> variables) {
        // The file is placed in the shared map only while this check renders its messages, and is
        // removed again before returning.
        variables.put(strings[23], sim);
        final List<ProjectFault> faults = new ArrayList<ProjectFault>();
        // A null file or a blank name gives the unnamed fault, and pathType prefixes the template
        // name, so one method serves the log directory and each project file.
        if (sim == null
                || sim.getName().trim().length() == 0) {
            faults.add(new DefaultProjectFault(true,
                    templater.render(
                    pathType + strings[22], variables)));
        }
        // Existence is checked separately, so a non-null file with a blank name that does not
        // exist gives both faults.
        if (sim != null && !sim.exists()) {
            faults.add(new DefaultProjectFault(true,
                    templater.render(
                    pathType + strings[21], variables)));
        }
        variables.remove(strings[23]);
        return faults;
    }

}
