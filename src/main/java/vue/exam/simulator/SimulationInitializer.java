/*
 * Builds the Spring bean definitions for a simulation run on top of the delivery initializer it
 * extends. The constructor sets up file logging and a log interceptor, numbers each content source
 * path with a version, and checks that the chosen assessment exists in the simulator's exam store.
 * The overridden define methods and makeDeliveryConfiguration then build definitions and a startup
 * file from these fields. reviseBeanRegistry swaps in its own failure handler and makes every
 * definition lazy, and run applies the settings, reports a failure as a progress event, and in
 * every case releases resources and unregisters the interceptor. A static block fills the string
 * tables through prepare and decode.
 */
package vue.exam.simulator;

import com.vue.core.log.LogAdapter;
import com.vue.core.log.LogDispatcher;
import com.vue.core.log.LogInterceptor;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.xfile.StartupFile;
import com.vue.util.Date;
import com.vue.util.Validator;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.resource.LanguageCode;
import vue.exam.driver.DeliveryConstants;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.driver.init.BaseDeliveryInitializer;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryConfiguration;
import vue.exam.driver.init.StartupFileDeliveryConfiguration;

/**
 * Defines and registers the beans needed for a simulation run.
 */
final class SimulationInitializer extends BaseDeliveryInitializer {

    /**
     * Assigned in the static block, which finishes before any constructor can log through it.
     */
    final static Category log;
    /**
     * Holds the single Spring XML path that getSpringXMLConfiguration returns.
     */
    private static final String[] springXmlFiles;
    static final String[] emptyStrings;
    /**
     * These four maps start empty and nothing in this class writes them; defineExamStore hands
     * these same instances to the ExamStoreDecorator constructor together with the exam store.
     */
    private final Map<ContentKey, ContentNode[]> nodeArrays = new HashMap<ContentKey, ContentNode[]>();
    private final Map<ContentKey, ContentNode[]> extraNodeArrays = new HashMap<ContentKey, ContentNode[]>();
    /**
     * Registered in the constructor and unregistered only in run's finally block, so the two calls
     * pair up across the object's life.
     */
    private final LogInterceptor logInterceptor;
    private final Map<MetadataType, Map<ExamStore.ObjectBank, MetadataRecord[]>> metadata =
            new HashMap<MetadataType, Map<ExamStore.ObjectBank, MetadataRecord[]>>();
    /**
     * Set only after the assessment name is found in the store; ExamInfo uses it as the title, and
     * it is also a startup record.
     */
    private final String examTitle;
    private final SimulatorSettings settings;
    private final Simulator2 simulator;
    /**
     * Maps an absolute source path to its version: 0 for the primary source, then 1, 2, … for the
     * secondary sources in list order. It cannot be modified once built.
     */
    private final Map<String, Integer> sourceToVersion;
    private final Map<ContentKey, ContentNode> nodes = new HashMap<ContentKey, ContentNode>();
    /**
     * Names the XML bean file that reviseBeanRegistry applies after the settings register their
     * own beans.
     */
    private static final String revisedBeansXml;
    /**
     * Holds log texts, error texts and startup record keys, which the class reads by fixed index.
     */
    private static final String[] messages;

