package vue.exam.driver.control.sequencing;

/**
 * A stack of sequencers.
 */
public interface SequencerStack extends Sequencer
{
    boolean isEmpty();

    void pop();

    boolean hasNested();

    void push();

    /** Sets the navigation in progress, null when the move is made. */
    void setNavigation(Navigation navigation);
}
