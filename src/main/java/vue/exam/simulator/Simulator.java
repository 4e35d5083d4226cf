/*
 * Declares what a simulation adds on top of ImmutableSystem: advancing or ending the delivery,
 * switching the current item on or off and applying correction rules to it, holding attributes and
 * a result listener, and reaching its settings and run handler.
 */
package vue.exam.simulator;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.util.CorrectionRule;

public interface Simulator extends ImmutableSystem {

	public void putAttribute( final String key, final Object attribute );

	public void endAssessment();

	public SimulatorResultListener getListener();

	public Object getContext();

	public Map<String, Object> getAttributes();

	public SimulatorSettings getHost();

	public SimulationRun getHandler();

	public void reportMessage( String message );

	public boolean advance();

	public List<String> selectSections( Collection<ImmutableSection> sections );

	public void activateCurrentItem();

	public void applyToCurrentItem( HashSet<CorrectionRule> rules, boolean is_discriminating );

	public void deactivateCurrentItem();

	public void setListener( SimulatorResultListener listener );
}
