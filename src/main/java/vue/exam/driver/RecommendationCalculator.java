package vue.exam.driver;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

/**
 * Compares the machine the driver runs on with the recommended system for a delivery (memory, processors,
 * screen size) and tells what falls short; logged at start-up.
 */
public class RecommendationCalculator {

    /** The recommended largest heap, in megabytes. */
    public static final long RECOMMENDED_MEMORY_MB = 256L;
    /** The recommended number of processors. */
    public static final int RECOMMENDED_PROCESSORS = 2;
    /** The recommended smallest screen. */
    public static final Dimension RECOMMENDED_SCREEN = new Dimension(1024, 768);

    /**
     * Returns what falls short of the recommended system.
     *
     * @return the shortcomings, empty if the machine meets every recommendation
     */
    public List<String> getShortcomings() {
        List<String> shortcomings = new ArrayList<String>();
        Runtime runtime = Runtime.getRuntime();
        long memoryMB = runtime.maxMemory() / (1024L * 1024L);
        if (memoryMB < RECOMMENDED_MEMORY_MB) {
            shortcomings.add("memory " + memoryMB + " MB < " + RECOMMENDED_MEMORY_MB + " MB");
        }
        if (runtime.availableProcessors() < RECOMMENDED_PROCESSORS) {
            shortcomings.add("processors " + runtime.availableProcessors() + " < " + RECOMMENDED_PROCESSORS);
        }
        if (!GraphicsEnvironment.isHeadless()) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            if (screen.width < RECOMMENDED_SCREEN.width || screen.height < RECOMMENDED_SCREEN.height) {
                shortcomings.add("screen " + screen.width + 'x' + screen.height + " < " + RECOMMENDED_SCREEN.width
                        + 'x' + RECOMMENDED_SCREEN.height);
            }
        }
        return shortcomings;
    }

    /**
     * Returns the recommendation for this machine as a line of the log.
     *
     * @return the recommendation
     */
    public String calculate() {
        List<String> shortcomings = getShortcomings();
        return shortcomings.isEmpty() ? "the system meets the recommendations"
                : "the system falls short of the recommendations: " + String.join(", ", shortcomings);
    }
}
