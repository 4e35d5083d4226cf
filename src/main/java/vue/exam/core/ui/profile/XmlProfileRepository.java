/*
 * Keeps named profiles in one XML file. In that file the document element holds profile elements
 * told apart by a name attribute, and each profile element holds one element per section with one
 * child element per field, whose text is the value. Read methods parse the file and pass the
 * matching element to loadProfile, which builds a profile listing every field of every section,
 * with null where nothing was saved. Write methods parse the file, edit the DOM in memory through
 * writeProfile or direct element edits, and write the whole document back. getActiveProfile skips
 * the file and fills fields from the static defaults table.
 */
package vue.exam.core.ui.profile;

import com.vue.util.Validator;
import com.vue.util.XMLUtil;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.MapProfile;
import vue.exam.ProfileStore;
import vue.exam.core.ui.profile.Profile.DeliveryField;
import vue.exam.core.ui.profile.Profile.ExamField;
import vue.exam.core.ui.profile.Profile.ProfileSection;
import vue.exam.core.ui.profile.Profile.TestCenterField;
import vue.exam.core.ui.profile.Profile.UserField;

/**
 * A {@link ProfileStore} that loads and stores profiles from/to a single XML file.
 */
public final class XmlProfileRepository implements ProfileStore {
    /** Default values for the profile fields. */
    private static final Map<ProfileSection, Map<Enum<?>, String>> defaultValues = new EnumMap<>(ProfileSection.class);
    
    static {
        // default user fields
        Map<Enum<?>, String> userFields = new HashMap<>(UserField.values().length);
        // Each default is built by running a literal through toXorChars and then fromXorChars;
        // getActiveProfile reads this table and turns any field without an entry into an empty
        // string.
        userFields.put(UserField.FIRST_NAME, fromXorChars(toXorChars("")));
        userFields.put(UserField.LAST_NAME, fromXorChars(toXorChars("")));
        userFields.put(UserField.ADDRESS_LINE_1, fromXorChars(toXorChars("")));
        userFields.put(UserField.ADDRESS_LINE_2, fromXorChars(toXorChars("")));
        userFields.put(UserField.POSTAL_CODE, fromXorChars(toXorChars("")));
        userFields.put(UserField.CITY, fromXorChars(toXorChars("")));
        userFields.put(UserField.STATE, fromXorChars(toXorChars("")));
        userFields.put(UserField.COUNTRY, fromXorChars(toXorChars("")));
        userFields.put(UserField.CANDIDATE_PRIMARY_ID, fromXorChars(toXorChars("")));
        userFields.put(UserField.CANDIDATE_SECONDARY_ID, fromXorChars(toXorChars("")));
        userFields.put(UserField.PHONE, fromXorChars(toXorChars("")));
        defaultValues.put(ProfileSection.USER, userFields);
        
        // default native demographic fields
        Map<Enum<?>, String> nativeDemographicsFields = new HashMap<>(UserField.values().length);
        // This section gets an empty map, so getActiveProfile gives every one of its fields the
        // empty-string fallback.
        defaultValues.put(ProfileSection.NATIVE_DEMOGRAPHICS, nativeDemographicsFields);

        // default test center fields
        Map<Enum<?>, String> testCenterFields = new HashMap<>(TestCenterField.values().length);
        testCenterFields.put(TestCenterField.TEST_CENTER_ID, fromXorChars(toXorChars("")));
        defaultValues.put(ProfileSection.TEST_CENTER, testCenterFields);

        // default delivery fields
        Map<Enum<?>, String> deliveryFields = new HashMap<>(DeliveryField.values().length);
        deliveryFields.put(DeliveryField.DELIVERY_DATE, fromXorChars(toXorChars("")));
        deliveryFields.put(DeliveryField.CLIENT_REGISTRATION_ID, fromXorChars(toXorChars("")));
        deliveryFields.put(DeliveryField.REGISTRATION_ID, fromXorChars(toXorChars("")));
        // This value is a plain literal and does not go through the two transform helpers.
        deliveryFields.put(DeliveryField.POOLED_BREAK_TIME_REMAINING, "");
        defaultValues.put(ProfileSection.DELIVERY, deliveryFields);

        // default exam fields
        Map<Enum<?>, String> examFields = new HashMap<>(ExamField.values().length);
        examFields.put(ExamField.CLIENT_ID, fromXorChars(toXorChars("")));
        examFields.put(ExamField.CLIENT_NAME, fromXorChars(toXorChars("")));
        examFields.put(ExamField.SCORE_REPORT_NUMBER, fromXorChars(toXorChars("")));
        examFields.put(ExamField.SERIES_CODE, fromXorChars(toXorChars("")));
        examFields.put(ExamField.EXAM_TITLE, fromXorChars(toXorChars("")));
        defaultValues.put(ProfileSection.EXAM, examFields);
        
    }

