package vue.exam.driver.control.providers.eligibility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes content mask files. A mask file is UTF-8 text with one entry a line, its fields
 * separated by tabs:
 * <pre>
 * EXCLUSION  NAME  [IDENTITY  [SOURCE  [VERSION]]]
 * </pre>
 * EXCLUSION is SELECTED or ENEMY, NAME the content name or revision GUID of the node, IDENTITY the
 * item's content name (defaults to NAME), SOURCE the object bank it comes from and VERSION the version
 * of that bank. Empty lines and lines starting with '#' are skipped.
 */
public class ContentMaskSerializer
{
	private static final String COMMENT = "#";

	/**
	 * @param file a mask file
	 * @return true if the file can be read and every line is a valid entry
	 */
	public boolean isValid(File file)
	{
		if (file == null || !file.isFile() || !file.canRead())
		{
			return false;
		}
		try
		{
			read(file);
			return true;
		} catch (IllegalStateException e)
		{
			return false;
		}
	}

	/**
	 * @param file a mask file
	 * @return its entries, in file order
	 * @throws IllegalStateException if the file cannot be read or holds an invalid line
	 */
	public List<ContentMaskEntry> read(File file)
	{
		List<ContentMaskEntry> entries = new ArrayList<ContentMaskEntry>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.UTF_8)))
		{
			String line;
			int number = 0;
			while ((line = in.readLine()) != null)
			{
				number++;
				if (line.trim().length() == 0 || line.startsWith(COMMENT))
				{
					continue;
				}
				entries.add(parse(line, file, number));
			}
		} catch (IOException e)
		{
			throw new IllegalStateException("cannot read content mask " + file, e);
		}
		return entries;
	}

	private static ContentMaskEntry parse(String line, File file, int number)
	{
		String[] fields = line.split("\t", -1);
		try
		{
			if (fields.length < 2 || fields.length > 5)
			{
				throw new IllegalArgumentException("2 to 5 fields expected");
			}
			Exclusion exclusion = Exclusion.valueOf(fields[0].trim());
			String identity = fields.length > 2 ? fields[2].trim() : null;
			String source = fields.length > 3 ? fields[3].trim() : null;
			Integer version = fields.length > 4 && fields[4].trim().length() > 0
					? Integer.valueOf(fields[4].trim()) : null;
			return new ContentMaskEntry(fields[1].trim(), exclusion, identity, source, version);
		} catch (IllegalArgumentException e)
		{
			throw new IllegalStateException("invalid content mask entry at " + file + ':' + number + ": " + line, e);
		}
	}

	/**
	 * Writes the entries, replacing the file.
	 *
	 * @param file the mask file
	 * @param entries the entries
	 * @throws IllegalStateException if the file cannot be written
	 */
	public void write(File file, Collection<ContentMaskEntry> entries)
	{
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			out.write(COMMENT + " content mask\n");
			for (ContentMaskEntry entry : entries)
			{
				out.write(entry.getExclusion().name() + '\t' + entry.getName() + '\t' + entry.getIdentity() + '\t'
						+ (entry.getSource() == null ? "" : entry.getSource()) + '\t'
						+ (entry.getVersion() == null ? "" : entry.getVersion().toString()) + '\n');
			}
		} catch (IOException e)
		{
			throw new IllegalStateException("cannot write content mask " + file, e);
		}
	}
}
