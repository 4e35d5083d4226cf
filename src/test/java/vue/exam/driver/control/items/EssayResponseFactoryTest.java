/*
 * The test builds an item holding a page whose second component is the essay text area, and
 * creates its response through EssayResponseFactory with proxy collaborators that return null. It
 * then feeds four incremental HTML changes and checks the plain text the response rebuilds, with
 * the line break, entities and removal applied.
 */
package vue.exam.driver.control.items;

import static org.junit.Assert.assertEquals;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.lang.reflect.Proxy;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput.ChangeType;
import vue.exam.driver.ui.controllers.ListenerRegistry;
import vue.exam.driver.ui.controllers.validator.CharacterCounter;
import vue.exam.driver.ui.dialog.MessageDialogFactory;

/**
 * The essay response of an item whose text area has the editing tool bar, rebuilt from the changes that the
 * text area hands on (and the journal replays) as they are parsed into its document.
 */
public class EssayResponseFactoryTest
{
	@Test
	public void rebuildsThePlainTextOfAnEssayFromItsChanges()
	{
		ContentNode item = new ContentNode(NodeType.ITEM, "Q4");
		ContentNode page = new ContentNode(NodeType.PAGE, "page");
		ContentNode textArea = new ContentNode(NodeType.ESSAY_TEXT_AREA, "essay");
		textArea.setAttribute(AttributeKey.ESSAY_TOOLBAR, "edit-only");
		page.setAttribute(AttributeKey.PAGE_COMPONENTS, new ContentNode[] { new ContentNode(NodeType.TEXT, "stem"), textArea });
		item.setAttribute(AttributeKey.PAGE, page);
		ContentNode response = new ContentNode(NodeType.ESSAY_ITEM, "Q4 response");
		// Index 1 selects the text area, since the stem is component 0 of the page.
		response.setAttribute(AttributeKey.INPUT_COMPONENT_INDEX, 1);
		response.setParent(item);

		EssayResponse essay = (EssayResponse) new EssayResponseFactory(stub(PersistenceStore.class),
			stub(ResourceContainer.class), new SecondaryBeanFactory(), stub(MessageDialogFactory.class),
			new CharacterCounter(), stub(ListenerRegistry.class), null).createResponseModel(response);
		// Offsets are document positions. "The Earth" takes positions 0 to 8 and the break takes
		// one position, so the next insert starts at 10. Removing four characters at 0 drops "The
		// ", leaving "Earth", a newline, then the decoded entities.
		essay.applyChange(new IncrementalHTMLInput(ChangeType.INSERT, 0, 9, "The Earth"));
		essay.applyChange(new IncrementalHTMLInput(ChangeType.INSERT, 9, 5, "<br/>"));
		essay.applyChange(new IncrementalHTMLInput(ChangeType.INSERT, 10, 20, "&amp; the Sun&nbsp;&mdash;"));
		essay.applyChange(new IncrementalHTMLInput(ChangeType.REMOVE, 0, 4, ""));

		assertEquals("Earth\n& the Sun\u00a0\u2014", essay.getResponse());
	}

	private static <T> T stub(Class<T> type)
	{
		// Every method returns null; a called method with a primitive return type would throw
		// NullPointerException.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> null));
	}
}
