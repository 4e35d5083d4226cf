package vue.exam.driver.ui.components.hotspot;

/**
 * The borders of a hot spot panel in the resources: of the regions and of highlighted regions.
 */
public enum BorderName {
	Region,
	Highlight
}
