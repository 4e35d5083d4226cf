package vue.exam.driver.ui.generation.swix.conversion;

import vue.exam.core.resource.ResourceContainer;

/**
 * This interface defines something that can load a resource of given type
 * and key.
 *
 * @param <T> The type of resources this loader can handle.
 */
public interface ResourceLoader<T> {

    Class<T> getType();

    T load(ResourceContainer resources, String group, String key);
}
