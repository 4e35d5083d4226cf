package vue.exam.driver.ui.components;

import java.util.Comparator;

import vue.exam.driver.ui.controller.windows.WindowDescriptor;

class WindowDescriptorComparator implements Comparator<WindowDescriptor> {
	WindowDescriptorComparator() {
		super();
	}

	/**
	 * Orders window descriptors by their sort keys
	 * @param o1 an argument of comparator
	 * @param o2 another argument of comparator
	 * @return the result of comparing the sort keys
	 */
	@Override
	public int compare(final WindowDescriptor o1, final WindowDescriptor o2) {
		return o1.sortKey().compareTo(o2.sortKey());
	}
}
