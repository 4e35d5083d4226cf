/*
 * Implements the simulation's control interface over the immutable system it extends. The
 * constructor keeps the settings host, sequencer, delivery state machine and exam store, and
 * passes most arguments to the superclass. advance and endAssessment drive the state machine only
 * while it is ACTIVE. The item methods act on the sequencer's current item, and selectSections
 * asks the store for unmet preconditions. An attribute map and a result listener are held for
 * callers, and error texts come from a static table built through decode.
 */
package vue.exam.simulator;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ExamStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableDriverScript;
import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystemImpl;
import vue.exam.core.state.StateMachine;
import vue.exam.core.util.CorrectionRule;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.info.Administrator;
import vue.exam.driver.info.Center;
import vue.exam.driver.info.Delivery;
import vue.exam.driver.info.InstallationDirectories;
import vue.exam.driver.info.ResourceDescriptor;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.EndAssessmentEvent;
import vue.exam.driver.ui.controller.LookAndFeelController;

public final class SimulatorSystem extends ImmutableSystemImpl implements Simulator {

	/**
	 * getHandler also hands this object out as a SimulationRun when it is one.
	 */
	private final SimulatorSettings host;
	/**
	 * This is a plain HashMap without synchronization; getAttributes returns a read-only view of
	 * it, which also shows later writes.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();
	/**
	 * Stays null until setListener is called.
	 */
	private SimulatorResultListener listener;

	private final Sequencer sequencer;
	private final StateMachine stateMachine;
    private final ExamStore store;
    private static final Category log;
    /**
     * Holds error texts: 0 for getHandler, 1 for activation, 2 for deactivation and correction, 3
     * for endAssessment.
     */
    private static final String[] messages;


	/**
	 * Returns the host cast to SimulationRun. A host of any other type, or a null host, since
	 * instanceof is false for null, is logged and rejected with IllegalArgumentException.
	 */
	@Override
	public SimulationRun getHandler() {
		//just a safe cast
		if( host instanceof SimulationRun == false ) {
			final String msg = messages[0];
			log.error( msg );
			throw new IllegalArgumentException( msg );
		}

		return ( SimulationRun ) host;
	}

	@Override
	public SimulatorSettings getHost() {
		return host;
	}

	@Override
	public Map<String, Object> getAttributes() {
		return Collections.unmodifiableMap( attributes );
	}

	/**
	 * The store is passed to the superclass and also kept here, because selectSections needs it as
	 * an ExamStoreDecorator.
	 */
	protected SimulatorSystem( final SimulatorSettings settings,
	                           final ProviderRegistry providers_registry,
	                           final ResourceContainer resources_,
	                           final Center center_,
	                           final Delivery delivery_,
	                           final ExamStore store,
	                           final ResourceDescriptor resource_descriptor,
	                           final InstallationDirectories dirs,
	                           final ImmutableDriverScript script,
	                           final Sequencer sequencer_stack,
	                           final StateMachine sm,
	                           final SecondaryBeanFactory ordering_beans,
	                           final SecondaryBeanFactory eval_beans_factory,
	                           final Administrator user_,
	                           final LookAndFeelController lfc ) {

		super( providers_registry, resources_, center_, delivery_,
		        store, resource_descriptor, dirs, script, user_, lfc );

		this.host = settings;
		this.sequencer = sequencer_stack;
		this.stateMachine = sm;
		this.store = store;
	}

	@Override
	public List<String> selectSections( Collection<ImmutableSection> sections ) {

		// The cast requires the store to be an ExamStoreDecorator, the class that defineExamStore
		// in SimulationInitializer builds; any other store fails with ClassCastException.
		ExamStoreDecorator the_store = ( ExamStoreDecorator ) store;
		return the_store.collectUnmetPreconditions( sections );
	}
	/**
	 * Synchronized, like advance, so on one object neither method's ACTIVE check and event can
	 * interleave with the other's. Outside ACTIVE it throws with the current state's name
	 * appended.
	 */
	@Override
	public synchronized void endAssessment() {

		if( !stateMachine.getCurrentState().equals( DeliveryStates.ACTIVE ) )
			throw new IllegalStateException( messages[3] + stateMachine.getCurrentState().getName() );

		stateMachine.processEvent( new EndAssessmentEvent() );
	}
	@Override
	public SimulatorResultListener getListener() {
		return listener;
	}
	@Override
	public Object getContext() {
		// Always null.
		return null;
	}

	@Override
	public void reportMessage( String message ) {
		// Records the message as the host's exam name.
		host.setExamName( message );
	}

	@Override
	public synchronized boolean advance() {

		boolean result = false;

		if( stateMachine.getCurrentState().equals( DeliveryStates.ACTIVE ) ) {
			stateMachine.processEvent( new AdvanceEvent() );
			result = true;
		}

		return result;
	}

	@Override
	public void activateCurrentItem() {

		// Each item method reads the current item from the sequencer afresh, so it acts on
		// whatever item is current at call time; none of these methods is synchronized.
		final Item item = sequencer.getCurrentItem();

		if( item == null )
			throw new IllegalStateException( messages[1] );

		item.setActive(true);
	}

	@Override
	public void deactivateCurrentItem() {

		final Item item = sequencer.getCurrentItem();

		if( item == null )
			throw new IllegalStateException( messages[2] );

		item.setActive(false);
	}

	@Override
	public void applyToCurrentItem( HashSet<CorrectionRule> rules, boolean is_discriminating ) {

		final Item item = sequencer.getCurrentItem();

		if( item == null )
			throw new IllegalStateException( messages[2] );

		// The rule set and the discriminating flag go straight to the item.
		item.applyCorrectResponseSet( rules, is_discriminating );
	}

	@Override
	public void setListener( SimulatorResultListener listener ) {
		this.listener = listener;
	}

	@Override
	public void putAttribute( String key, Object value ) {
		// A duplicate key replaces the earlier value.
		attributes.put( key, value );
	}
	static {
		// Each text is decoded once, when the class loads.
		messages = new String[]{
				decode( "" ),
				decode( "" ),
				decode( "" ),
				decode( "" )
		};
		log = Logger.getLogger( SimulatorSystem.class );
	}

	// XORs every character with a repeating five-value key
	private static String decode( final String encoded ) {
		// Uses the same scheme as SimulationInitializer's decode, but with key 44, 84, 41, 68, 30
		// and no one-character step; for example, index 8 gives 8 % 5 = 3 and factor 68.
		final char[] chars = encoded.toCharArray();
		int charIndex = 0;
		while( charIndex < chars.length ) {
			int factor;
			switch( charIndex % 5 ) {
				case 0:
					factor = 44;
					break;
				case 1:
					factor = 84;
					break;
				case 2:
					factor = 41;
					break;
				case 3:
					factor = 68;
					break;
				default:
					factor = 30;
					break;
			}
			chars[charIndex] = ( char ) ( chars[charIndex] ^ factor );
			charIndex++;
		}
		return new String( chars ).intern();
	}
}
