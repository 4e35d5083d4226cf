package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

/**
 * Frees a current external display.
 */
public final class FreeDisplayRequest extends FlashBaseRequest<Void> {
	/** The name of the XML element the Flash will return when a free external display request
	 *   is performed. */
	private static final String XML_RESPONSE_ELEMENT_NAME = "VTSREPLY";

	/** Initalizes the appropriate request name. */
	public FreeDisplayRequest() { super("FreeExternalDisplay", null); }

	/* (non-Javadoc)
	 * @see vue.exam.driver.ui.components.legacyexternalitem.flash.requests.FlashBaseRequest
	 *   #getReturnValue(FlashResponse) */
	@Override protected Void getReturnValue(final FlashResponse reply) { return null; }

	/* (non-Javadoc)
	 * @see vue.exam.driver.ui.components.legacyexternalitem.flash.requests.FlashBaseRequest#
	 *   getXmlResponseElementTagName  */
	@Override String getXmlResponseElementTagName() { return XML_RESPONSE_ELEMENT_NAME; }
}
