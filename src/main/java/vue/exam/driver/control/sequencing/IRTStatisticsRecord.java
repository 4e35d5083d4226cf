package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.providers.MetadataStore;

/**
 * The IRT parameters of an item (three-parameter logistic model), read from
 * the item metadata: discrimination (a), difficulty (b) and guessing (c).
 */
public final class IRTStatisticsRecord
{
    /** Metadata key of the discrimination parameter. */
    public static final String DISCRIMINATION_KEY = "IRT_A";
    /** Metadata key of the difficulty parameter. */
    public static final String DIFFICULTY_KEY = "IRT_B";
    /** Metadata key of the guessing parameter. */
    public static final String GUESSING_KEY = "IRT_C";

    private final Double discrimination;
    private final Double difficulty;
    private final Double guessing;

    /**
     * Reads the parameters of an item from the metadata store.
     */
    public IRTStatisticsRecord(ContentKey item, MetadataStore store)
    {
        Validator.notNull("item", item);
        Validator.notNull("store", store);
        discrimination = toDouble(store.lookupValue(item, DISCRIMINATION_KEY));
        difficulty = toDouble(store.lookupValue(item, DIFFICULTY_KEY));
        guessing = toDouble(store.lookupValue(item, GUESSING_KEY));
    }

    /**
     * Reads the parameters of the item of a journal entry from the metadata
     * store of the entry's context.
     */
    public IRTStatisticsRecord(ItemJournalEntry entry)
    {
        this(entry.getItemReference().getKey(), entry.getContext().getProvider(MetadataStore.class));
    }

    private static Double toDouble(Object value)
    {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : Double.valueOf(text);
    }

    /** @return the discrimination (a), null when the metadata has none. */
    public Double getDiscrimination()
    {
        return discrimination;
    }

    /** @return the difficulty (b), null when the metadata has none. */
    public Double getDifficulty()
    {
        return difficulty;
    }

    /** @return the guessing factor (c), null when the metadata has none. */
    public Double getGuessing()
    {
        return guessing;
    }

    /** @return true when all three parameters are known. */
    public boolean isComplete()
    {
        return discrimination != null && difficulty != null && guessing != null;
    }

    /** @return the parameters as text, e.g. "a=1.2,b=-0.5,c=0.2". */
    @Override
    public String toString()
    {
        return "a=" + discrimination + ",b=" + difficulty + ",c=" + guessing;
    }
}
