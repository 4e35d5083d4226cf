/*
 * Builds an HTML page of the delivery's state for a debug view: a header with the exam title, its
 * name and its delivered and answered counts, then one line per item, and a table of the current
 * item's responses when there is a current item. Every model text is HTML-escaped, and a null text
 * becomes empty.
 */
package vue.exam.driver.ui.debug;

import org.apache.commons.lang.StringEscapeUtils;

import vue.exam.core.script.api.ImmutableItem;
import vue.exam.core.script.api.ImmutableResponse;
import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.driver.ui.HtmlRenderer;

/**
 * Renders the state of the delivery for the debug window: the exam, the items delivered with their marks, and the
 * current item with its responses and their values.
 */
public final class DeliveryStateRenderer implements HtmlRenderer<ImmutableSystem> {

	@Override
	public StringBuilder render(final ImmutableSystem system) {
		final StringBuilder html = new StringBuilder("<html><body>");
		final ImmutableSection exam = system.getAssessment();
		html.append("<b>").append(escape(system.getExamInformation().getTitle())).append("</b> (")
				.append(escape(exam.getName())).append(")<br>Delivered ").append(exam.getDeliveredCount())
				.append(", answered ").append(exam.getAnsweredCount()).append("<br>");
		final ImmutableItem current = system.getCurrentItem();
		for (final ImmutableItem item : exam.getItems()) {
			// The current item is matched by name rather than by identity; with no current item,
			// no line is bold.
			final boolean isCurrent = current != null && item.getName().equals(current.getName());
			html.append(isCurrent ? "<b>" : "").append(escape(item.getName())).append(item.isAnswered() ? " answered" : "")
					.append(item.isSkipped() ? " skipped" : "").append(isCurrent ? "</b>" : "").append("<br>");
		}
		// The response table is added only when an item is current.
		if (current != null) {
			html.append("<hr><b>").append(escape(current.getName())).append("</b><table>");
			for (final ImmutableResponse response : current.getResponses()) {
				html.append("<tr><td>").append(escape(response.getName())).append("</td><td>")
						.append(escape(response.getResponseValue())).append("</td></tr>");
			}
			html.append("</table>");
		}
		return html.append("</body></html>");
	}

	private static String escape(final String text) {
		// Mapping null to an empty string turns an absent name or value into a blank cell rather
		// than the word "null".
		return text == null ? "" : StringEscapeUtils.escapeHtml(text);
	}
}
