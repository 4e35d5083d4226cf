/*
 * Defines a kind of markup that RegionChunk applies to a MarkupComponent: adding, changing and
 * removing it over a region, testing for collisions with other kinds, and making fresh copies.
 */
package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;

import java.io.Serializable;

public interface MarkupAction extends Serializable {

    /**
     * Можно ли действие добавлять в кэш.
     */
    boolean addToCache();

    /**
     * Сталкивается ли действие с markupAction.
     */
    boolean collidesWithMarkupAction(MarkupAction markupAction);

    String getMarkupActionName();

    /**
     * RegionChunk.newInstance uses this to copy a chunk's action.
     */
    MarkupAction newInstance();

    void performMarkupAction(MarkupComponent markupComponent, MarkupRegion region);

    void performModifyMarkup(MarkupComponent markupComponent, MarkupRegion routingRegion, MarkupRegion newRegion);

    void performRemoveMarkup(MarkupComponent markupComponent, MarkupRegion region);
}
