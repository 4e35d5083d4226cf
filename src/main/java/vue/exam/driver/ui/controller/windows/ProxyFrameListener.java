package vue.exam.driver.ui.controller.windows;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A listener attached to a Descriptor in order to handle title and <br>
 * closing operations without having an AWT window
 */
class ProxyFrameListener implements PropertyChangeListener
{

    final Frame proxyFrame = new JFrame();

    /**
     * Instantiates a new proxy frame listener
     * 
     * @param descriptor
     *            the WindowDescriptor used as a base for the proxy Frame
     * @param image
     *            when not null, the proxy Frame takes the descriptor's
     *            decoration images as icons
     */
    private ProxyFrameListener(WindowDescriptor descriptor, Image image)
    {
        descriptor.addChangeListener(this);
        proxyFrame.setTitle(descriptor.getTitle());
        if (image != null)
        {
            proxyFrame.setIconImages(descriptor.getDecoration().getImages());
        }
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        proxyFrame.setLocation(0, size.height + 1);
        proxyFrame.setSize(5, 5);
        proxyFrame.addWindowListener(new WindowActivationListener(this,
                descriptor));
        proxyFrame.setVisible(true);

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        WindowDescriptor descriptor = (WindowDescriptor) evt.getSource();
        if (WindowProperty.TITLE.getPropertyName()
                .equals(evt.getPropertyName()))
        {
            SwingUtilities.invokeLater(new TitleUpdater(this, descriptor));
            if (WindowManager.flowState == 0)
            {
                return;
            }
        }

        if (WindowProperty.STATUS.getPropertyName()
                .equals(evt.getPropertyName())
                && Integer.valueOf(202).equals(evt.getNewValue()))
        {
            descriptor.removeChangeListener(this);
            SwingUtilities.invokeLater(new WindowCloser(this));
        }
    }

    /**
     * Instantiates a new proxy frame listener
     * 
     * @param descriptor
     *            the WindowDescriptor used as a base for the proxy Frame
     * @param image
     *            when not null, the proxy Frame takes the descriptor's
     *            decoration images as icons
     * @param tag
     *            the ConstructorAccessTag selecting this constructor
     */
    ProxyFrameListener(WindowDescriptor descriptor, Image image,
            ConstructorAccessTag tag)
    {
        this(descriptor, image);
    }

}
