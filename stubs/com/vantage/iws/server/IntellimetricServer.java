/* Stand-in for Vantage Learning's IntelliMetric essay scoring server (reached through the IWS web service in a
 * real delivery; no registry serves it). Called in-process, it scores an essay from the text itself: five
 * dimension scores from 1 to 6 (focus: length; content: distinct words; organization: paragraphs; language:
 * word length; mechanics: sentences that start with a capital) and the holistic score, their rounded mean.
 * An essay sent as HTML is scored by its text: the markup left out, a line break a new line and a blank line or
 * the end of a paragraph a paragraph break. The same essay always gets the same scores. */
package com.vantage.iws.server;

import com.vantage.iws.IntellimetricResult;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringEscapeUtils;

public class IntellimetricServer {

	/** The code of a scored essay, and of an essay without flag. */
	public static final String OK = "OK";
	/** The result code of a request without prompt code. */
	public static final String NO_PROMPT = "NO_PROMPT";
	/** The flag of an essay without words. */
	public static final String BLANK = "BLANK";
	/** The flag of an essay too short to be scored. */
	public static final String TOO_SHORT = "TOO_SHORT";
	/** The fewest words an essay is scored with. */
	public static final int MIN_WORDS = 10;

	/**
	 * Scores an essay.
	 *
	 * @param command the IWS command (every command scores)
	 * @param promptCode the code of the prompt the essay answers
	 * @param essayText the essay
	 * @return the result: code, flag, essay id, holistic score and the five dimension scores
	 */
	public IntellimetricResult score(String command, String promptCode, String essayText) {
		String text = essayText == null ? "" : essayText;
		String id = UUID.nameUUIDFromBytes((command + '\n' + promptCode + '\n' + text).getBytes(StandardCharsets.UTF_8))
				.toString();
		if (promptCode == null || promptCode.trim().isEmpty()) {
			return new IntellimetricResult(NO_PROMPT, OK, id, 0.0, new double[5]);
		}
		text = StringEscapeUtils.unescapeXml(text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("(?i)</p\\s*>", "\n\n")
				.replaceAll("<[^>]*>", ""));
		String[] words = text.trim().isEmpty() ? new String[0] : text.trim().split("[^\\p{L}\\p{N}']+");
		if (words.length == 0) {
			return new IntellimetricResult(OK, BLANK, id, 0.0, new double[5]);
		}
		if (words.length < MIN_WORDS) {
			return new IntellimetricResult(OK, TOO_SHORT, id, 0.0, new double[5]);
		}
		Set<String> distinct = new HashSet<String>();
		int letters = 0;
		for (String word : words) {
			distinct.add(word.toLowerCase());
			letters += word.length();
		}
		String[] sentences = text.trim().split("(?<=[.!?])\\s+");
		int capitalized = 0;
		for (String sentence : sentences) {
			if (!sentence.isEmpty() && Character.isUpperCase(sentence.charAt(0))) {
				capitalized++;
			}
		}
		int paragraphs = text.trim().split("\\n\\s*\\n").length;
		double[] dimensions = {
				scale(words.length / 250.0),
				scale(distinct.size() / 150.0),
				scale(paragraphs / 4.0),
				scale((letters / (double) words.length - 3.0) / 2.5),
				scale(capitalized / (double) sentences.length) };
		double sum = 0;
		for (double dimension : dimensions) {
			sum += dimension;
		}
		return new IntellimetricResult(OK, OK, id, Math.round(sum / dimensions.length), dimensions);
	}

	/** @return 1 + 5 * share, the share taken within 0..1, rounded to a whole score */
	private static double scale(double share) {
		return Math.round(1.0 + 5.0 * Math.max(0.0, Math.min(1.0, share)));
	}
}
