package vue.exam.core.content;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named record of metadata of an {@link ExamStore} or one of its object banks, with named values.
 */
public final class MetadataRecord {

	private final MetadataType type;
	private final ExamStore.ObjectBank bank;
	private final String name;
	private final Map<String, Object> values;

	/**
	 * @param bank the object bank the record belongs to, or <code>null</code> for the store itself
	 */
	public MetadataRecord(MetadataType type, ExamStore.ObjectBank bank, String name, Map<String, Object> values) {
		Validator.notNull("type", type);
		Validator.notNull("name", name);
		this.type = type;
		this.bank = bank;
		this.name = name;
		this.values = new LinkedHashMap<String, Object>(values);
	}

	public MetadataType getType() {
		return type;
	}

	/**
	 * Returns the object bank the record belongs to, or <code>null</code> for the store itself.
	 */
	public ExamStore.ObjectBank getBank() {
		return bank;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the named value, or <code>null</code>.
	 */
	public Object getValue(String valueName) {
		return values.get(valueName);
	}

	/**
	 * Returns all values by name (read-only).
	 */
	public Map<String, Object> getValues() {
		return Collections.unmodifiableMap(values);
	}

	@Override
	public String toString() {
		return type + " " + name + values;
	}
}
