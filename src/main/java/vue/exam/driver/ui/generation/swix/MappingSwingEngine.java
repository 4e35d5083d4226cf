package vue.exam.driver.ui.generation.swix;

import java.awt.Container;
import java.io.Reader;

import org.swixml.SwingEngine;

/**
 * Extends {@code org.swixml.SwingEngine} by adding the convenience method
 * {@link #renderWithMembers(Reader, Object)}.
 */
public class MappingSwingEngine extends SwingEngine {

    /**
     * Renders existing SwiXml from a stream and maps its elements ({@code
     * Component}s) onto {@code targetMembers}.
     *
     * @param styleContent SwiXml stream.
     * @param targetMembers Contains members for which to find SwiXml
     * elements.
     * @return Rendered interface.
     * @throws Exception If something goes wrong.
     */
    public Container renderWithMembers(final Reader styleContent, final Object targetMembers) throws Exception {
        final Container renderedContainer = render(styleContent);
        mapMembers(targetMembers);

        return renderedContainer;
    }
}
