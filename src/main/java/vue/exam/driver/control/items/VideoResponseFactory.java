/*
 * Creates VideoResponse models and the VideoResponseController views that present them. The
 * factory keeps the driver services it receives at construction, including persistence, screen
 * control, state, history, errors, sequencing, dialogs and item bindings. It hands every one of
 * them to each controller it builds. A model gets only its node and this factory, so the model can
 * later ask the same factory for its view.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.ResponseViewFactory;
import vue.exam.driver.ui.controllers.VideoResponseController;
import vue.exam.driver.ui.dialog.DialogHost;

public final class VideoResponseFactory implements ResponseModelFactory {
   /**
    * The constructor stores every dependency as given, without null checks, and the same instances
    * are shared by every controller this factory creates.
    */
   private final PersistenceStore responseStore;
   private final UserInterfaceController screenController;
   private final StateMachine stateMachine;
   private final SecondaryBeanFactory beanFactory;
   private final HistoryRecorder historyRecorder;
   private final ErrorHandler driverContext;
   private final Sequencer sequencer;
   private final DialogHost dialogHost;
   private final ResponseViewFactory itemBindings;
   
   public VideoResponseFactory(PersistenceStore responseStore, UserInterfaceController screenController, StateMachine stateMachine, SecondaryBeanFactory beanFactory, HistoryRecorder historyRecorder, ErrorHandler driverContext, Sequencer sequencer, DialogHost dialogHost, ResponseViewFactory itemBindings) {
      this.responseStore = responseStore;
      this.screenController = screenController;
      this.stateMachine = stateMachine;
      this.beanFactory = beanFactory;
      this.historyRecorder = historyRecorder;
      this.driverContext = driverContext;
      this.sequencer = sequencer;
      this.dialogHost = dialogHost;
      this.itemBindings = itemBindings;
   }

   @Override
   public ResponseModel createResponseModel(ContentNode node) {
      // Each call builds a new model bound to this factory.
      return new VideoResponse(node, this);
   }
   
   @Override
   public ResponseView createController(int offset, ContentNode node, ResponseModel responseModel) {
      // Casting the model means one not created as a VideoResponse throws ClassCastException. The
      // index and node come first, followed by the shared services in a fixed order.
      return new VideoResponseController(offset, node, (VideoResponse)responseModel, this.responseStore, this.screenController, this.stateMachine, this.beanFactory, this.historyRecorder, this.driverContext, this.sequencer, this.dialogHost, this.itemBindings);
   }
}
