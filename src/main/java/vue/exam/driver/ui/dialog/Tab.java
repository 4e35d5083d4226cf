package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import vue.exam.core.content.AttributeKey;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.ui.AccessibleLayoutStep;
import vue.exam.driver.ui.LayoutStep;
import vue.exam.driver.ui.StandardLayoutStep;
import vue.exam.driver.ui.components.ExamPage;

/**
 * One page in the scrollable view of exhibits in the exhibit viewer.
 */
public class Tab extends JScrollPane
{
    private boolean isViewRequired;
    private final ExamPage page;
    private final String title;

    private LayoutStep viewCompletelyStrategy;

	static final long serialVersionUID = 8514773311809146056L;

    /**
     * Encoded strings, decoded once when the class loads.
     */
    private static final String[] strings;
    static
    {
        final String[] stringStore = new String[2];

        stringStore[0] = decode("");
        stringStore[1] = decode("");

        strings = stringStore;
    }

    /**
     * Reverses the encoding of one string.
     * @param encoded string to decode.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded)
    {
        final char[] decodeCarrier = encoded.toCharArray();
        int index = 0;

        while (index < decodeCarrier.length)
        {
            final int key;

            switch (index % 5)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 21;
                    break;
            }

            decodeCarrier[index] ^= key;
            ++index;
        }

        return new String(decodeCarrier).intern();
    }

    /**
     * One page in the exhibit viewer.
     * @param examPage page.
     * @pre $none
     * @post $page==examPage
     */
    public Tab(final ExamPage examPage)
    {
        super(examPage.getViewComponent());

        title = examPage.getTitle().isEmpty() ?
                        examPage.getPageName() :  examPage.getTitle();
        page = examPage;

        isViewRequired = false;

        final Boolean viewExhibitsCompletely =
                (Boolean)examPage.getContentNode().
                        getAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);

        if (null != viewExhibitsCompletely)
        {
            isViewRequired = viewExhibitsCompletely;
        }
    }

    /**
     * Retrieves the embedded page.
     * @return the page this tab displays.
     * @pre $none
     * @post $result!=null
     */
    public ExamPage getPage()
    {
    	return page;
    }

    /**
     * Instantiates the strategy that enforces viewing content completely.
     * @param tabs of the dialog.
     * @pre viewCompletelyStrategy==null
     * @post $none
     */
    public void createViewCompletelyStrategy(final JTabbedPane tabs)
    {
        if (null != viewCompletelyStrategy)
        {
            throw new IllegalStateException(strings[1]);
        }

        if (FocusCycleConfigurer.isAccessibilityEnabled())
        {
            viewCompletelyStrategy = new AccessibleLayoutStep(page);

            return;
        }

        viewCompletelyStrategy = new StandardLayoutStep(page, this, tabs);
    }

    /**
     * Retrieves unique name uniquely identifying the embedded page.
     * @return it
     * @pre $none
     * @post $none
     */
    public String getIdentity()
    {
    	return page.getContentNode().getContentName();
    }

    /**
     * Retrieves the name of the page.
     * @return the page name.
     * @pre $none
     * @post $none
     */
    public String getPageName()
    {
        return null == page ? null : page.getPageName();
    }

    /**
     * Retrieves the title of the tab.
     * @return it
     * @pre $none
     * @post $none
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Determines if the examinee completely viewed the exhibit.
     * @return true if the examinee looked at the entire exhibit, false
     * otherwise.
     * @pre $none
     * @post $none
     */
    public boolean isCompletelyViewed()
    {
        Validator.notNull(strings[0], viewCompletelyStrategy);

        return !isViewRequired || viewCompletelyStrategy.isViewedCompletely();
    }

    /**
     * Releases the page and the viewing strategy.
     * @pre $none
     * @post $none
     */
    public final void release()
    {
    	page.release();

        if (null != viewCompletelyStrategy)
        {
            viewCompletelyStrategy.release();
            viewCompletelyStrategy = null;
        }
    }
}
