package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateModel;

import java.awt.Dimension;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.DimensionResource;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.Window;
import vue.exam.driver.ui.ExhibitManager;
import vue.exam.driver.ui.WindowState;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.controller.windows.AttachableWindowDescriptor;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.ModalDialogFactory;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.dialog.WindowCloseListener;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.swix.TabbingContainerFactory;

/**
 * An exhibit dialog: the pages of its content nodes shown as tabs. Its layout is the window
 * resource of its name (category {@link #WINDOWS}); the exhibit manager keeps its bounds and
 * selected tab between openings and the journal learns which pages were seen completely.
 */
public class DialogSetup extends DialogFactories<Tab[]> implements DialogHost
{
  /** The resource category of the dialog layouts. */
  public static final String WINDOWS = "Windows";

  /** The layout of a dialog whose window resource is missing or incomplete. */
  private static final DimensionResource DEFAULT_SIZE = new DimensionResource("50%", "50%");
  private static final DimensionResource DEFAULT_MAXIMUM_SIZE = new DimensionResource("100%", "100%");

  private final DialogContext dialogContext;

  private final TabbingContainerFactory tabbingFactory;

  private final ResourceContainer resources;

  /** Journals the pages seen completely. */
  final PersistenceStore tabHandler;

  /** Keeps the bounds and tabs of the dialog. */
  final ExhibitManager dialogRegistry;

  /** Disposes of the dialog when the candidate closes it. */
  final WindowListener windowListener = new WindowCloseListener();

  /** The layout of the dialog, read when the dialog is made. */
  Window layout;

  /** What the exhibit manager remembers of the dialog, found when the dialog is made. */
  WindowState savedBounds;

  private final ModelData model = new ModelData();

  private String name;

  private Collection<ContentNode> contentNodes = Collections.emptyList();

  private ComponentFactory componentFactory;

  private Tab[] tabs;

  private Dimension size;

  private JDialog dialog;

  public DialogSetup(final DialogContext dialogContext, final TabbingContainerFactory tabbingFactory,
      final PersistenceStore store, final ResourceContainer resources, final ExhibitManager exhibitManager)
  {
    Validator.notNull("dialogContext", dialogContext);
    Validator.notNull("tabbingFactory", tabbingFactory);
    Validator.notNull("store", store);
    Validator.notNull("resources", resources);
    Validator.notNull("exhibitManager", exhibitManager);
    this.dialogContext = dialogContext;
    this.tabbingFactory = tabbingFactory;
    this.tabHandler = store;
    this.resources = resources;
    this.dialogRegistry = exhibitManager;
  }

  /**
   * @param name the name of the dialog's window resource
   */
  public void setName(final String name)
  {
    this.name = name;
  }

  /**
   * @param title the title of the dialog, the key it is known by
   */
  public void setTitle(final String title)
  {
    model.setTitle(title);
  }

  /**
   * @param nodes the pages of the dialog
   */
  public synchronized void setContentNodes(final Collection<ContentNode> nodes)
  {
    Validator.notNull("nodes", nodes);
    this.contentNodes = new ArrayList<ContentNode>(nodes);
    this.tabs = null;
  }

  /**
   * @param componentFactory makes the pages of the content nodes
   */
  public void setComponentFactory(final ComponentFactory componentFactory)
  {
    this.componentFactory = componentFactory;
  }

  /**
   * @return the tabs of the dialog, made from the content nodes on the first call
   * @throws IllegalStateException if the dialog has neither tabs nor content nodes
   */
  public synchronized Tab[] getTabs()
  {
    if (tabs == null)
    {
      if (contentNodes.isEmpty() || componentFactory == null)
      {
        throw new IllegalStateException("The dialog " + getTitle() + " has no pages");
      }
      final List<Tab> made = new ArrayList<Tab>(contentNodes.size());
      for (final ContentNode node : contentNodes)
      {
        final ExamPage page = componentFactory.createPage(node);
        page.initialize();
        made.add(new Tab(page));
      }
      tabs = made.toArray(new Tab[made.size()]);
    }
    return tabs.clone();
  }

  @Override
  public synchronized void setContent(final Tab[] content)
  {
    Validator.notEmpty("content", content);
    this.tabs = content.clone();
  }

  @Override
  public synchronized void setSize(final Dimension size)
  {
    this.size = size == null ? null : new Dimension(size);
  }

  @Override
  public void show()
  {
    dialogContext.showDialog(this);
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
  }

  @Override
  public void close()
  {
    dialogContext.closeDialog(getTitle());
  }

  @Override
  public void refresh()
  {
    final JDialog shown = dialog;
    if (shown != null)
    {
      shown.validate();
      shown.repaint();
    }
  }

  @Override
  public ModelData getModel()
  {
    return model;
  }

  /**
   * @return a factory laying the dialog out by its layout, remembered bounds and tabs
   */
  @Override
  public RestorableDialogFactory getOptions()
  {
    layout = readLayout();
    return new LayoutDialogFactory(this, new ModalDialogFactory(false), null);
  }

  @Override
  public String getTitle()
  {
    return model.getTitle();
  }

  /**
   * Hands the tabs to the tabbing container of the template.
   */
  @Override
  public TemplateModel getTemplateModel()
  {
    tabbingFactory.setTabs(getTabs());
    return new DialogTemplateModel(model);
  }

  @Override
  public TemplateType getTemplateType()
  {
    return TemplateType.EXHIBIT_DIALOG;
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

  /**
   * @return the window resource of the dialog's name, its missing parts taken from the defaults
   * (centred, sized to content, resizable); a size set on the dialog replaces the resource's
   */
  private Window readLayout()
  {
    final Window resource = name == null ? null : resources.getWindowResource(WINDOWS, name);
    final Dimension fixed = size;
    final DimensionResource initialSize = fixed != null
        ? new DimensionResource(String.valueOf(fixed.width), String.valueOf(fixed.height))
        : resource == null || resource.getSize() == null ? DEFAULT_SIZE : resource.getSize();
    final Boolean sizedToContent = fixed != null ? Boolean.FALSE
        : resource == null || resource.isSizedToContent() == null ? Boolean.TRUE : resource.isSizedToContent();
    return new Window(getTitle(),
        resource == null ? null : resource.getIcon(),
        resource == null || resource.getHalign() == null ? SwingConstants.CENTER : resource.getHalign(),
        resource == null || resource.getValign() == null ? SwingConstants.CENTER : resource.getValign(),
        sizedToContent,
        resource == null || resource.isSizeAdjustable() == null ? Boolean.TRUE : resource.isSizeAdjustable(),
        initialSize,
        resource == null || resource.getMaximumSize() == null ? DEFAULT_MAXIMUM_SIZE : resource.getMaximumSize(),
        resource == null ? null : resource.getMinimumSize(),
        resource == null ? null : resource.getNativeFrameDecoration());
  }
}
