package vue.exam.driver.ui.components.hotspot;

/**
 * Gives the style in which each region of an item hot spot is drawn.
 */
public interface HotSpotStyleProvider {

	/**
	 * @param regionName the name of the region
	 * @param highlight <code>true</code> for the style of a highlighted region
	 * @return the style
	 */
	HotSpotStyle getStyle(String regionName, boolean highlight);
}