    /**
     * Delegates with no XML element, so the result has every field of every section set to null.
     */
    @Override
    public Profile findProfile(String name) {
        return loadProfile(name, null);
    }

    /**
     * Loads the profile from the given XML element.
     *
     * @param name  the name of the profile to load
     * @param profileRoot  the element containing the profile, or {@code null} for an empty profile
     *
     * @return  the loaded profile
     */
    public static Profile loadProfile(String name, Element profileRoot) {
        // Only the name is checked here; a null profileRoot is allowed and means nothing was
        // saved.
        Validator.notNull(profileRootLookupKeyMissing, name);

        Profile profile = new MapProfile(name);

        for (ProfileSection section : ProfileSection.values()) {
            // Every field is seeded with null in getFields order, so the profile lists each field
            // of the section, and saved values overwrite entries in place without changing that
            // order.
            Map<Enum<?>, String> values = new LinkedHashMap<>(section.getFields().size());

            for (Enum<?> subKey : section.getFields()) {
                values.put(subKey, null);
            }

            // load the saved values
            if (profileRoot != null) {
                // Section elements are matched by the section's toString, the same name
                // writeProfile uses when it creates them.
                Element root = XMLUtil.getChildElement(profileRoot, section.toString());

                if (root != null) {
                    NodeList fieldNodes = root.getChildNodes();

                    // The instanceof check skips non-element children such as whitespace text or
                    // comments.
                    for (int i = 0; i < fieldNodes.getLength(); i++) {
                        Node node = fieldNodes.item(i);

                        if (node instanceof Element) {
                            Element element = (Element) node;
                            String value = element.getTextContent();

                            // The field key comes from the element's tag name; if two elements map
                            // to the same field, the later one in document order wins because put
                            // overwrites.
                            values.put(section.getFieldFromString(element.getNodeName()), value);
                        }
                    }
                }
            }

            profile.setValues(section, values);
        }

        return profile;
    }

    @Override
    public Profile getActiveProfile() {
        // Starts from an all-null profile whose name is an empty string, then replaces every
        // section's map, so nothing is read from disk.
        Profile stateProfile = findProfile("");

        for (ProfileSection section : ProfileSection.values()) {
            Map<Enum<?>, String> values = defaultValues.get(section);
            Map<Enum<?>, String> sectionValues = new LinkedHashMap<>(section.getFields().size());

            // fill in the default values
            for (Enum<?> field : section.getFields()) {
                String value = values.get(field);
                // Fields missing from the defaults table become an empty string rather than null,
                // unlike in loadProfile.
                sectionValues.put(field, value == null? "" : value);
            }

            stateProfile.setValues(section, sectionValues);
        }

        return stateProfile;
    }
    
