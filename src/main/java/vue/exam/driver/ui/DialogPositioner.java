package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.awt.Component;
import java.util.EnumMap;
import java.util.Map;

import vue.exam.driver.ui.util.Anchor;

/**
 * Places dialogs on their frame at an {@link Anchor}, the margins kept from the frame's edges.
 */
public final class DialogPositioner {

	/** Centres the child on the parent; used for a centred dialog of fixed position. */
	static final ComponentPlacement primaryPlacement = (parent, child, x, y, fixed) -> child.setLocation(
			parent.getLocation().x + (parent.getWidth() - child.getWidth()) / 2,
			parent.getLocation().y + (parent.getHeight() - child.getHeight()) / 2);

	/** Centres the child on the parent, moved by the margins; used for a centred dialog otherwise. */
	static final ComponentPlacement secondaryPlacement = (parent, child, x, y, fixed) -> child.setLocation(
			parent.getLocation().x + (parent.getWidth() - child.getWidth()) / 2 + x,
			parent.getLocation().y + (parent.getHeight() - child.getHeight()) / 2 + y);

	private static final Map<Anchor, ComponentPlacement> PLACEMENTS = new EnumMap<Anchor, ComponentPlacement>(Anchor.class);

	static {
		PLACEMENTS.put(Anchor.NORTH_WEST, new OffsetPlacer());
		PLACEMENTS.put(Anchor.NORTH, new CenterBelowPlacer());
		PLACEMENTS.put(Anchor.NORTH_EAST, new RightAlignedPlacer());
		PLACEMENTS.put(Anchor.WEST, (parent, child, x, y, fixed) -> child.setLocation(parent.getLocation().x + x,
				parent.getLocation().y + (parent.getHeight() - child.getHeight()) / 2));
		PLACEMENTS.put(Anchor.CENTER, new ComponentPlacementDelegate());
		PLACEMENTS.put(Anchor.EAST, new RightSidePlacement());
		PLACEMENTS.put(Anchor.SOUTH_WEST, (parent, child, x, y, fixed) -> child.setLocation(parent.getLocation().x + x,
				parent.getLocation().y + parent.getHeight() - child.getHeight() - y));
		PLACEMENTS.put(Anchor.SOUTH, new CenterAbovePlacer());
		PLACEMENTS.put(Anchor.SOUTH_EAST, (parent, child, x, y, fixed) -> child.setLocation(
				parent.getLocation().x + parent.getWidth() - child.getWidth() - x,
				parent.getLocation().y + parent.getHeight() - child.getHeight() - y));
	}

	private DialogPositioner() {
	}

	/**
	 * Places the dialog on the parent at the anchor.
	 *
	 * @param anchor where the dialog goes
	 * @param parent the frame
	 * @param dialog the dialog, sized already
	 * @param marginX the distance from the left or right edge
	 * @param marginY the distance from the top or bottom edge
	 * @param fixedPosition true if a centred dialog ignores the margins
	 */
	public static void positionDialog(final Anchor anchor, final Component parent, final Component dialog,
			final int marginX, final int marginY, final boolean fixedPosition) {
		Validator.notNull("anchor", anchor);
		Validator.notNull("parent", parent);
		Validator.notNull("dialog", dialog);
		PLACEMENTS.get(anchor).placeComponent(parent, dialog, marginX, marginY, fixedPosition);
	}
}
