package vue.exam.driver.ui;

import com.vue.util.Validator;

/**
 * A response and the area (choice) a correct response picks in it.
 */
public final class ResponseMatch {

	private final String responseIdentifier;
	private final String areaId;

	/**
	 * @param responseIdentifier the identifier of the response
	 * @param areaId the identifier of the area
	 */
	public ResponseMatch(final String responseIdentifier, final String areaId) {
		Validator.notEmpty("responseIdentifier", responseIdentifier);
		Validator.notEmpty("areaId", areaId);
		this.responseIdentifier = responseIdentifier;
		this.areaId = areaId;
	}

	public String getResponseIdentifier() {
		return responseIdentifier;
	}

	public String getAreaId() {
		return areaId;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof ResponseMatch && ((ResponseMatch) other).responseIdentifier.equals(responseIdentifier)
				&& ((ResponseMatch) other).areaId.equals(areaId);
	}

	@Override
	public int hashCode() {
		return responseIdentifier.hashCode() * 31 + areaId.hashCode();
	}

	@Override
	public String toString() {
		return responseIdentifier + "=" + areaId;
	}
}