    /**
     * @param item_sequencer_     Supplies the exam store and receives progress events
     * @param settings            Settings aggregated in a wrapper-bean
     * @param log_review_listener LogDispatcher that will receive all the
     *                            {@link com.vue.core.log.LogEvent LogEvent}s
     */
    SimulationInitializer( final Simulator2 item_sequencer_, final SimulatorSettings settings,
                           final LogDispatcher log_review_listener ) {

        super();

        // These checks sit outside the try block, so any exception they raise is not wrapped in
        // the IllegalStateException below.
        Validator.notNull( messages[2], item_sequencer_ );
        Validator.notNull( messages[8], settings );
        Validator.notNull( messages[6], log_review_listener );

        this.settings = settings;
        // This must be assigned before the try block, because getExamStore() reads it.
        simulator = item_sequencer_;

        // The final fields are assigned inside the try block, which compiles because the catch
        // always throws, so no path leaves them unset.
        try {

            final String assessment_name = this.settings.getName();
            final File logfile = this.settings.getOutputDirectory();
            // Creates the missing parent directory of the output path, so the file appender added
            // below has a place to write.
            if( !logfile.getParentFile().exists() ) {
                log.info( messages[4] + logfile.getParentFile().getAbsolutePath() );
                logfile.getParentFile().mkdirs();
            }
            // Resets the log adapter before attaching the file appender, then sets the root logger
            // level from the settings.
            LogAdapter.reset();
            LogAdapter.addFileAppender( logfile );
            Logger.getRootLogger().setLevel( settings.getLoggingLevel().getLevel() );

            logInterceptor = new LogInterceptor( log_review_listener, false );
            logInterceptor.register();

            // The run id is the configured id, a separator from messages, and the current time.
            final String run_id = settings.getRunId() + messages[5] + Date.now();

            log.info( messages[1] + run_id );
            System.out.println( run_id ); // output to STD OUT the run name

            final ExamStore es = getExamStore();
            // Built from the primary source's absolute path and the secondary source list;
            // buildSourceVersions does the numbering.
            sourceToVersion = Collections.unmodifiableMap
                    ( buildSourceVersions
                            ( settings.getSimulatorContext().getPrimarySource().getAbsolutePath(),
                                    settings.getSimulatorContext().getSecondarySources()
                            )
                    );

            final List<String> assmnt_names = Arrays.asList( es.getAssessmentNames() );

            // An assessment name that is absent from the store stops construction; the catch below
            // wraps this exception a second time.
            if( !assmnt_names.contains( assessment_name ) )
                throw new IllegalStateException( String.format( messages[7], assessment_name ) );

            final String delimiter_ = "\"";
            // For the name Foo, the title is a double quote, then Foo, then messages[3].
            examTitle = delimiter_ + assessment_name + messages[3];

        } catch( Exception e ) {

            // Any failure in the block, checked or unchecked, is rethrown as an
            // IllegalStateException with the original as its cause.
            throw new IllegalStateException( e );
        }
    }

    /**
     * Defines a DeliveryStateMachine from the guard and action factory beans, referenced by name,
     * and a sequential flag. The flag is true exactly when the settings are not randomized. The
     * arguments are generic, so Spring matches them to constructor parameters by type rather than
     * by position.
     */
    @Override
    protected BeanDefinition defineDeliveryStateMachineProgrammer() {

        final ConstructorArgumentValues args = new ConstructorArgumentValues();
        final boolean is_sequential = !settings.isRandomized();
        args.addGenericArgumentValue( new RuntimeBeanReference( BeanType.GUARD_FACTORY.getName() ) );
        args.addGenericArgumentValue( new RuntimeBeanReference( BeanType.ACTION_FACTORY.getName() ) );
        args.addGenericArgumentValue( is_sequential );

        return new RootBeanDefinition( vue.exam.driver.state.DeliveryStateMachine.class, args, null );
    }

    /**
     * Defines ExamInfo with eleven positional arguments. Index 0 is the settings name and index 1
     * the quoted title; the other nine are fixed values that do not depend on the settings.
     */
    @Override
    protected BeanDefinition defineExamInformation() {

        final ConstructorArgumentValues args = new ConstructorArgumentValues();
        args.addIndexedArgumentValue( 0, settings.getName() );
        args.addIndexedArgumentValue( 1, examTitle );
        args.addIndexedArgumentValue( 2, messages[17] );
        args.addIndexedArgumentValue( 3, 12345 );
        args.addIndexedArgumentValue( 4, 7654321 );
        args.addIndexedArgumentValue( 5, 0 );
        args.addIndexedArgumentValue( 6, "" );
        args.addIndexedArgumentValue( 7, ExamReviewType.NOT_DEFINED );
        args.addIndexedArgumentValue( 8, messages[16] );
        args.addIndexedArgumentValue( 9, LanguageCode.ENGLISH_US );
        args.addIndexedArgumentValue( 10, 0 );

        return new RootBeanDefinition( vue.exam.driver.info.ExamInfo.class, args, null );
    }

    /**
     * Defines an ExamStoreDecorator over the simulator's store and the four shared maps. The store
     * is fetched when the definition is built, not when the bean is created.
     */
    @Override
    protected BeanDefinition defineExamStore() {

        final ConstructorArgumentValues args = new ConstructorArgumentValues();
        args.addGenericArgumentValue( getExamStore() );
        args.addGenericArgumentValue( nodes );
        args.addGenericArgumentValue( nodeArrays );
        args.addGenericArgumentValue( extraNodeArrays );
        args.addGenericArgumentValue( metadata );

        return new RootBeanDefinition( ExamStoreDecorator.class, args, null );

    }

