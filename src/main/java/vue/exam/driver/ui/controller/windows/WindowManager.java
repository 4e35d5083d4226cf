package vue.exam.driver.ui.controller.windows;

import com.vue.util.Validator;

import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

import vue.exam.driver.ui.controller.windows.WindowDescriptor.WindowType;

/**
 * Keeps the windows the candidate may switch to: a one-column table of descriptors for each
 * {@link WindowType}, and the document holding the text the lists are filtered by. A window is listed until
 * it reports that it was closed; an application window also gets a proxy frame (a task bar entry) while the
 * screen is not headless. The tables change on the event dispatch thread.
 */
public class WindowManager implements PropertyChangeListener
{
    /** Flow state read by the descriptors' obfuscated branches; starts at 0. */
    public static int flowState;

    private static final Logger LOG = Logger.getLogger(WindowManager.class);

    private final Map<WindowType, DescriptorTableModel> models =
            new EnumMap<WindowType, DescriptorTableModel>(WindowType.class);

    private final Document textDocument = new PlainDocument();

    /**
     * Creates an empty table for each window type.
     */
    public WindowManager()
    {
        for (WindowType type : WindowType.values())
        {
            models.put(type, new DescriptorTableModel());
        }
    }

    /**
     * Lists a window.
     *
     * @param descriptor the window; must not be <code>null</code>
     */
    public void registerWindow(final WindowDescriptor descriptor)
    {
        Validator.notNull("descriptor", descriptor);
        descriptor.addChangeListener(this);
        runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                models.get(descriptor.getWindowType()).add(descriptor);
            }
        });
        if (descriptor.getWindowType() == WindowType.APPLICATION && !GraphicsEnvironment.isHeadless())
        {
            new ProxyFrameListener(descriptor, null, new ConstructorAccessTag());
        }
    }

    /**
     * Updates a title or removes a closed window.
     *
     * @param evt the change of a registered descriptor
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        final WindowDescriptor descriptor = (WindowDescriptor)evt.getSource();
        final DescriptorTableModel model = models.get(descriptor.getWindowType());
        if (WindowProperty.CLOSED.getPropertyName().equals(evt.getPropertyName()))
        {
            descriptor.removeChangeListener(this);
            runOnEventThread(new Runnable()
            {
                @Override
                public void run()
                {
                    model.remove(descriptor);
                }
            });
        }
        else if (WindowProperty.TITLE.getPropertyName().equals(evt.getPropertyName()))
        {
            runOnEventThread(new Runnable()
            {
                @Override
                public void run()
                {
                    model.changed(descriptor);
                }
            });
        }
    }

    /**
     * @param type a kind of window
     * @return the table (one column of {@link WindowDescriptor}s) of the windows of that kind
     */
    public TableModel getTableModel(WindowType type)
    {
        Validator.notNull("type", type);
        return models.get(type);
    }

    /**
     * @return the document holding the text the lists are filtered by
     */
    public Document getTextDocument()
    {
        return textDocument;
    }

    /**
     * Empties the filter text.
     */
    public void clearDocument()
    {
        try
        {
            textDocument.remove(0, textDocument.getLength());
        }
        catch (BadLocationException e)
        {
            LOG.error("Cannot clear the window filter", e);
        }
    }

    private static void runOnEventThread(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
        }
        else
        {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * A one-column table of window descriptors.
     */
    private static final class DescriptorTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        private final List<WindowDescriptor> descriptors = new ArrayList<WindowDescriptor>();

        void add(WindowDescriptor descriptor)
        {
            if (!descriptors.contains(descriptor))
            {
                descriptors.add(descriptor);
                fireTableRowsInserted(descriptors.size() - 1, descriptors.size() - 1);
            }
        }

        void remove(WindowDescriptor descriptor)
        {
            final int row = descriptors.indexOf(descriptor);
            if (row >= 0)
            {
                descriptors.remove(row);
                fireTableRowsDeleted(row, row);
            }
        }

        void changed(WindowDescriptor descriptor)
        {
            final int row = descriptors.indexOf(descriptor);
            if (row >= 0)
            {
                fireTableRowsUpdated(row, row);
            }
        }

        @Override
        public int getRowCount()
        {
            return descriptors.size();
        }

        @Override
        public int getColumnCount()
        {
            return 1;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return WindowDescriptor.class;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return descriptors.get(rowIndex);
        }
    }
}
