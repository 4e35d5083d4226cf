package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.layout.LayoutRegistry;

/**
 * Generic interface for displaying content in a layout or panel
 * 
 */
public interface ContentView {

	/**
	 * Show an exam page in the view
	 * 
	 * @param context
	 */
	void showPage(ExamContext context);

	/**
	 * Remove all content items.
	 */
	void clear();

	/**
	 * Initially set all ContentNodes of an item.
	 */
	void setContent(ContentNode[] content);

	void addComponent(LayoutRegistry lm, Component aComp,
					  String key,
					  Collection<String> c);

}