    /**
     * Defines SimulatorSystem with fifteen indexed arguments: the settings object itself at 0, and
     * bean references by name at 1 to 14. Indexed values bind by position, so these indices must
     * follow the SimulatorSystem constructor's parameter order.
     */
    @Override
    protected BeanDefinition defineImmutableSimulatorSystem() {

        final ConstructorArgumentValues args = new ConstructorArgumentValues();
        args.addIndexedArgumentValue( 0, settings );
        args.addIndexedArgumentValue( 1, new RuntimeBeanReference( BeanType.ASSESSMENT.getName() ) );
        args.addIndexedArgumentValue( 2, new RuntimeBeanReference( BeanType.RESOURCE_CONTAINER.getName() ) );
        args.addIndexedArgumentValue( 3, new RuntimeBeanReference( BeanType.CENTER.getName() ) );
        args.addIndexedArgumentValue( 4, new RuntimeBeanReference( BeanType.DELIVERY.getName() ) );
        args.addIndexedArgumentValue( 5, new RuntimeBeanReference( BeanType.EXAM_STORE.getName() ) );
        args.addIndexedArgumentValue( 6, new RuntimeBeanReference( BeanType.USER.getName() ) );
        args.addIndexedArgumentValue( 7, new RuntimeBeanReference( BeanType.INSTALLATION.getName() ) );
        args.addIndexedArgumentValue( 8, new RuntimeBeanReference( BeanType.DRIVER_SCRIPT.getName() ) );
        args.addIndexedArgumentValue( 9, new RuntimeBeanReference( BeanType.SEQUENCER_STACK.getName() ) );
        args.addIndexedArgumentValue( 10, new RuntimeBeanReference( BeanType.DELIVERY_STATE_MACHINE.getName() ) );
        args.addIndexedArgumentValue( 11, new RuntimeBeanReference( BeanType.ORDERING_BEAN_FACTORY.getName() ) );
        args.addIndexedArgumentValue( 12, new RuntimeBeanReference( BeanType.EVALUATION_ENGINE_FACTORY.getName() ) );
        args.addIndexedArgumentValue( 13, new RuntimeBeanReference( BeanType.ADMINISTRATOR.getName() ) );
        args.addIndexedArgumentValue( 14, new RuntimeBeanReference( BeanType.LOOK_AND_FEEL_CONTROLLER.getName() ) );

        return new RootBeanDefinition( SimulatorSystem.class, args, null );
    }

    /**
     * Builds an in-memory startup file with a startup section of five records, and a definition
     * section with one record that pairs the version with the exam name.
     */
    @Override
    protected DeliveryConfiguration makeDeliveryConfiguration() {

        final StartupFile startup_file = new StartupFile( messages[11] );
        final ExchangeFileSection startup_section = new ExchangeFileSection( startup_file, messages[12], null, null );

        try {

            final String lut = settings.getSimulatorContext().getPrimarySource().getAbsolutePath();
            // lv is the primary source's entry, normally 0 as buildSourceVersions assigns it. If a
            // secondary source has the same absolute path, that source's list position plus one
            // replaces the 0. The value 1 is used only when the path is absent.
            final Integer lv = sourceToVersion.get( lut ) != null ? sourceToVersion.get( lut ) : 1;
            startup_section.appendRecord( messages[15], "" );
            startup_section.appendRecord( messages[14], lut );
            startup_section.appendRecord( messages[13], settings.getName() );
            startup_section.appendRecord( messages[10], examTitle.replace( "", "" ) );
            startup_section.appendRecord( messages[9], lv.toString() );
            // the exam version in the definition table, which the result writer reads
            final ExchangeFileSection definition = new ExchangeFileSection( startup_file, StartupFile.DEFINITION_SECTION, null,
                    new String[]{ messages[13] } );
            definition.appendRecord( lv.toString(), settings.getName() );
            // This section is stored before the startup section; if a step in the try block fails
            // earlier, it may be missing while the startup section is still added below.
            startup_file.putSection( definition );

        } catch( Exception e ) {
            // Failures are only logged, so a configuration is still returned, possibly with fewer
            // records.
            log.error( e.getMessage() );
        }
        startup_file.putSection( startup_section );

        return new StartupFileDeliveryConfiguration( startup_file, DeliveryConstants.$GENERATOR_VERSION );
    }

