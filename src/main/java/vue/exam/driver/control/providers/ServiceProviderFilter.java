package vue.exam.driver.control.providers;

/**
 * Implementations can be used by clients to filter out undesired candidates.
 */
public interface ServiceProviderFilter {

	boolean accept(ControlProvider candidate);

	ServiceProviderFilter ACCEPT_ALL = new ServiceProviderFilter() {
		@Override
		public boolean accept(final ControlProvider candidate) {
			return true;
		}
	};
}
