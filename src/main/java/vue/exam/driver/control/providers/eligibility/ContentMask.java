package vue.exam.driver.control.providers.eligibility;

import com.vue.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The content excluded from selection before the delivery starts: the entries of the mask files
 * (content the candidate must not get) and the exposures of an earlier, interrupted run (read from
 * the restart exposure file). While the delivery runs, the exposures it reports are added and, when
 * supported, written to the restart exposure file.
 *
 * @see EligibilityEvaluator#initialize(ContentMask)
 */
public class ContentMask
{
	private static final Logger LOG = Logger.getLogger(ContentMask.class);

	private final ContentMaskSerializer serializer;
	private final List<ContentMaskEntry> entries = new ArrayList<ContentMaskEntry>();
	private final Map<String, ContentMaskEntry> exposed = new LinkedHashMap<String, ContentMaskEntry>();
	private Map<String, Integer> sourceToVersion = Collections.emptyMap();
	private boolean restartExposureFileSupported;
	private File restartExposureFile;

	/**
	 * @param serializer writes the restart exposure file
	 */
	public ContentMask(ContentMaskSerializer serializer)
	{
		Validator.notNull("serializer", serializer);
		this.serializer = serializer;
	}

	/**
	 * Adds an entry of a mask file.
	 */
	public synchronized void addEntry(ContentMaskEntry entry)
	{
		Validator.notNull("entry", entry);
		entries.add(entry);
	}

	/**
	 * Adds an exposure of an earlier run; one recorded for another version of its source is skipped.
	 */
	public synchronized void addExposedEntry(ContentMaskEntry entry)
	{
		Validator.notNull("entry", entry);
		Integer current = entry.getSource() == null ? null : sourceToVersion.get(entry.getSource());
		if (current != null && entry.getVersion() != null && !current.equals(entry.getVersion()))
		{
			LOG.info("exposure of " + entry.getName() + " skipped: recorded for version " + entry.getVersion()
					+ " of " + entry.getSource() + ", delivering version " + current);
			return;
		}
		exposed.put(entry.getName(), entry);
	}

	/**
	 * @return the entries of the mask files (read-only copy)
	 */
	public synchronized List<ContentMaskEntry> getEntries()
	{
		return Collections.unmodifiableList(new ArrayList<ContentMaskEntry>(entries));
	}

	/**
	 * @return the exposed content, removed from selection (read-only copy)
	 */
	public synchronized List<ContentMaskEntry> getRemovals()
	{
		return Collections.unmodifiableList(new ArrayList<ContentMaskEntry>(exposed.values()));
	}

	public synchronized void setRestartExposureFileSupported(boolean supported)
	{
		this.restartExposureFileSupported = supported;
	}

	public synchronized void setRestartExposureFile(File file)
	{
		this.restartExposureFile = file;
	}

	/**
	 * @param sourceToVersion the version of each source (object bank) delivered
	 */
	public synchronized void setSourceToVersion(Map<String, Integer> sourceToVersion)
	{
		Validator.notNull("sourceToVersion", sourceToVersion);
		this.sourceToVersion = new HashMap<String, Integer>(sourceToVersion);
	}

	/**
	 * Replaces the exposed content and writes it to the restart exposure file when supported.
	 *
	 * @param exposures the names (or GUIDs) of the exposed nodes, with their sources
	 */
	public synchronized void setExposedEntries(Map<String, String> exposures)
	{
		Validator.notNull("exposures", exposures);
		exposed.clear();
		record(exposures);
		save();
	}

	/**
	 * Adds the exposures reported by the delivery and writes the restart exposure file when they
	 * changed and it is supported.
	 *
	 * @param exposures the names (or GUIDs) of the exposed and selected nodes, with their sources
	 */
	public synchronized void submitResponses(Map<String, String> exposures)
	{
		Validator.notNull("exposures", exposures);
		if (record(exposures))
		{
			save();
		}
	}

	private boolean record(Map<String, String> exposures)
	{
		boolean changed = false;
		for (Map.Entry<String, String> exposure : exposures.entrySet())
		{
			if (!exposed.containsKey(exposure.getKey()))
			{
				String source = exposure.getValue();
				exposed.put(exposure.getKey(), new ContentMaskEntry(exposure.getKey(), Exclusion.SELECTED, null, source,
						source == null ? null : sourceToVersion.get(source)));
				changed = true;
			}
		}
		return changed;
	}

	private void save()
	{
		if (restartExposureFileSupported && restartExposureFile != null)
		{
			serializer.write(restartExposureFile, exposed.values());
		}
	}
}
