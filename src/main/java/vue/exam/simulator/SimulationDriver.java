package vue.exam.simulator;

import com.vue.util.Validator;

import groovy.lang.Binding;
import groovy.lang.Script;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.script.IGroovyInterpreter;
import vue.exam.core.script.api.ImmutableItem;
import vue.exam.core.util.CorrectionRule;
import vue.exam.core.util.RuleLoader;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.simulator.model.ParameterSet;
import vue.exam.simulator.model.SimulationDefinition;
import vue.exam.simulator.model.SimulationType;

/**
 * SimulationDriver
 * <p/>
 * Drives a started delivery to its end as a definition says
 * ({@link SimulationType}): a {@link SimulationType#GROOVY_SCRIPT} runs its
 * script, which sees the run's {@link Simulator} as <code>simulator</code> and
 * the definition's arguments as <code>args</code>; a
 * {@link SimulationType#CORRECTION_RULES} definition applies the rules of its
 * rule file (keyed by item name) to each item and advances until no item is
 * current (the end of the exam's sequence). A delivery that is still running
 * afterwards is ended; one whose script or rules fail ends without results.
 */
final class SimulationDriver {

    private static final Category log = Logger.getLogger(SimulationDriver.class);

    /** At most this many steps are taken, so that a delivery that does not end can't hold the run. */
    static final int MAX_STEPS = 10000;

    private final SimulationDefinition definition;
    private final IGroovyInterpreter interpreter;

    /**
     * @param definition  the definition of the run.
     * @param interpreter the run's Groovy interpreter, which compiles the script.
     */
    SimulationDriver(final SimulationDefinition definition, final IGroovyInterpreter interpreter) {
        Validator.notNull("definition", definition);
        Validator.notNull("interpreter", interpreter);
        this.definition = definition;
        this.interpreter = interpreter;
    }

    /**
     * Start the delivery on its first item and drive it to its end.
     *
     * @param controller the run's delivery.
     * @param simulator  the run's simulator system.
     * @throws IllegalStateException when the script or rule file can't be read or the script fails.
     */
    void drive(final DeliveryController controller, final Simulator simulator) {
        Validator.notNull("controller", controller);
        Validator.notNull("simulator", simulator);
        controller.start();
        final ParameterSet parameters = definition.getParameters();
        try {
            if (definition.getType() == SimulationType.GROOVY_SCRIPT) {
                runScript(simulator, (File) parameters.get(SimulationType.ScriptKey.SCRIPT),
                          parameters.get(SimulationType.ScriptKey.ARGUMENTS));
            } else {
                applyRules(simulator, (File) parameters.get(SimulationType.RuleKey.RULE_FILE),
                           Boolean.parseBoolean(String.valueOf(parameters.get(SimulationType.RuleKey.DISCRIMINATING))));
            }
        } catch (RuntimeException e) {
            // the delivery ends without results, its window released
            controller.finish(DeliveryResult.EXCEPTION_OCCURRED);
            throw e;
        }
        if (controller.isRunning()) {
            log.info("The definition " + definition.getName() + " left the delivery running: it is ended");
            simulator.endAssessment();
        }
    }

    private void runScript(final Simulator simulator, final File file, final Object arguments) {
        final Script script;
        try {
            script = (Script) interpreter.parseClass(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the script " + file, e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the script " + file, e);
        }
        final Binding binding = new Binding();
        binding.setVariable("simulator", simulator);
        binding.setVariable("args", arguments instanceof List ? arguments : Collections.emptyList());
        script.setBinding(binding);
        log.info("Running the script " + file);
        script.run();
    }

    private static void applyRules(final Simulator simulator, final File file, final boolean discriminating) {
        if (!file.exists()) {
            throw new IllegalStateException("The rule file " + file + " does not exist");
        }
        final RuleLoader rules = new RuleLoader();
        rules.loadFile(file, true);
        log.info("Applying the rules of " + file + (discriminating ? " (discriminating)" : ""));
        int steps = 0;
        do {
            final ImmutableItem item = simulator.getCurrentItem();
            final HashSet<CorrectionRule> itemRules = item == null ? null : rules.getRules(item.getName());
            if (itemRules != null) {
                simulator.applyToCurrentItem(itemRules, discriminating);
            }
        } while (++steps < MAX_STEPS && simulator.advance() && simulator.getCurrentItem() != null);
    }
}
