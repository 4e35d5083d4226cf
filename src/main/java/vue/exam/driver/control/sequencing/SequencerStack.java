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
}
