package vue.exam.core.ui.profile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A named candidate profile: the values of the fields of each {@link ProfileSection}.
 */
public interface Profile {

    /** The fields of the candidate. */
    enum UserField {
        FIRST_NAME, LAST_NAME, ADDRESS_LINE_1, ADDRESS_LINE_2, POSTAL_CODE, CITY, STATE, COUNTRY,
        CANDIDATE_PRIMARY_ID, CANDIDATE_SECONDARY_ID, PHONE
    }

    /** The fields of the test center. */
    enum TestCenterField {
        TEST_CENTER_ID
    }

    /**
     * The fields of the delivery; {@code ZOOM} is the candidate's zoom accommodation: the font size (points at
     * 96 dots an inch) the exam's text is shown at; {@code ACCOMMODATION} names the exam's accommodation the candidate
     * takes the exam with.
     */
    enum DeliveryField {
        DELIVERY_DATE, CLIENT_REGISTRATION_ID, REGISTRATION_ID, POOLED_BREAK_TIME_REMAINING, ZOOM, ACCOMMODATION
    }

    /** The fields of the exam. */
    enum ExamField {
        CLIENT_ID, CLIENT_NAME, SCORE_REPORT_NUMBER, SERIES_CODE, EXAM_TITLE
    }

    /**
     * The sections of a profile, each with its fields. The native demographics hold the candidate
     * fields as written in the candidate's native language.
     */
    enum ProfileSection {
        USER(UserField.values()),
        NATIVE_DEMOGRAPHICS(UserField.values()),
        TEST_CENTER(TestCenterField.values()),
        DELIVERY(DeliveryField.values()),
        EXAM(ExamField.values());

        private final List<Enum<?>> fields;

        private ProfileSection(Enum<?>[] fields) {
            this.fields = Collections.unmodifiableList(Arrays.asList(fields));
        }

        /**
         * @return the fields of this section, in order
         */
        public List<Enum<?>> getFields() {
            return fields;
        }

        /**
         * @param name the name of a field of this section
         * @return the field
         * @throws IllegalArgumentException if this section has no field of that name
         */
        public Enum<?> getFieldFromString(String name) {
            for (Enum<?> field : fields) {
                if (field.name().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Section " + name() + " has no field " + name);
        }
    }

    /**
     * @return the name of the profile
     */
    String getName();

    /**
     * @return the values of the fields of the section, by field, or null for a section never set
     */
    Map<Enum<?>, String> getValues(ProfileSection section);

    /**
     * Sets the values of the fields of the section.
     *
     * @param values a value (or null) for every field of the section
     */
    void setValues(ProfileSection section, Map<Enum<?>, String> values);
}
