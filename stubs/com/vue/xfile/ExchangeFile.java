/* Stand-in for the vendor's com.vue.xfile.ExchangeFile: a text file of named sections of records.
 * Form (UTF-8 text, one item a line, every value a double-quoted string in which \ escapes \, ", newline
 * as \n and carriage return as \r):
 *   !XF "file type"
 *   ["section name","section type"]      (the type may be left out)
 *   @"field 1","field 2",...             (only in a table section: its field names)
 *   "record name","value 1","value 2"    (one line a record)
 * Blank lines and lines starting with # are skipped. */
package com.vue.xfile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExchangeFile {

	/** The first characters of an exchange file. */
	public static final String MAGIC = "!XF";

	private final String name;
	private String type;
	private final List<String> sectionOrder;
	private final Map<String, ExchangeFileSection> sections = new LinkedHashMap<String, ExchangeFileSection>();

	public ExchangeFile(String name) {
		this(name, null, null);
	}

	/**
	 * @param name the file's name
	 * @param type the file's type
	 * @param sectionOrder names of the sections that are written first, in this order; may be null
	 */
	public ExchangeFile(String name, String type, String[] sectionOrder) {
		this.name = name;
		this.type = type;
		this.sectionOrder = sectionOrder == null ? new ArrayList<String>() : Arrays.asList(sectionOrder.clone());
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/** The named section, or null. */
	public ExchangeFileSection getSection(String sectionName) {
		return sections.get(sectionName);
	}

	/** Adds the section, replacing a section of the same name. */
	public void putSection(ExchangeFileSection section) {
		sections.put(section.getName(), section);
	}

	public Collection<ExchangeFileSection> getSections() {
		return new ArrayList<ExchangeFileSection>(sections.values());
	}

	/** Replaces this file's sections with those read from the reader. */
	public void read(BufferedReader reader) throws IOException, ExchangeFileException {
		sections.clear();
		ExchangeFileSection current = null;
		String[] pendingHeader = null;
		boolean headerSeen = false;
		int lineNumber = 0;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			lineNumber++;
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (!headerSeen) {
				if (!line.startsWith(MAGIC)) {
					throw new ExchangeFileException(name + " is not an exchange file");
				}
				List<String> values = parseValues(line.substring(MAGIC.length()).trim(), lineNumber);
				type = values.isEmpty() ? null : values.get(0);
				headerSeen = true;
				continue;
			}
			if (line.startsWith("[")) {
				if (!line.endsWith("]")) {
					throw new ExchangeFileException("line " + lineNumber + ": unclosed section header");
				}
				current = null;
				List<String> values = parseValues(line.substring(1, line.length() - 1), lineNumber);
				if (values.isEmpty()) {
					throw new ExchangeFileException("line " + lineNumber + ": section without a name");
				}
				pendingHeader = new String[] { values.get(0), values.size() > 1 ? values.get(1) : null };
				continue;
			}
			if (pendingHeader == null && current == null) {
				throw new ExchangeFileException("line " + lineNumber + ": record outside a section");
			}
			if (line.startsWith("@")) {
				if (pendingHeader == null) {
					throw new ExchangeFileException("line " + lineNumber + ": field names after the first record");
				}
				List<String> fields = parseValues(line.substring(1), lineNumber);
				current = new ExchangeFileSection(this, pendingHeader[0], pendingHeader[1],
						fields.toArray(new String[fields.size()]));
				putSection(current);
				pendingHeader = null;
				continue;
			}
			if (pendingHeader != null) {
				current = new ExchangeFileSection(this, pendingHeader[0], pendingHeader[1], null);
				putSection(current);
				pendingHeader = null;
			}
			List<String> values = parseValues(line, lineNumber);
			if (values.isEmpty()) {
				throw new ExchangeFileException("line " + lineNumber + ": record without a name");
			}
			current.appendRecord(values.get(0), values.subList(1, values.size()));
		}
		if (pendingHeader != null) {
			putSection(new ExchangeFileSection(this, pendingHeader[0], pendingHeader[1], null));
		}
		if (!headerSeen) {
			throw new ExchangeFileException(name + " is empty");
		}
	}

	/** Writes the file: the sections named at construction first, the others in the order they were put. */
	public void write(BufferedWriter writer) throws IOException, ExchangeFileException {
		writer.write(MAGIC);
		writer.write(' ');
		writer.write(quote(type == null ? "" : type));
		writer.newLine();
		List<ExchangeFileSection> ordered = new ArrayList<ExchangeFileSection>();
		for (String sectionName : sectionOrder) {
			if (sections.containsKey(sectionName)) {
				ordered.add(sections.get(sectionName));
			}
		}
		for (ExchangeFileSection section : sections.values()) {
			if (!ordered.contains(section)) {
				ordered.add(section);
			}
		}
		for (ExchangeFileSection section : ordered) {
			writer.write('[');
			writer.write(quote(section.getName()));
			if (section.getType() != null) {
				writer.write(',');
				writer.write(quote(section.getType()));
			}
			writer.write(']');
			writer.newLine();
			if (section.getFieldNames() != null) {
				writer.write('@');
				writeValues(writer, section.getFieldNames());
				writer.newLine();
			}
			for (java.util.Iterator<ExchangeFileRecord> it = section.getRecords(); it.hasNext();) {
				ExchangeFileRecord record = it.next();
				writer.write(quote(record.getName()));
				for (String value : record.getFields()) {
					writer.write(',');
					writer.write(quote(value));
				}
				writer.newLine();
			}
		}
		writer.flush();
	}

	private static void writeValues(BufferedWriter writer, String[] values) throws IOException {
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				writer.write(',');
			}
			writer.write(quote(values[i]));
		}
	}

	static String quote(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2).append('"');
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** Parses a comma separated list of quoted values. */
	static List<String> parseValues(String text, int lineNumber) throws ExchangeFileException {
		List<String> values = new ArrayList<String>();
		int i = 0;
		int n = text.length();
		while (i < n) {
			while (i < n && text.charAt(i) == ' ') {
				i++;
			}
			if (i >= n) {
				break;
			}
			if (text.charAt(i) != '"') {
				throw new ExchangeFileException("line " + lineNumber + ": value not quoted at column " + (i + 1));
			}
			StringBuilder sb = new StringBuilder();
			i++;
			boolean closed = false;
			while (i < n) {
				char c = text.charAt(i++);
				if (c == '"') {
					closed = true;
					break;
				}
				if (c == '\\' && i < n) {
					char e = text.charAt(i++);
					sb.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e);
				} else {
					sb.append(c);
				}
			}
			if (!closed) {
				throw new ExchangeFileException("line " + lineNumber + ": unclosed quote");
			}
			values.add(sb.toString());
			while (i < n && text.charAt(i) == ' ') {
				i++;
			}
			if (i < n) {
				if (text.charAt(i) != ',') {
					throw new ExchangeFileException("line " + lineNumber + ": ',' expected at column " + (i + 1));
				}
				i++;
			}
		}
		return values;
	}
}