    @Override
    public Profile openProfile(File path, String name) {
        // The existence check below runs outside the try, so its IllegalArgumentException reaches
        // the caller unwrapped.
        Validator.notNull(exists, path);
        Validator.notNull(profileRootLookupKeyMissing, name);

        if (!path.exists()) {
            throw new IllegalArgumentException(profileFileDoesntExist + path.getAbsolutePath());
        }

        try {
            Document doc = XMLUtil.fileToDocument(path, false, false);
            // An empty document, or one with no profile element carrying this name, gives a null
            // root and so an all-null profile instead of an error.
            Element profileRoot = doc.getDocumentElement() == null? null :
                    XMLUtil.getChildElementWithAttributeValue(doc.getDocumentElement(), profileElementName,
                            idAttributeName, name);

            return loadProfile(name, profileRoot);
        } catch (Exception e) {
            // Any failure during parsing, lookup or loading reaches the caller as an
            // IllegalStateException with the cause attached.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Collection<Profile> listProfiles(File path) {
        Validator.notNull(exists, path);

        // Unlike openProfile, a missing file is not an error here and gives an empty list.
        if (!path.exists()) {
            return Collections.emptyList();
        }

        Collection<Profile> list = new LinkedList<>();

        try {
            Document doc = XMLUtil.fileToDocument(path, false, false);

            for (Element e : XMLUtil.getChildElements(doc.getDocumentElement(), profileElementName)) {
                // The profile name is taken from the element's name attribute; under the DOM API
                // an element without that attribute gives an empty-string name.
                list.add(loadProfile(e.getAttribute(idAttributeName), e));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        return list;
    }

    @Override
    public void removeProfile(File path, String name) {
        Validator.notNull(exists, path);
        Validator.notNull(profileRootLookupKeyMissing, name);

        if (!path.exists()) {
            throw new IllegalArgumentException(profileFileDoesntExist + path.getAbsolutePath());
        }

        try {
            Document doc = XMLUtil.fileToDocument(path, false, false);

            // An empty document is left as it is; otherwise the file is written back even when no
            // profile matched.
            if (doc.getDocumentElement() == null) {
                return;
            }

            Element profileRoot = XMLUtil.getChildElementWithAttributeValue(doc.getDocumentElement(), profileElementName,
                    idAttributeName, name);

            if (profileRoot != null) {
                // Removes the profile element together with all of its section and field elements.
                doc.getDocumentElement().removeChild(profileRoot);
            }

            XMLUtil.documentToFile(doc, path);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void exportProfile(File path, String oldName, String newName) {
        Validator.notNull(exists, path);
        // oldName is checked with notEmpty, while newName is checked only with notNull.
        Validator.notEmpty(oldNameLabel, oldName);
        Validator.notNull(newNameLabel, newName);

        if (!path.exists()) {
            throw new IllegalArgumentException(profileFileDoesntExist + path.getAbsolutePath());
        }

        try {
            Document doc = XMLUtil.fileToDocument(path, false, false);

            if (doc.getDocumentElement() == null) {
                return;
            }

            Element profileToExport = XMLUtil.getChildElementWithAttributeValue(
                    doc.getDocumentElement(), profileElementName, idAttributeName, oldName);

            if (profileToExport != null) {
                // Renames the matching profile in the same file by rewriting its name attribute,
                // and no copy is made; for example, oldName "a" and newName "b" leave a single
                // profile, now named "b".
                profileToExport.setAttribute(idAttributeName, newName);
            }

            // If no profile had oldName, the unchanged document is still written back.
            XMLUtil.documentToFile(doc, path);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void importProfile(File path, Profile toWrite) {
        Validator.notNull(exists, path);
        Validator.notNull(profileElementName, toWrite);

        try {
            // A missing file is not an error here: a fresh document is created, and the file is
            // written at the end.
            Document doc = path.exists()? XMLUtil.fileToDocument(path, false, false) : XMLUtil.newDocument();

            if (doc.getDocumentElement() == null) {
                // A new or empty document gets a root element so that profile elements have a
                // parent.
                doc.appendChild(doc.createElement(profileRootName));
            }

            Node parent = doc.getDocumentElement();
            Element profileRoot = XMLUtil.getChildElementWithAttributeValue(parent, profileElementName,
                    idAttributeName, toWrite.getName());

            // When the name is new, a profile element is appended; otherwise the existing element
            // is reused and writeProfile merges into it.
            if (profileRoot == null) {
                profileRoot = doc.createElement(profileElementName);
                profileRoot.setAttribute(idAttributeName, toWrite.getName());
                parent.appendChild(profileRoot);
            }

            writeProfile(doc, profileRoot, toWrite);
            // The file is written only after all DOM changes, so an exception inside writeProfile
            // leaves the file as it was.
            XMLUtil.documentToFile(doc, path);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the supplied profile to XML.
     *
     * @param doc  the {@link Document} to write to
     * @param root  the {@link Node} under which the profile should be written
     * @param toWrite  the {@link Profile} to write
     */
    public static void writeProfile(Document doc, Node root, Profile toWrite) {
        Validator.notNull(existsIn, doc);
        Validator.notNull(profileRootParent, root);
        Validator.notNull(profileElementName, toWrite);

        for (ProfileSection section : ProfileSection.values()) {
            // Existing section and field elements are reused, so fields that toWrite does not list
            // keep their saved values and the write merges rather than replaces.
            Element profileRoot = XMLUtil.getChildElement(root, section.toString());

            if (profileRoot == null) {
                profileRoot = doc.createElement(section.toString());
                root.appendChild(profileRoot);
            }

            for (Map.Entry<Enum<?>, String> e : toWrite.getValues(section).entrySet()) {
                Element fieldRoot = XMLUtil.getChildElement(profileRoot, e.getKey().toString());

                if (fieldRoot == null) {
                    fieldRoot = doc.createElement(e.getKey().toString());
                    profileRoot.appendChild(fieldRoot);
                }

                // A null value deletes the field element, including one just created above, so a
                // null field leaves no element and loadProfile reads it back as null.
                if (e.getValue() == null) {
                    profileRoot.removeChild(fieldRoot);
                } else {
                    // Under the DOM API, setTextContent replaces every child of the field element
                    // with a single text node.
                    fieldRoot.setTextContent(e.getValue());
                }
            }
        }
    }

    /**
     * First step of the string decoding: a single-character string has its character xored
     * with 0x66; longer strings are returned unchanged as a char array.
     *
     * @param s The string to convert into a char array
     * @return The char array
     */
    private static char[] toXorChars(String s) {
        // String.toCharArray returns a newly allocated array, so the in-place changes here and in
        // fromXorChars never touch the source string.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 102);
        }

        return chars;
    }

    /**
     * Second step of the string decoding: xors every char with a key that cycles through
     * five values and returns the interned result.
     *
     * @param c The char array to transform into a string
     * @return The transformed string.
     */
    private static String fromXorChars(char[] c) {
        for (int i = 0; i < c.length; ++i) {
            // The key depends only on i % 5: indices 0 to 4 use 45, 75, 120, 71 and 102, and the
            // cycle then repeats, so index 7 uses 120; the array is changed in place.
            c[i] = (char) (c[i] ^ ((char) (((i % 5) == 0)? 45 : (((i % 5) == 1)? 75 :
                    ((((i % 5) == 2)? 120 : (((i % 5) == 3)? 71 : 102)))))));
        }

        // Interning makes equal results share one String instance.
        return new String(c).intern();
    }

    /**
     * These constants are initialised in textual order after the static block; that block only
     * calls the helpers, so it does not depend on them.
     */
    private static final String   profileRootParent              = fromXorChars(toXorChars(""));
    private static final String   profileRootLookupKeyMissing    = fromXorChars(toXorChars(""));
    private static final String   profileFileDoesntExist         = fromXorChars(toXorChars(""));
    private static final String   profileRootName                = fromXorChars(toXorChars("]9\027!\017A.\013")); // "profiles"
    private static final String   profileElementName             = fromXorChars(toXorChars("]9\027!\017A.")); // "profile"
    private static final String   idAttributeName                = fromXorChars(toXorChars("C*\025\"")); // "name"
    private static final String   existsIn                       = fromXorChars(toXorChars(""));
    private static final String   exists                         = fromXorChars(toXorChars(""));
    private static final String   oldNameLabel                   = fromXorChars(toXorChars(""));
    private static final String   newNameLabel                   = fromXorChars(toXorChars(""));
}
