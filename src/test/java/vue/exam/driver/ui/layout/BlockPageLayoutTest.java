/*
 * Checks BlockPageLayout on content components faked by proxies that show a label and report
 * whether they are of fixed size. split is expected to group consecutive flowing components into
 * one block, give each fixed-size component a block of its own and skip nulls; layout stacks those
 * blocks on a page above a filler; and layoutComplete notifies each registered Refreshable.
 */
package vue.exam.driver.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

import vue.exam.driver.ui.Refreshable;
import vue.exam.driver.ui.components.ContentComponent;

/**
 * A page is laid out in blocks: components of fixed size stand alone and split the flowing
 * components around them.
 */
public class BlockPageLayoutTest {

	@Test
	public void fixedSizeComponentsSplitTheFlowIntoBlocks() {
		final ContentComponent text1 = component(false);
		final ContentComponent text2 = component(false);
		final ContentComponent image = component(true);
		final ContentComponent text3 = component(false);
		final ContentComponent video = component(true);

		// The fixed-size image closes the block of text1 and text2, the null after text3 is
		// skipped, and video starts a new block, so text3 stands alone.
		final List<List<ContentComponent>> blocks = BlockPageLayout.split(new ContentComponent[] {text1, text2, image,
				text3, null, video});

		assertEquals(Arrays.asList(Arrays.asList(text1, text2), Arrays.asList(image), Arrays.asList(text3),
				Arrays.asList(video)), blocks);
		// An empty array gives no blocks at all, not one empty block.
		assertTrue(BlockPageLayout.split(new ContentComponent[0]).isEmpty());
	}

	@Test
	public void theBlocksAreStackedAboveAFiller() {
		final ContentComponent text1 = component(false);
		final ContentComponent text2 = component(false);
		final ContentComponent image = component(true);

		// Three components make two blocks, [text1, text2] and [image], so the page is expected to
		// hold those two block containers and then the filler; with true passed, the page is
		// expected to be right to left.
		final JComponent page = new BlockPageLayout(null).layout(new ContentComponent[] {text1, text2, image}, true)
				.getComponent();

		assertEquals(3, page.getComponentCount());
		final Container first = (Container) page.getComponent(0);
		assertSame(text1.getComponent(), first.getComponent(0));
		assertSame(text2.getComponent(), first.getComponent(1));
		assertSame(image.getComponent(), ((Container) page.getComponent(1)).getComponent(0));
		assertTrue(page.getComponent(2) instanceof BlockPageLayout.Filler);
		assertFalse(page.getComponentOrientation().isLeftToRight());
	}

	@Test
	public void listenersAreRefreshedWhenTheLayoutIsComplete() {
		// A one-element array lets the anonymous listener count its calls from inside its method.
		final int[] refreshed = new int[1];
		final BlockPageLayout layout = new BlockPageLayout(null);
		layout.addListener(new Refreshable() {
			@Override
			public void refresh() {
				refreshed[0]++;
			}
		});
		layout.layoutComplete();
		assertEquals(1, refreshed[0]);
	}

	/** A content component shown by a label, of fixed size or flowing. */
	private static ContentComponent component(final boolean fixedSize) {
		final JLabel label = new JLabel(fixedSize ? "fixed" : "text");
		// The proxy answers only the methods the layout is expected to call. equals and hashCode
		// go by identity, so the list comparison in the split test matches exact instances; any
		// other method returning boolean answers false, and any other method answers null.
		return (ContentComponent) Proxy.newProxyInstance(BlockPageLayoutTest.class.getClassLoader(),
				new Class<?>[] {ContentComponent.class}, new InvocationHandler() {
					@Override
					public Object invoke(final Object proxy, final Method method, final Object[] args) {
						final String name = method.getName();
						if ("isFixedSize".equals(name)) {
							return fixedSize;
						}
						if ("getComponent".equals(name)) {
							return label;
						}
						if ("equals".equals(name)) {
							return proxy == args[0];
						}
						if ("hashCode".equals(name)) {
							return System.identityHashCode(proxy);
						}
						if ("toString".equals(name)) {
							return label.getText();
						}
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}
}
