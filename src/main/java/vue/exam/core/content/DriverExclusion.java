package vue.exam.core.content;

/**
 * Names the delivery drivers that an exam may exclude through its {@link MetadataType#EXCLUDED_DRIVERS}
 * metadata: a record named after a driver excludes that driver.
 */
public final class DriverExclusion {

	/**
	 * The delivery drivers.
	 */
	public enum Driver {
		ATHENA
	}

	private DriverExclusion() {
	}
}
