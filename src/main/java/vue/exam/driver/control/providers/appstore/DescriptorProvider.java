package vue.exam.driver.control.providers.appstore;

/**
 * Builds the descriptor of an application node.
 *
 * @see BaseApplicationDescriptor
 */
public interface DescriptorProvider {

    /**
     * @return the descriptor, with the node's icons applied
     */
    ApplicationDescriptor describe();
}
