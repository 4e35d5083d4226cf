/*
 * Binds one markup action and its region to the component found through MarkupController2 by item
 * ident and component index. The perform methods look that component up and hand it to the action,
 * and they do nothing while the controller's persistence reports markup as disabled.
 * resolveAndApplyRegionChunk settles an overlap with another chunk: when this chunk's action
 * collides with the other's, the other is removed, trimmed or split, and its region object is
 * updated in place.
 */
package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.ui.controller.MarkupController2;

public class RegionChunk implements Serializable {

    private static final long serialVersionUID = 1L;

    private int componentIndex;
    private String itemIdent;
    private MarkupAction markupAction;
    private MarkupRegion region;

    /**
     * Decoded labels: indices 2 to 4 name the constructor's Validator checks, and indices 1 and 0
     * frame the lookup failure message.
     */
    private static final String[] strings;

    // Строки класса хранятся зашифрованными и расшифровываются при загрузке.
    static {
        strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
    }

    /**
     * Uses the same five-key XOR scheme as the action classes, with its own keys; the result is
     * interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RegionChunk(String itemIdent, int componentIndex, MarkupAction markupAction, MarkupRegion region) {
        Validator.notNull(strings[3], itemIdent);
        Validator.notNull(strings[2], markupAction);
        Validator.notNull(strings[4], region);

        this.itemIdent = itemIdent;
        this.componentIndex = componentIndex;
        this.markupAction = markupAction;
        this.region = region;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public String getItemIdent() {
        return itemIdent;
    }

    public MarkupAction getMarkupAction() {
        return markupAction;
    }

    /**
     * A failed lookup throws a RuntimeException built from the ident and the index instead of
     * returning null, so the perform methods use the result directly.
     */
    protected MarkupComponentWrapper getMarkupComponent(MarkupController2 controller) {

        MarkupComponentWrapper markupComponent = controller.findRegion(getItemIdent(), getComponentIndex());
        if (markupComponent == null) {
            throw new RuntimeException(strings[1] + getItemIdent() + strings[0] + getComponentIndex());
        }

        return markupComponent;
    }

    public MarkupRegion getRegion() {
        return region;
    }

    public RegionChunk newInstance() {
        MarkupAction newMarkupAction = null;
        if (getMarkupAction() != null)
            newMarkupAction = getMarkupAction().newInstance();
        // The region is copied rather than shared, so later setStart and setEnd calls on the copy,
        // as in the split case below, leave this chunk's region unchanged.
        MarkupRegion newRegion = new MarkupRegion(region.getStart(), region.getEnd());
        return new RegionChunk(getItemIdent(), getComponentIndex(), newMarkupAction, newRegion);
    }

    public void performMarkupAction(MarkupController2 controller) {
        if (!controller.getPersistence().isMarkupDisabled()) {
            MarkupComponentWrapper markupComponent = getMarkupComponent(controller);
            getMarkupAction().performMarkupAction(markupComponent.getMarkupComponent(), getRegion());
        }
    }

    public void performModifyMarkup(MarkupController2 controller, MarkupRegion newRegion) {
        if (!controller.getPersistence().isMarkupDisabled()) {
            MarkupComponentWrapper markupComponent = getMarkupComponent(controller);
            getMarkupAction().performModifyMarkup(markupComponent.getMarkupComponent(), getRegion(), newRegion);
        }
    }

    public void performRemoveMarkup(MarkupController2 controller) {
        if (!controller.getPersistence().isMarkupDisabled()) {
            MarkupComponentWrapper markupComponent = getMarkupComponent(controller);
            getMarkupAction().performRemoveMarkup(markupComponent.getMarkupComponent(), getRegion());
        }
    }

    @Nullable
    public RegionChunk resolveAndApplyRegionChunk(MarkupController2 controller, RegionChunk otherRegionChunk) {

        // Only this chunk's action decides, so the test is one-sided: a selection chunk never
        // resolves against others, yet a colliding action such as a highlight can still trim it.
        if (!getMarkupAction().collidesWithMarkupAction(otherRegionChunk.getMarkupAction()))
            return null;

        MarkupRegion region2 = otherRegionChunk.getRegion();
        int start2 = region2.getStart();
        int end2 = region2.getEnd();

        int start1 = region.getStart();
        int end1 = region.getEnd();

        // Regions are half-open: this [5,10) and other [10,20) only touch, so nothing changes.
        if (start1 >= end2 || end1 <= start2)
            return null;

        // Эта область полностью покрывает другую: разметка другой удаляется.
        if (start1 <= start2 && end1 >= end2) { // start1 =< start2 < end2 <= end1

            // For this [2,12) covering other [5,10), the other's markup is removed and the other
            // chunk is returned.
            otherRegionChunk.performRemoveMarkup(controller);
            return otherRegionChunk;
        }

        // Эта область лежит внутри другой: другая делится на две части.
        if (start1 > start2 && end1 < end2) { // start2 < start1 < end1 < end2

            // For this [5,8) inside other [2,12), the other shrinks to [2,5) and a copy covers
            // [8,12); the copy's markup is not applied here. The action is given the old region
            // before setEnd changes it.
            otherRegionChunk.performModifyMarkup(controller, new MarkupRegion(start2, start1));
            otherRegionChunk.getRegion().setEnd(start1);

            RegionChunk newRegionChunk2 = otherRegionChunk.newInstance();
            newRegionChunk2.getRegion().setStart(end1);
            newRegionChunk2.getRegion().setEnd(end2);
            return newRegionChunk2;
        }

        // Эта область перекрывает начало другой: у другой остаётся конец.
        if (start1 <= start2 && end1 < end2) { // start1 =< start2 < end1 < end2

            // For this [2,8) and other [5,12), the other keeps [8,12).
            otherRegionChunk.performModifyMarkup(controller, new MarkupRegion(end1, end2));
            otherRegionChunk.getRegion().setStart(end1);

            return null;
        }

        // Эта область перекрывает конец другой: у другой остаётся начало.
        if (start1 > start2 && end1 >= end2) { // start2 < start1 < end2 =< end1

            // For this [8,15) and other [5,12), the other keeps [5,8). The region is updated even
            // when markup is disabled and the modify call does nothing.
            otherRegionChunk.performModifyMarkup(controller, new MarkupRegion(start2, start1));
            otherRegionChunk.getRegion().setEnd(start1);

            return null;
        }
        return null;
    }

    public void setMarkupAction(MarkupAction markupAction) {
        this.markupAction = markupAction;
    }
}
