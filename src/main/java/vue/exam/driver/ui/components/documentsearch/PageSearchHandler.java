package vue.exam.driver.ui.components.documentsearch;

import com.vue.util.Validator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the texts of one page: its parts are searched one after the other, forward or
 * backward as the search information says.
 */
public final class PageSearchHandler implements SearchResultHandler {

	private final String name;
	private final List<SearchResultHandler> parts;
	private int current = -1;

	/**
	 * @param name the name of the page
	 * @param parts the handlers of the searchable texts of the page, in page order
	 */
	public PageSearchHandler(final String name, final List<? extends SearchResultHandler> parts) {
		Validator.notNull("parts", parts);
		this.name = name;
		this.parts = new ArrayList<SearchResultHandler>(parts);
	}

	/**
	 * @return the name of the page
	 */
	public String getName() {
		return name;
	}

	@Override
	public boolean highlightMatch(final DocumentSearchInfo searchInfo, final Color highlightColor) {
		if (parts.isEmpty()) {
			return false;
		}
		final boolean forward = DocumentSearchInfo.SearchDirection.FORWARD.equals(searchInfo.getSearchDirection());
		if (searchInfo.isNewSearch() || current < 0) {
			clearHighlight();
			current = forward ? 0 : parts.size() - 1;
			searchInfo.setNewSearch(true);
		}
		while (current >= 0 && current < parts.size()) {
			if (parts.get(current).highlightMatch(searchInfo, highlightColor)) {
				return true;
			}
			parts.get(current).clearHighlight();
			current += forward ? 1 : -1;
			searchInfo.setNewSearch(true);
		}
		current = -1;
		return false;
	}

	@Override
	public void clearHighlight() {
		for (final SearchResultHandler part : parts) {
			part.clearHighlight();
		}
		current = -1;
	}
}
