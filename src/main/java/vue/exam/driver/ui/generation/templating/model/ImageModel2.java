package vue.exam.driver.ui.generation.templating.model;

import com.vue.core.ui.component.image.ImageViewPanel;
import com.vue.util.Validator;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import vue.exam.driver.ui.components.ScannedResponseComponent;
import vue.exam.driver.ui.components.scannedresponse.ScanPreviewSource;
import vue.exam.driver.ui.controller.windows.AttachableWindowDescriptor;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.ModalDialogFactory;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.WrappedDialogFactory;
import vue.exam.driver.ui.dialog.scannedresponse.ImageViewerControlPanel;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * The viewer of a scanned response page: a dialog showing the image of the selected page. The
 * model is its own template model, so that the control panel and the image panel of its template
 * (ids {@code controlPanel} and {@code imageViewPanel}) are mapped onto it when the template is rendered.
 */
public final class ImageModel2 implements DialogHost, TemplateHashModel
{
  private final DialogContext context;

  private final ModelData model = new ModelData();

  /** The viewer's controls and the panel showing the image; set from the rendered template. */
  private ImageViewerControlPanel controlPanel;

  private ImageViewPanel imageViewPanel;

  private volatile Image image;

  private volatile ScanPreviewSource previewSource;

  private volatile ScannedResponseComponent listener;

  private volatile JDialog dialog;

  /**
   * @param context shows the dialog
   * @param title the title of the viewer, the key it is known by
   */
  public ImageModel2(final DialogContext context, final String title)
  {
    Validator.notNull("context", context);
    Validator.notEmpty("title", title);
    this.context = context;
    model.setTitle(title);
  }

  /**
   * @param previewSource the pages of the scanned response
   */
  public void setPreviewSource(final ScanPreviewSource previewSource)
  {
    this.previewSource = previewSource;
  }

  /**
   * @param listener the component the viewer belongs to (it follows the scanner's status)
   */
  public void setListener(final ScannedResponseComponent listener)
  {
    this.listener = listener;
  }

  /**
   * Shows the image in the viewer; the page number and count of the preview source become the
   * model's value and limit.
   *
   * @param image the image of the selected page, null for none
   */
  public void setImage(final Image image)
  {
    this.image = image;
    final ScanPreviewSource source = previewSource;
    if (source != null)
    {
      model.setValue(String.valueOf(source.getPageNumber()));
      model.setLimit(String.valueOf(source.getPageCount()));
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        showImage();
      }
    });
  }

  private void showImage()
  {
    if (imageViewPanel != null)
    {
      imageViewPanel.setImage(image);
    }
  }

  @Override
  public TemplateModel get(final String key)
  {
    return new DialogTemplateModel(model).get(key);
  }

  @Override
  public boolean isEmpty()
  {
    return false;
  }

  @Override
  public boolean isReady()
  {
    final JDialog shown = dialog;
    return shown != null && shown.isVisible();
  }

  @Override
  public void attachDialog(final JDialog dialog)
  {
    this.dialog = dialog;
    controlPanel.setImageViewPanel(imageViewPanel);
    controlPanel.setScannedResponseComponent(listener);
    controlPanel.setImageProvider(previewSource);
    showImage();
  }

  @Override
  public void close()
  {
    context.closeDialog(getTitle());
  }

  @Override
  public void refresh()
  {
    showImage();
  }

  @Override
  public ModelData getModel()
  {
    return model;
  }

  @Override
  public RestorableDialogFactory getOptions()
  {
    return new WrappedDialogFactory(new ModalDialogFactory(false));
  }

  @Override
  public String getTitle()
  {
    return model.getTitle();
  }

  @Override
  public TemplateModel getTemplateModel()
  {
    return this;
  }

  @Override
  public TemplateType getTemplateType()
  {
    return TemplateType.IMAGE_VIEWER;
  }

  @Override
  public AttachableWindowDescriptor getController()
  {
    return null;
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public DialogButton getDefaultButton()
  {
    return DialogButton.CLOSE;
  }

  @Override
  public DialogButton findButton(final Long buttonId)
  {
    return null;
  }
}
