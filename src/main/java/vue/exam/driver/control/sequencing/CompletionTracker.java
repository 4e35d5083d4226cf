package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.items.ExhibitItem;

/**
 * Tracks which exhibits of an item the candidate viewed, and whether every
 * exhibit that has to be viewed completely was.
 */
final class CompletionTracker
{
    private final boolean allExhibits;
    private final Map<String, ExhibitItem> exhibits = new LinkedHashMap<String, ExhibitItem>();
    private final Set<String> viewed = new HashSet<String>();

    /**
     * @param allExhibits true when every exhibit has to be viewed completely,
     * whatever it says itself
     */
    CompletionTracker(boolean allExhibits)
    {
        this.allExhibits = allExhibits;
    }

    void addSelection(ExhibitItem exhibit)
    {
        Validator.notNull("exhibit", exhibit);
        exhibits.put(exhibit.getContentName(), exhibit);
    }

    void addResponse(String exhibitName)
    {
        Validator.notNull("exhibitName", exhibitName);
        viewed.add(exhibitName);
    }

    boolean isComplete()
    {
        for (ExhibitItem exhibit : exhibits.values()) {
            if ((allExhibits || exhibit.isViewCompletely()) && !viewed.contains(exhibit.getContentName())) {
                return false;
            }
        }
        return true;
    }
}
