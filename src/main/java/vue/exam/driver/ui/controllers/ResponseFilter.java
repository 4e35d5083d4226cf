/*
 * Holds one filter's settings behind the InputController interface: the key serves as title, the
 * value as id and the pattern as value, alongside a size limit, input indices and a filter type.
 * Clearing and enabling do nothing, and isComplete always reports false. Only the descriptor can
 * change after construction.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.util.FilterType;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Represents a VALID response input.  
 */

final class ResponseFilter implements InputController {
	/**
	 * Starts as a StringInput built with null until setDescriptor or setDescriptorAndNotify
	 * replaces it; the notify flag is ignored.
	 */
	private InputDescriptor	descriptor	= new StringInput(null);
	private final String		key;
	private final int			sizeLimit;
	private final int[]		indices;
	private String			value;
	private String			pattern;
	private FilterType		filterType;
	
	ResponseFilter(String key, int sizeLimit, Integer[] filterInputs, String pattern, String value, FilterType filterType) {
		this.key = key;
		this.sizeLimit = sizeLimit;
		// Unboxes each Integer into a primitive array, so a null element in filterInputs throws
		// NullPointerException.
		this.indices = new int[filterInputs.length];
		for(int i = 0, l = indices.length; i < l; i++) {
			indices[i] = filterInputs[i].intValue();
			if (BaseResponseController.verbose) {
				return;
			}
		}
		this.pattern = pattern;
		this.value = value;
		this.filterType = filterType;
	}

	@Override
	public boolean accepts(Object thing) {
		throw new IllegalStateException(errorMessage);
	}
	
	public FilterType getFilterType() {
		return filterType;
	}

	@Override
	public String getId() {
		return value;
	}
	@Override
	public String getTitle() {
		return key;
	}
	@Override
	public InputDescriptor getDescriptor() {
		return descriptor;
	}
	int getSizeLimit() {
		return sizeLimit;
	}
	int[] getIndices() {
		// Returns a copy so callers cannot alter the stored indices.
		return indices.clone();
	}
	@Override
	public boolean isComplete() {
		return false;
	}
	@Override
	public String getValue() {
		return pattern;
	}
	@Override
	public void clear() {			
	}
	@Override
	public void setEnabled(boolean enabled) {		
	}
	@Override
	public void setDescriptor(InputDescriptor in) {
		this.descriptor = in;
	}
	@Override
	public void setDescriptorAndNotify(InputDescriptor in, boolean notify) {
		this.descriptor = in;		
	}
	
	private static final String errorMessage;
	static {
		char[] chars = "".toCharArray();
		int cnt = 0;
		for(int i = cnt, l = chars.length; i < l; i++) {
			chars[i] ^= (i % 5 == 0 ? 71 : i % 5 == 1 ? 98 : i % 5 == 2 ? 17 : i % 5 == 3 ? 80 : 28);
		}
		errorMessage = new String(chars).intern();		
	}
}