    /**
     * Public entry point that delegates to getBean with the same BeanType.
     */
    public Object getBeanOfType( BeanType beanType ) {
        return getBean( beanType );
    }

    /**
     * A getter for persistent exam store vendor
     *
     * @return persistent store from simulation context
     */
    public vue.exam.core.content.ExamStore getExamStore() {
        // Read on each call, so it reflects whatever store the simulator currently returns.
        return simulator.getStore();
    }

    @Override
    protected Map<String, Integer> getSourceToVersion() {
        // Returns the unmodifiable map built in the constructor.
        return sourceToVersion;
    }

    @Override
    protected String[] getSpringXMLConfiguration() {
        return springXmlFiles;
    }

    /**
     * Numbers sources by position: the primary path gets 0, and each secondary gets its list index
     * plus one. For primary /a and secondaries [/b, /c], the map is {/a=0, /b=1, /c=2}. A
     * secondary whose absolute path repeats an earlier key overwrites that number, because put
     * replaces the value.
     */
    private static Map<String, Integer> buildSourceVersions( final String luh, final List<File> sources ) {

        final Map<String, Integer> result = new HashMap<String, Integer>();

        result.put( luh, 0 );

        for( int i = 0; i < sources.size(); i++ ) {
            result.put( sources.get( i ).getAbsolutePath(), i + 1 );
        }

        return result;
    }

    /**
     * Restart exposure files are supported only when the settings enable tracing.
     */
    @Override
    protected boolean isRestartExposureFileSupported() {
        return settings.isTracing();
    }

    @Override
    protected boolean isSimulation() {
        return true;
    }

    @Override
    protected Set<File> makeMaskFiles() {
        return settings.getSourceFiles();
    }

    @Override
    protected File makeRestartExposureFilePath() {
        return settings.getWorkingDirectory();
    }

    /**
     * run uses this to report a failed run to the simulator.
     */
    public void publishProgress( SimulatorEventListener.SimulatorProgressEvent event ) {
        simulator.fireProgressEvent( event );
    }

    /**
     * Calls the base step first, then fetches the SIMULATOR_FACTORY bean and lets the settings
     * configure it. That bean must be a SecondaryBeanFactory for the cast to succeed.
     */
    @Override
    protected void processPostInitialization() {
        super.processPostInitialization();
        final SecondaryBeanFactory of = ( SecondaryBeanFactory ) getBean( BeanType.SIMULATOR_FACTORY );
        settings.configureFactory( of );
    }

