package vue.exam.driver.control.providers.sectioncontrol;

import java.util.List;

import vue.exam.core.content.NavigationMode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.resource.Message;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.IncrementalTextBuffer;

/**
 * The control attributes of an exam part: navigation, input, breaks, outcome recording and the
 * exit confirmation messages.
 *
 * @see SectionControlImpl
 */
public interface SectionControl extends ControlProvider, ViewModeAware {

    /**
     * @param event the navigation event about to leave the part
     * @return the confirmation messages to show, empty if none
     */
    List<Message> getMessages(Event event);

    NavigationMode getNavigationMode();

    /**
     * @return the nearest presentational context at or above this one
     */
    ProviderContext getResolvedItem();

    /**
     * @return the scratch pad of the part, or <code>null</code> if none is allowed
     */
    IncrementalTextBuffer getScratchPad();

    String getImplementationName();

    NodeType getNodeType();

    boolean isBreakable();

    boolean isEndAssessment();

    boolean isEndAssessmentResumable();

    boolean isInputDisabled();

    /**
     * @return true if the outcome of the part is recorded in the results
     */
    boolean isRecordOutcome();

    boolean isPresentational();

    boolean isPreviousNavigationAvailable();

    /**
     * @return true if item history is recorded for the part
     */
    boolean isHistoryActive();
}
