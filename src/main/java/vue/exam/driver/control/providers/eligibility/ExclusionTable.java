package vue.exam.driver.control.providers.eligibility;

import com.vue.util.Validator;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The exclusions recorded by content name and by revision GUID: a node's exclusions are those
 * recorded under its name together with those recorded under its GUID.
 */
final class ExclusionTable
{
	private final Map<String, Set<Exclusion>> byName = new HashMap<String, Set<Exclusion>>();
	private final Map<String, Set<Exclusion>> byGuid = new HashMap<String, Set<Exclusion>>();

	/**
	 * Records an exclusion; under the GUID when it is known, otherwise under the name.
	 *
	 * @param name the content name
	 * @param guid the revision GUID, or <code>null</code>
	 * @param exclusion the exclusion
	 */
	synchronized void add(String name, String guid, Exclusion exclusion)
	{
		Validator.notEmpty("name", name);
		Validator.notNull("exclusion", exclusion);
		Map<String, Set<Exclusion>> table = guid == null ? byName : byGuid;
		String key = guid == null ? name : guid.toUpperCase();
		Set<Exclusion> set = table.get(key);
		if (set == null)
		{
			set = EnumSet.noneOf(Exclusion.class);
			table.put(key, set);
		}
		set.add(exclusion);
	}

	/**
	 * @param name the content name
	 * @param guid the revision GUID, or <code>null</code>
	 * @return the exclusions of the node, never <code>null</code>
	 */
	synchronized EligibilityState lookup(String name, String guid)
	{
		Set<Exclusion> result = EnumSet.noneOf(Exclusion.class);
		if (name != null && byName.containsKey(name))
		{
			result.addAll(byName.get(name));
		}
		if (guid != null && byGuid.containsKey(guid.toUpperCase()))
		{
			result.addAll(byGuid.get(guid.toUpperCase()));
		}
		return new EligibilityState(result);
	}
}
