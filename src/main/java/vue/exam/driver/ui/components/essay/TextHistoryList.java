/*
 * Keeps TextProvider instances in an ordered list with no duplicates and drains them newest first,
 * back to a given provider. isTracked, track and collectTextUntil all read or change the same
 * list.
 */
package vue.exam.driver.ui.components.essay;

import java.util.ArrayList;
import java.util.List;

class TextHistoryList implements TextHistory {

    /**
     * The constructor is private, so only code inside this class can create an instance.
     */
    private TextHistoryList() {
    }

    @Override
    public boolean isTracked(final TextProvider provider) {
        return items.contains(provider);
    }

    @Override
    public void track(final TextProvider provider) {
        // A provider already present is skipped, so each provider appears at most once;
        // contains(), and so equals(), decides whether two providers are the same.
        if (!isTracked(provider)) {
            items.add(provider);
        }
    }

    /**
     * Collect old symbols until the specified provider.
     */
    @Override
    public String collectTextUntil(final TextProvider provider) {
        final StringBuilder builder = new StringBuilder();
        if (isTracked(provider)) {
            // pop providers from the newest back to the specified one
            for (int i = items.size() - 1; i >= 0; i--) {
                final TextProvider item = items.remove(i);
                builder.append(item.getEmptyText());
                if (item.equals(provider)) {
                    break;
                }
            }
        }
        return builder.toString();
    }

    private List<TextProvider> items = new ArrayList<TextProvider>();

}
