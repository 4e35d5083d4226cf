package vue.exam.driver.control.providers.appstore;

import java.util.SortedSet;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ServiceProvider;

/**
 * The applications authored for the assessment, its sections and its items.
 *
 * @see DefaultApplicationStore
 */
public interface ApplicationStore extends ServiceProvider {

    /**
     * @param item an item node
     * @return the applications of the item, with those of the enclosing parts
     */
    SortedSet<Application> getApplicationsFor(ContentNode item);

    /**
     * @return the descriptors of the applications authored on the store's own node
     */
    SortedSet<ApplicationDescriptor> getDescriptors();
}