    /**
     * Public wrapper around registerBeanDefinitions.
     */
    public void registerDefinitions() {
        registerBeanDefinitions();
    }
    /**
     * Replaces the critical failure handler with a DeliveryErrorListener, lets the settings add
     * their beans, applies the revised XML, and then marks every registered definition lazy.
     */
    @Override
    protected void reviseBeanRegistry( BeanDefinitionRegistry registry ) {

        final RootBeanDefinition beanOfType = new RootBeanDefinition( DeliveryErrorListener.class );
        if( registry.isAlias( BeanType.CRITICAL_FAILURE_HANDLER.getName() ) ) { // the base bean file's: the driver
            // Removing the alias first frees the name, so that it names the definition registered
            // next.
            registry.removeAlias( BeanType.CRITICAL_FAILURE_HANDLER.getName() );
        }
        registry.registerBeanDefinition( BeanType.CRITICAL_FAILURE_HANDLER.getName(), beanOfType );

        // Runs before the lazy-init loop, so the definitions added here are made lazy as well.
        settings.registerBeans( registry );
        reviseXMLBeans( revisedBeansXml );
        // every bean is lazy, so that the driver is made first and the beans that refer back to it find it
        for( final String name : registry.getBeanDefinitionNames() ) {
            registry.getBeanDefinition( name ).setLazyInit( true );
        }
    }
    @Override
    public void run() {

        // Collects problems reported by applyOptions; on failure, this same list with the
        // exception message added goes into the FAILED event.
        List<String> errors = new ArrayList<String>();

        try {
            settings.applyOptions( this, errors );

            // The simulator is started here only in verbose mode, and the log adapter is reset
            // afterwards.
            if( settings.isVerbose() ) {
                simulator.start();
                LogAdapter.reset();
            }
        } catch( Exception e ) {
            final List<String> errors_r = errors;
            errors_r.add( messages[0] + e.getMessage() );
            // The event carries the settings, the errors, an empty second list, the FAILED state,
            // and the configured time limit and thread count.
            publishProgress( new SimulatorEventListener.SimulatorProgressEvent
                    ( settings, errors_r, new ArrayList<>(),
                            SimulatorEventListener.SimulatorProgressEvent.SimulationState.FAILED,
                            settings.getTimeLimit(), settings.getThreadCount() ) );
            log.error( messages[1] + e.getMessage() );
            // The simulator is still started after the failure is reported, and only then is the
            // exception rethrown, wrapped.
            simulator.start();

            throw new IllegalStateException( e );
        } finally {
            // Runs after both success and failure: it releases the initializer, unregisters the
            // interceptor registered in the constructor, and requests garbage collection.
            release();
            logInterceptor.unregister();
            System.gc();
        }
    }
    static {
        // Every table entry passes through prepare before decode, so one-character entries receive
        // prepare's extra XOR.
        revisedBeansXml = decode( prepare( "\017.ZeR\001:ReD\0206J&V\0154MeD\0206J&V\0152P$\031\0016S" ) ); // "vue/exam/simulator/simulation.xml"
        messages = new String[]{
                decode( prepare( "-3ZjE\0145\037,V\0207Z.\015Y" ) ), // "The run failed: "
                decode( prepare( "+.Qj" ) ), // "Run "
                decode( prepare( "" ) ),
                decode( prepare( "l" ) ), // "\""
                decode( prepare( "" ) ),
                decode( prepare( "n" ) ), // " "
                decode( prepare( "" ) ),
                decode( prepare( "-3ZjR\001:RjE\034+P9^\0154M3\027\0214S.DY5PjV\012(Z9D\024>Q>\027\\(\021" ) ), // "The exam repository holds no assessment %s."
                decode( prepare( "" ) ),
                decode( prepare( "<#^\'a\034)L#X\027\022{" ) ), // "ExamVersionID"
                decode( prepare( "<#^\'c\020/S/" ) ), // "ExamTitle"
                decode( prepare( "\0122R?[\030/V%YW#Y" ) ), // "simulation.xf"
                decode( prepare( "*/^8C\014+" ) ), // "Startup"
                decode( prepare( "<#^\'y\0306Z" ) ), // "ExamName"
                decode( prepare( "<#^\'d\026.M)R" ) ), // "ExamSource"
                decode( prepare( "+>L?[\015({#E\0348K%E\000" ) ), // "ResultsDirectory"
                decode( prepare( "" ) ),
                decode( prepare( "" ) )
        };
        log = Logger.getLogger( SimulationInitializer.class );
        springXmlFiles = new String[]{ decode( prepare( "\017.ZeR\001:ReS\0132I/EV2Q#CV?Z&^\017>M3\031\0016S" ) ) }; // "vue/exam/driver/init/delivery.xml"
        emptyStrings = new String[0];
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] prepare( final String encoded ) {
        // toCharArray gives a fresh array, which decode may then change in place.
        final char[] chars = encoded.toCharArray();
        // For one character, prepare and decode together amount to XOR with 0x37 ^ 121 = 0x4E,
        // because decode applies 121 at index 0.
        if( chars.length == 1 ) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // XORs every character with a repeating five-value key
    private static String decode( final char[] chars ) {
        // The key position is the index mod 5; for example, index 7 gives 7 % 5 = 2 and factor 63,
        // and index 10 wraps back to 121.
        int charIndex = 0;
        while( charIndex < chars.length ) {
            int factor;
            switch( charIndex % 5 ) {
                case 0:
                    factor = 121;
                    break;
                case 1:
                    factor = 91;
                    break;
                case 2:
                    factor = 63;
                    break;
                case 3:
                    factor = 74;
                    break;
                default:
                    factor = 55;
                    break;
            }
            // XOR with the same factor undoes itself, so applying the same key twice restores the
            // input.
            chars[charIndex] = ( char ) ( chars[charIndex] ^ factor );
            charIndex++;
        }
        // Interned, so equal results share one String instance.
        return new String( chars ).intern();
    }
}
