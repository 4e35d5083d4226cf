package vue.exam.driver.init;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.xfile.StartupFile;
import com.vue.sysinfo.SystemInformation;
import com.vue.util.Environment;
import com.vue.util.Validator;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;

import vue.exam.core.persistence.TransactionLog2;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.repo.RepositoryFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceRetrievalException;
import vue.exam.core.script.DriverScript;
import vue.exam.core.state.Event;
import vue.exam.driver.DeliveryConstants;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.RecommendationCalculator;
import vue.exam.driver.breaks.SectionBreakRule;
import vue.exam.driver.breaks.SectionBreakScheduler;
import vue.exam.driver.control.providers.DefaultExamControl;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.ContentMaskEntry;
import vue.exam.driver.control.providers.eligibility.ContentMaskSerializer;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.info.AddressRecord;
import vue.exam.driver.info.Administrator;
import vue.exam.driver.info.Center;
import vue.exam.driver.info.Delivery;
import vue.exam.driver.info.DeliveryType;
import vue.exam.driver.info.InstallationDirectories;
import vue.exam.driver.info.ResourceDescriptor;
import vue.exam.driver.result.DeliveryLogWriter;
import vue.exam.driver.result.NullResultListener;
import vue.exam.driver.state.DeliveryStateConfiguration;
import vue.exam.driver.state.ExamStateMachineConfigurator;
import vue.exam.driver.ui.components.ContentComponentFactory;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controller.ZoomFactor;
import vue.exam.driver.ui.frame.DefaultFrame;
import vue.exam.util.TempFileUtil;

/**
 * Initializes the delivery application.
 *
 */
public abstract class BaseDeliveryInitializer implements DeliveryInitializer {

	/** The program's line separator. */
	protected static final String LINE_SEPARATOR;

	/** The logger for this class. */
	private static final Category LOG;

	/** The Spring XML bean configuration files. */
	private static final String[] SPRING_XML_CONFIGURATION;

	/** The section break descriptors. */
	private static final SectionBreakRule[] SECTION_BREAK_DESCRIPTORS;

	/**
	 * The application context.
	 *
	 */
	protected GenericApplicationContext context = new GenericApplicationContext();

	/** The display adaptor ID. */
	private String displayAdaptorID;

	/** The shutdown listener. */
	private ShutdownListener listener;

	/** The content mask entry files. */
	private Set<File> maskFiles;

	/** The restart exposure file path. */
	private File restartExposureFilePath;

	/** The masked string constants, unmasked at class initialization. */
	private static final String[] strings;

	static {
		String[] encoded = {
				"l2jyJ}(}", "", "", "", "", "", "", "", "", "", // 0: "user.dir"
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "J8|\177\001toZx\001k\010a\177\001k'nh\001", "Z.a\177\026v-cn\026Z-nx\027", "", "", "\\9\177d\027|%/h\013w5je\0209(|+\026|\"`y\000|%/j\002k$|cDp//", "9)`g\000jaadDo cb\0009$a\177\026p$|%D", "M)j+\026|2{j\026majs\024v2zy\0019'fg\0019", "S", "Z ae\013ma|\177\005k5/\177\014|a}n\027m }\177D|9\177d\027l3j+\002p-j", // 31: "System.UserInterface", 32: "ControllerClass", 35: "Exposed content is recorded afresh in ", 36: " holds no valid entries. ", 37: "The restart exposure file ", 38: ".", 39: "Cannot start the restart exposure file"
				"w yb\003x5fd\012J5n\177\001T lc\015w$_y\013~3nf\011|3", "k$|d\021k\"jH\013w5nb\012|3", "x1\177g\015z {b\013w\002`e\020k.cg\001k", "j8|\177\001t\013`i\027", "j)z\177\000v6aG\015j5je\001k", "k$|{\013w2jM\015u$Ny\007q(yb\012~\022jy\022p\"j", "i3`l\026x,bj\006u$Kn\010p7jy\035J5n\177\001T lc\015w$", "}$cb\022|3vY\001z.}o\001k", "|9{n\026w cB\020|,Bn\027j hn7|3yb\007|", "|9nf", // 40: "navigationStateMachineProgrammer", 41: "resourceContainer", 42: "applicationController", 43: "systemJobs", 44: "shutdownListener", 45: "responseFileArchivingService", 46: "programmableDeliveryStateMachine", 47: "deliveryRecorder", 48: "externalItemMessageService", 49: "exam"
				"m3ne\027x\"{b\013w cX\035j5jf", "|9nf'v,\177d\012|/{M\005z5`y\035", "x2|n\027j,je\020", "}(ng\013~\014ne\005~$}", "|9nf7m.}n", "z3f\177\015z cM\005p-zy\001Q ao\010|3", "}$cb\022|3vX\020x5jF\005z)fe\001", "l(Ld\012m3`g\010|3", "t$kb\005\\/ly\035i5fd\012[3fo\003|", "}$cb\022|3vX\020x5jF\005z)fe\001I3`l\026x,bn\026", // 50: "transactionalSystem", 51: "examComponentFactory", 52: "assessment", 53: "dialogManager", 54: "examStore", 55: "criticalFailureHandler", 56: "deliveryStateMachine", 57: "uiController", 58: "mediaEncryptionBridge", 59: "deliveryStateMachineProgrammer"
				"w yb\003x5fd\012J5n\177\001T lc\015w$", "i3`l\026x,bj\006u$Aj\022p&n\177\015v/\\\177\005m$Bj\007q(an", "", "", "t dn1P\002`e\020k.cg\001k", "", ""  // 60: "navigationStateMachine", 61: "programmableNavigationStateMachine", 64: "makeUIController"
				};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decodeChars(prepareChars(encoded[index]));
		}
		strings = decoded;
		LINE_SEPARATOR = System.getProperty(decodeChars(prepareChars("u(anJj$\177j\026x5`y"))); // "line.separator"
		LOG = Logger.getLogger(BaseDeliveryInitializer.class);
		SPRING_XML_CONFIGURATION = new String[] { decodeChars(prepareChars("o4j$\001a b$\000k(yn\0266(ab\0206%jg\015o$}rJa,c")) }; // "vue/exam/driver/init/delivery.xml"
		SECTION_BREAK_DESCRIPTORS = new SectionBreakRule[0];
	}

	/**
	 * Constructs a <code>BaseDeliveryInitializer</code>.
	 *
	 */
	protected BaseDeliveryInitializer() {
		XmlBeanDefinitionReader xmlBeanDefinitionReader = new XmlBeanDefinitionReader(this.context);
		xmlBeanDefinitionReader.loadBeanDefinitions(getSpringXMLConfiguration());
	}

	/**
	 * Adds the base-64 encoded encryption data to the constructor values.
	 *
	 * @param file the startup file
	 * @param ctrValues the constructor values
	 */
	protected void addEncryptionKeysToCAV(StartupFile file, ConstructorArgumentValues ctrValues) {
		boolean branchFlag = BeanType.branchFlag;
		ExchangeFileSection section = null;
		try {
			section = file.getDefinitionData();
		} catch (ExchangeFileException e1) {
			throw new FatalBeanException(strings[62], e1);
		}
		ExchangeFileRecord record = section.getRecord(String.valueOf(file.getExamVersionID().intValue()));
		String key = null;
		try {
			key = file.getEncryptionKey(record);
		} catch (ExchangeFileException efe) {
			throw new FatalBeanException(strings[29], efe);
		}
		String initVector = null;
		try {
			initVector = file.getEncryptionInitializationVector(record);
		} catch (ExchangeFileException efe) {
			throw new FatalBeanException(strings[30], efe);
		}

		if (key == null || initVector == null) {
			if (key != null) {
				throw new FatalBeanException(getBadEncryptionSettingsMsg(strings[27]));
			}
			if (initVector != null) {
				throw new FatalBeanException(getBadEncryptionSettingsMsg(strings[28]));
			}
		} else {
			if (key.isEmpty()) {
				throw new FatalBeanException(getEncryptionArrayOfLength0Msg(strings[27]));
			}
			ctrValues.addGenericArgumentValue(DatatypeConverter.parseBase64Binary(key));
			if (branchFlag) {
				throw new FatalBeanException(getEncryptionArrayOfLength0Msg(strings[27]));
			}
			if (initVector.isEmpty()) {
				throw new FatalBeanException(getEncryptionArrayOfLength0Msg(strings[28]));
			}
			ctrValues.addGenericArgumentValue(DatatypeConverter.parseBase64Binary(initVector));
		}
	}

	/**
	 * Returns the bean definition for the administrator.
	 *
	 * @return the bean definition for the administrator
	 */
	protected BeanDefinition defineAdministrator() {
		ConstructorArgumentValues ctrValues = new ConstructorArgumentValues();
		ctrValues.addIndexedArgumentValue(0, strings[14]);
		return new RootBeanDefinition(Administrator.class, ctrValues, null);
	}

	/**
	 * Returns the bean definition for the center information.
	 *
	 * @return  the bean definition for the center information
	 */
	protected BeanDefinition defineCenterInformation() {
		ConstructorArgumentValues ctrValues = new ConstructorArgumentValues();
		ctrValues.addGenericArgumentValue(strings[2]);
		return new RootBeanDefinition(Center.class, ctrValues, null);
	}

	/**
	 * Returns the bean definition for the delivery information.
	 *
	 * @return the bean definition for the delivery information
	 */
	protected BeanDefinition defineDeliveryInformation() {
		ConstructorArgumentValues ctrValues = new ConstructorArgumentValues();
		ctrValues.addIndexedArgumentValue(0, Integer.toString(Integer.MAX_VALUE));
		ctrValues.addIndexedArgumentValue(1, DeliveryType.EXAM);
		ctrValues.addIndexedArgumentValue(2, getOperatingMode());
		ctrValues.addIndexedArgumentValue(3, 1);
		ctrValues.addIndexedArgumentValue(4, Boolean.FALSE);
		ctrValues.addIndexedArgumentValue(5, new RuntimeBeanReference(BeanType.ASSESSMENT.getName()));
		ctrValues.addIndexedArgumentValue(6, new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
		ctrValues.addIndexedArgumentValue(7, Long.valueOf(0L));
		ctrValues.addIndexedArgumentValue(8, true);
		ctrValues.addIndexedArgumentValue(9, strings[4]);
		RootBeanDefinition beanDefinition = new RootBeanDefinition(Delivery.class, ctrValues, null);
		beanDefinition.setScope(strings[3]);
		return beanDefinition;
	}

	/**
	 * Returns the bean definition for the delivery state machine programmer.
	 *
	 * @return the bean definition for the delivery state machine programmer
	 */
	protected BeanDefinition defineDeliveryStateMachineProgrammer() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.GUARD_FACTORY.getName()));
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACTION_FACTORY.getName()));
		return new RootBeanDefinition(DeliveryStateConfiguration.class, args, null);
	}

	protected static BeanDefinition defineDriver() {
		boolean branchFlag = BeanType.branchFlag;
		MutablePropertyValues stateProps = new MutablePropertyValues();
		RootBeanDefinition beanDefinition = new RootBeanDefinition(DeliveryController.class);
		beanDefinition.setPropertyValues(stateProps);
		stateProps.addPropertyValue(strings[52], new RuntimeBeanReference(BeanType.ASSESSMENT.getName()));
		stateProps.addPropertyValue(strings[44], new RuntimeBeanReference(BeanType.SHUTDOWN_LISTENER.getName()));
		stateProps.addPropertyValue(strings[49], new RuntimeBeanReference(BeanType.EXAM.getName()));
		stateProps.addPropertyValue(strings[55], new RuntimeBeanReference(BeanType.CRITICAL_FAILURE_HANDLER.getName()));
		stateProps.addPropertyValue(strings[60], new RuntimeBeanReference(BeanType.NAVIGATION_STATE_MACHINE.getName()));
		stateProps.addPropertyValue(strings[61], new RuntimeBeanReference(BeanType.PROGRAMMABLE_NAVIGATION_STATE_MACHINE.getName()));
		stateProps.addPropertyValue(strings[40], new RuntimeBeanReference(BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER.getName()));
		stateProps.addPropertyValue(strings[54], new RuntimeBeanReference(BeanType.EXAM_STORE.getName()));
		stateProps.addPropertyValue(strings[43], new RuntimeBeanReference(BeanType.SYSTEM_JOBS.getName()));
		stateProps.addPropertyValue(strings[56], new RuntimeBeanReference(BeanType.DELIVERY_STATE_MACHINE.getName()));
		stateProps.addPropertyValue(strings[46], new RuntimeBeanReference(BeanType.PROGRAMMABLE_DELIVERY_STATE_MACHINE.getName()));
		stateProps.addPropertyValue(strings[59], new RuntimeBeanReference(BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER.getName()));
		stateProps.addPropertyValue(strings[41], new RuntimeBeanReference(BeanType.RESOURCE_CONTAINER.getName()));
		stateProps.addPropertyValue(strings[50], new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));
		stateProps.addPropertyValue(strings[57], new RuntimeBeanReference(BeanType.UI_CONTROLLER.getName()));
		stateProps.addPropertyValue(strings[53], new RuntimeBeanReference(BeanType.DIALOG_MANAGER.getName()));
		stateProps.addPropertyValue(strings[42], new RuntimeBeanReference(BeanType.APPLICATION_CONTROLLER.getName()));
		stateProps.addPropertyValue(strings[45], new RuntimeBeanReference(BeanType.RESPONSE_FILE_ARCHIVING_SERVICE.getName()));
		stateProps.addPropertyValue(strings[48], new RuntimeBeanReference(BeanType.EXTERNAL_ITEM_MESSAGE_SERVICE.getName()));
		stateProps.addPropertyValue(strings[58], new RuntimeBeanReference(BeanType.MEDIA_ENCRYPTION_BRIDGE.getName()));
		stateProps.addPropertyValue(strings[51], new RuntimeBeanReference(BeanType.EXAM_COMPONENT_FACTORY.getName()));
		stateProps.addPropertyValue(strings[47], new RuntimeBeanReference(BeanType.DELIVERY_RECORDER.getName()));
		if (Event.branchCounter != 0) {
			BeanType.branchFlag = !branchFlag;
		}
		return beanDefinition;
	}

	/**
	 * Returns the bean definition for the driver script.
	 *
	 * @return the bean definition for the driver script
	 */
	protected BeanDefinition defineDriverScript() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addGenericArgumentValue((Object) null);
		return new RootBeanDefinition(DriverScript.class, args, null);
	}

	/**
	 * Returns the bean definition for the exam information.
	 *
	 * @return the bean definition for the exam information
	 */
	protected abstract BeanDefinition defineExamInformation();

	/**
	 * Returns the bean definition for the exam store.
	 *
	 * @return the bean definition for the exam store
	 */
	protected BeanDefinition defineExamStore() {
		throw new UnsupportedOperationException(strings[1] + getClass().getName() + '.');
	}

	/**
	 * Returns the bean definition for the history recorder.
	 *
	 * @return the bean definition for the history recorder
	 */
	protected static BeanDefinition defineHistoryRecorder() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));
		return new RootBeanDefinition(HistoryRecorder.class, args, null);
	}

	/**
	 * Returns the bean definition for the immutable simulator system.
	 *
	 * @return the bean definition for the immutable simulator system
	 */
	protected BeanDefinition defineImmutableSimulatorSystem() {
		throw new UnsupportedOperationException(strings[1] + getClass().getName() + '.');
	}

	/**
	 * Returns the bean definition for the installation.
	 *
	 * @return the bean definition for the installation
	 */
	protected BeanDefinition defineInstallation() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		File testFile = new File(System.getProperty(strings[0]));
		args.addIndexedArgumentValue(0, testFile);
		args.addIndexedArgumentValue(1, testFile);
		args.addIndexedArgumentValue(2, testFile);
		args.addIndexedArgumentValue(3, testFile);
		args.addIndexedArgumentValue(4, testFile);
		args.addIndexedArgumentValue(5, testFile);
		args.addIndexedArgumentValue(6, testFile);
		args.addIndexedArgumentValue(7, testFile);
		BeanDefinition beanDef = new RootBeanDefinition(InstallationDirectories.class, args, null);
		return beanDef;
	}

	/**
	 * Returns the bean definition for the navigation state machine programmer.
	 *
	 * @return the bean definition for the navigation state machine programmer
	 */
	protected static BeanDefinition defineNavigationStateMachineProgrammer() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.GUARD_FACTORY.getName()));
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACTION_FACTORY.getName()));
		return new RootBeanDefinition(ExamStateMachineConfigurator.class, args, null);
	}

	/**
	 * Returns the bean definition for the port number provider.
	 *
	 * @return the bean definition for the port number provider
	 */
	protected BeanDefinition definePortNumberProvider() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addIndexedArgumentValue(0, -1);
		return new RootBeanDefinition(PortNumberProvider.class, args, null);
	}

	/**
	 * Returns the bean definition for the result writer.
	 *
	 * @return the bean definition for the result writer
	 */
	protected BeanDefinition defineResultWriter() {
		return new RootBeanDefinition(NullResultListener.class);
	}

	protected BeanDefinition defineRuntimeAssessment() {
		ConstructorArgumentValues ctrValues = new ConstructorArgumentValues();
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM.getName()));
		ctrValues.addGenericArgumentValue(getAssessmentDurationOverride());
		ctrValues.addGenericArgumentValue(getDurationAdjustment());
		ctrValues.addGenericArgumentValue(getExamTimeMultiplier());
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM_STORE.getName()));
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.LOADER.getName()));
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.RANDOM.getName()));
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACCOMMODATION_CONTROLLER.getName()));
		return new RootBeanDefinition(DefaultExamControl.class, ctrValues, null);
	}

	/**
	 * Returns the bean definition for the section breaks.
	 *
	 * @return the bean definition for the section breaks
	 */
	protected BeanDefinition defineSectionBreak() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addIndexedArgumentValue(0, new RuntimeBeanReference(BeanType.SEQUENCER_STACK.getName()));
		args.addIndexedArgumentValue(1, SECTION_BREAK_DESCRIPTORS);
		return new RootBeanDefinition(SectionBreakScheduler.class, args, null);
	}

	/**
	 * Returns the bean definition for the transaction log.
	 *
	 * @return the bean definition for the transaction log
	 */
	protected BeanDefinition defineTransactionLog() {
		return new RootBeanDefinition(TransactionLog2.class);
	}

	/**
	 * Returns the bean definition for the transactional system.
	 *
	 * @return the bean definition for the transactional system
	 */
	private static BeanDefinition defineTransactionalSystem() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addIndexedArgumentValue(0, new RuntimeBeanReference(BeanType.TRANSACTION_LOG.getName()));
		args.addIndexedArgumentValue(1, new RuntimeBeanReference(BeanType.TRANSACTION_EXECUTOR_FACTORY.getName()));
		return new RootBeanDefinition(TransactionalSystem.class, args, null);
	}

	/**
	 * Returns the bean definition for the UI controller.
	 *
	 * @return the bean definition for the UI controller
	 */
	protected BeanDefinition defineUIController() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.RESOURCE_CONTAINER.getName()));
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.DELIVERY_PAGE_COMPONENT_FACTORY.getName()));
		args.addGenericArgumentValue(Collections.EMPTY_MAP);
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.LOOK_AND_FEEL_CONTROLLER.getName()));
		args.addGenericArgumentValue(getDisplayAdaptorID());
		RootBeanDefinition beanDefinition = new RootBeanDefinition(BaseDeliveryInitializer.class, args, null);
		beanDefinition.setFactoryMethodName(strings[64]);
		return beanDefinition;
	}

	/**
	 * Returns the bean definition for the user.
	 *
	 * @return the bean definition for the user
	 */
	protected BeanDefinition defineUser() {
		ConstructorArgumentValues ctrValues = new ConstructorArgumentValues();
		ctrValues.addIndexedArgumentValue(0, strings[14]);
		ctrValues.addIndexedArgumentValue(1, strings[7]);
		ctrValues.addIndexedArgumentValue(2, "");
		ctrValues.addIndexedArgumentValue(3, strings[10]);
		ctrValues.addIndexedArgumentValue(4, "");
		ctrValues.addIndexedArgumentValue(5, strings[9]);
		AddressRecord addressRecord = new AddressRecord(new String[] { strings[5], strings[6], strings[12] }, strings[8], strings[15], strings[11], strings[13]);
		ctrValues.addIndexedArgumentValue(6, addressRecord);
		ctrValues.addIndexedArgumentValue(7, (Object) null);
		return new RootBeanDefinition(ResourceDescriptor.class, ctrValues, null);
	}

	protected BeanDefinition defineDeliveryLogWriter() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		return new RootBeanDefinition(DeliveryLogWriter.class, args, null);
	}

	protected static BeanDefinition defineDeliveryRecorder() {
		ConstructorArgumentValues ctrValues = new ConstructorArgumentValues();
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM.getName()));
		ctrValues.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));
		return new RootBeanDefinition(DeliveryRecorder.class, ctrValues, null);
	}

	/**
	 * Returns the assessment duration override.
	 *
	 * @return the assessment duration override
	 */
	protected long getAssessmentDurationOverride() {
		return 0L;
	}

	/**
	 * Returns the bean of the specified type.
	 *
	 * @param beanType the bean type
	 * @return the bean of that type
	 */
	protected final Object getBean(BeanType beanType) {
		if (beanType == null) {
			throw new IllegalArgumentException(strings[34]);
		}
		return this.context.getBean(beanType.getName());
	}

	/**
	 * Returns the display adaptor ID.
	 *
	 * @return the display adaptor ID
	 */
	protected String getDisplayAdaptorID() {
		return this.displayAdaptorID;
	}

	/**
	 * Returns the adjustment to the exam duration.
	 *
	 * @return the adjustment to the exam duration
	 */
	protected long getDurationAdjustment() {
		return 0L;
	}

	/**
	 * Returns the exam time multiplier.
	 * @return the exam time multiplier.
	 */
	protected double getExamTimeMultiplier() {
		return 1.0D;
	}

	protected String getInitializerName() {
		return getClass().getName();
	}

	/**
	 * Returns the content mask entry file paths used to populate
	 * the content mask.
	 *
	 * @return the content mask entry file paths
	 */
	protected final Iterable<File> getMaskFilePaths() {
		if (this.maskFiles == null) {
			this.maskFiles = makeMaskFiles();
		}
		return new HashSet<File>(this.maskFiles);
	}

	/**
	 * Returns the operating mode.
	 *
	 * @return the operating mode
	 */
	protected DeliveryConstants getOperatingMode() {
		return DeliveryConstants.DEFAULT_MODE;
	}

	protected int getReplayElementFilter() {
		return 0;
	}

	/**
	 * Returns the restart exposure file path, creating it on first use.
	 * Throws an <tt>IllegalStateException</tt> if the implementation
	 * does {@link #isRestartExposureFileSupported() not support it}.
	 *
	 * @return the restart exposure file path
	 */
	protected final File getRestartExposureFilePath() {
		if (!isRestartExposureFileSupported()) {
			throw new IllegalStateException(strings[24]);
		}
		if (this.restartExposureFilePath == null) {
			this.restartExposureFilePath = makeRestartExposureFilePath();
		}
		return this.restartExposureFilePath;
	}

	/**
	 * Returns the shutdown listener.
	 *
	 * @return the shutdown listener
	 */
	protected final ShutdownListener getShutdownListener() {
		if (this.listener == null) {
			this.listener = makeShutdownListener();
		}
		return this.listener;
	}

	/**
	 * Returns the mapping from the source name to version ID.
	 *
	 * @return the mapping from the source name to version ID
	 */
	protected Map<String, Integer> getSourceToVersion() {
		return new HashMap<String, Integer>(0);
	}

	/**
	 * The Spring XML configuration(s) for setting up the delivery system
	 * initialization.
	 *
	 * @return the Spring XML configuration(s)
	 */
	protected String[] getSpringXMLConfiguration() {
		return SPRING_XML_CONFIGURATION;
	}

	private void initializeRestartExposureFile() {
		boolean branchFlag = BeanType.branchFlag;
		boolean restartFileIsSupported = isRestartExposureFileSupported();
		ContentMask contentMask = (ContentMask) this.context.getBean(BeanType.CONTENT_MASK.getName());
		ContentMaskSerializer cmSerializer = (ContentMaskSerializer) this.context.getBean(BeanType.CONTENT_MASK_SERIALIZER.getName());
		contentMask.setRestartExposureFileSupported(restartFileIsSupported);
		if (!restartFileIsSupported) {
			return;
		}
		File restartFile = makeRestartExposureFilePath();
		contentMask.setRestartExposureFile(restartFile);
		contentMask.setSourceToVersion(getSourceToVersion());
		if (restartFile.exists() && cmSerializer.isValid(restartFile)) {
			for (ContentMaskEntry entry : cmSerializer.read(restartFile)) {
				contentMask.addExposedEntry(entry);
				if (branchFlag) {
					return;
				}
				if (branchFlag) {
					break;
				}
			}
			if (!branchFlag) {
				return;
			}
		}
		try {
			StringBuilder sb = new StringBuilder();
			if (restartFile.exists()) {
				sb.append(strings[37]);
				sb.append(restartFile.getName());
				sb.append(strings[36]);
			}
			sb.append(strings[35]);
			sb.append(restartFile);
			sb.append(strings[38]);
			LOG.info(sb.toString());
			contentMask.setExposedEntries(Collections.emptyMap());
		} catch (Exception e) {
			throw new IllegalStateException(strings[39], e);
		}
	}

	protected boolean isRestartExposureFileSupported() {
		return false;
	}

	protected boolean isSimulation() {
		return false;
	}

	protected void processPostInitialization() {
		removeResidualArtifacts();
		initializeRestartExposureFile();
		populateContentMask();
		RecommendationCalculator calculator = (RecommendationCalculator) getBean(BeanType.CALC_RECOMMENDATIONS);
		LOG.info(strings[63] + calculator.calculate());
	}

	private static void removeResidualArtifacts() {
		TempFileUtil.cleanUp();
	}

	private static Object makeComponent(ResourceContainer resourceBundle, String keyA, String keyB, Class[] depTypes, Object[] params) throws ResourceRetrievalException {
		Object factoryObject = null;
		String className = resourceBundle.getPropertyResource(keyA, keyB);
		if (className != null) {
			if (className.isEmpty()) {
				throw new ResourceRetrievalException(strings[20] + keyA + strings[19] + keyB + "");
			}
			try {
				Class cls = Class.forName(className);
				if (cls == null) {
					return null;
				}
				try {
					Constructor ctr = cls.getConstructor(depTypes);
					factoryObject = ctr.newInstance(params);
				} catch (Exception e) {
					throw new ResourceRetrievalException(strings[21], e);
				}
			} catch (ClassNotFoundException e) {
				throw new ResourceRetrievalException(strings[18] + className + "", e);
			}
		}
		return factoryObject;
	}

	/**
	 * Returns the configuration for delivery behavior.
	 * @return the configuration for delivery behavior.
	 */
	protected DeliveryConfiguration makeDeliveryConfiguration() {
		return new StubbedDeliveryConfiguration();
	}

	public void setDisplayAdaptorID(String id) {
		this.displayAdaptorID = id;
	}

	/**
	 * Returns the content mask entry file paths used to populate
	 * the content mask.
	 *
	 * @return the content mask entry file paths
	 */
	protected Set<File> makeMaskFiles() {
		return Collections.emptySet();
	}

	/**
	 * Returns the restart exposure file path.
	 *
	 * @return the restart exposure file path
	 */
	protected File makeRestartExposureFilePath() {
		throw new UnsupportedOperationException(strings[1] + getClass().getName() + '.');
	}

	/**
	 * Returns the shutdown listener.
	 *
	 * @return the shutdown listener
	 */
	protected ShutdownListener makeShutdownListener() {
		return new StubbedShutdownListener();
	}

	/**
	 * Makes a full delivery system, complete with all delivery
	 * state machines and UI.
	 *
	 * @return a full delivery system
	 */
	@Override
	public final DeliveryController makeSystem() {
		LOG.info(strings[66] + Environment.getVersion() + "");
		SystemInformation.logSystemInfo();
		LOG.info(strings[65] + getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
		registerBeanDefinitions();
		this.context.refresh();
		processPostInitialization();
		return (DeliveryController) this.context.getBean(BeanType.DRIVER.getName());
	}

	/**
	 * Returns the user interface controller.
	 *
	 * @return the user interface controller
	 */
	public static UserInterfaceController makeUIController(ResourceContainer resourceBundle, ContentComponentFactory cFactory, Map<String, Integer> zoomSettings, LookAndFeelController lafController, String displayAdaptorID) {
		try {
			UserInterfaceController uiController = (UserInterfaceController) makeComponent(resourceBundle, strings[31], strings[32], UserInterfaceController.DEPENDENCY_TYPES, new Object[] { resourceBundle, cFactory, lafController });
			if (displayAdaptorID != null) {
				lafController.setDisplayAdaptorID(displayAdaptorID);
			}
			if (zoomSettings != null && !zoomSettings.isEmpty()) {
				ZoomFactor[] zoomFactors = makeZoomFactors(zoomSettings, uiController);
				uiController.getLookAndFeelController().setZoomFactors(zoomFactors);
			}
			return uiController;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the zoom factors for the given component font size settings.
	 *
	 * @return the zoom factors
	 */
	private static ZoomFactor[] makeZoomFactors(Map<String, Integer> zoomSettings, UserInterfaceController uiController) {
		boolean branchFlag = BeanType.branchFlag;
		Validator.notNull(strings[22], zoomSettings);
		Validator.notNull(strings[23], uiController);
		List<ZoomFactor> factors = new ArrayList<ZoomFactor>(zoomSettings.entrySet().size());
		double baseFontSize = uiController.getLookAndFeelController().getFont(LookAndFeelController.FontCategory.MESSAGE, 96).getSize();
		for (Map.Entry<String, Integer> zfPrefs : zoomSettings.entrySet()) {
			Integer fontSize = zfPrefs.getValue();
			ZoomFactor zoomFactor = getZoomFactorFromFontSize(fontSize, baseFontSize);
			if (branchFlag) {
				break;
			}
			factors.add(zoomFactor);
		}
		return factors.toArray(new ZoomFactor[factors.size()]);
	}

	/** The zoom factor of the font size, named by its percentage as the zoom box's other factors are. */
	private static ZoomFactor getZoomFactorFromFontSize(int fontSizeAt96DPI, double baseFontSize) {
		double zoomFactor = UserInterfaceUtilities.getDPIAdjustedFontSize(fontSizeAt96DPI, 96) / baseFontSize;
		return new ZoomFactor(Math.round(zoomFactor * 100) + "%", zoomFactor);
	}

	private void populateContentMask() {
		boolean branchFlag = BeanType.branchFlag;
		ContentMask contentMask = (ContentMask) this.context.getBean(BeanType.CONTENT_MASK.getName());
		ContentMaskSerializer cmSerializer = (ContentMaskSerializer) this.context.getBean(BeanType.CONTENT_MASK_SERIALIZER.getName());
		for (File maskFile : getMaskFilePaths()) {
			for (ContentMaskEntry cmEntry : cmSerializer.read(maskFile)) {
				contentMask.addEntry(cmEntry);
				if (branchFlag) {
					return;
				}
				if (branchFlag) {
					return;
				}
			}
			if (branchFlag) {
				break;
			}
		}
	}

	/**
	 * Registers the bean definitions for this delivery client.
	 * Uses the template pattern and calls {@link #reviseBeanRegistry(BeanDefinitionRegistry)}
	 * as the last method in this method so method overrides should be aware
	 * of this.
	 *
	 */
	protected final void registerBeanDefinitions() {
		try {
			DefaultListableBeanFactory registry = this.context.getDefaultListableBeanFactory();
			registry.registerBeanDefinition(BeanType.ASSESSMENT.getName(), defineRuntimeAssessment());
			registry.registerBeanDefinition(BeanType.ADMINISTRATOR.getName(), defineAdministrator());
			registry.registerBeanDefinition(BeanType.CENTER.getName(), defineCenterInformation());
			if (getShutdownListener() != null) {
				registry.registerSingleton(BeanType.SHUTDOWN_LISTENER.getName(), getShutdownListener());
			}
			registry.registerSingleton(BeanType.OPERATING_MODE.getName(), getOperatingMode());
			registry.registerBeanDefinition(BeanType.DELIVERY.getName(), defineDeliveryInformation());
			registry.registerBeanDefinition(BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER.getName(), defineDeliveryStateMachineProgrammer());
			registry.registerBeanDefinition(BeanType.DRIVER.getName(), defineDriver());
			registry.registerBeanDefinition(BeanType.DRIVER_SCRIPT.getName(), defineDriverScript());
			registry.registerBeanDefinition(BeanType.EXAM.getName(), defineExamInformation());
			registry.registerBeanDefinition(BeanType.EXAM_STORE.getName(), defineExamStore());
			registry.registerBeanDefinition(BeanType.HISTORY_RECORDER.getName(), defineHistoryRecorder());
			registry.registerBeanDefinition(BeanType.INSTALLATION.getName(), defineInstallation());
			registry.registerBeanDefinition(BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER.getName(), defineNavigationStateMachineProgrammer());
			registry.registerBeanDefinition(BeanType.RESULT_WRITER.getName(), defineResultWriter());
			registry.registerBeanDefinition(BeanType.TRANSACTIONAL_SYSTEM.getName(), defineTransactionalSystem());
			registry.registerBeanDefinition(BeanType.TRANSACTION_LOG.getName(), defineTransactionLog());
			registry.registerBeanDefinition(BeanType.UI_CONTROLLER.getName(), defineUIController());
			registry.registerBeanDefinition(BeanType.USER.getName(), defineUser());
			registry.registerSingleton(BeanType.SOURCE_TO_VERSION.getName(), getSourceToVersion());
			registry.registerSingleton(BeanType.DELIVERY_CONFIGURATION.getName(), makeDeliveryConfiguration());
			registry.registerBeanDefinition(BeanType.SECTION_BREAK.getName(), defineSectionBreak());
			registry.registerBeanDefinition(BeanType.PORT_NUMBER_PROVIDER.getName(), definePortNumberProvider());
			registry.registerBeanDefinition(BeanType.DELIVERY_RECORDER.getName(), defineDeliveryRecorder());
			registry.registerBeanDefinition(BeanType.DELIVERY_LOG_WRITER.getName(), defineDeliveryLogWriter());
			if (isSimulation()) {
				registry.registerBeanDefinition(BeanType.IMMUTABLE_SIMULATOR_SYSTEM.getName(), defineImmutableSimulatorSystem());
			}
			reviseBeanRegistry(registry);
		} catch (BeansException e) {
			throw new IllegalStateException(strings[33], e);
		}
	}

	protected void release() {
		this.context.destroy();
		this.context = null;
	}

	/**
	 * Allows the implementation to revise that registry of delivery beans.
	 * This will be the last method called during the registration
	 * of bean definitions.
	 *
	 * @param registry the bean registry
	 */
	protected abstract void reviseBeanRegistry(BeanDefinitionRegistry registry);

	protected void reviseXMLBeans(String xmlFile) {
		boolean branchFlag = BeanType.branchFlag;
		BeanDefinitionRegistry registry = new XmlBeanFactory(new ClassPathResource(xmlFile));
		String[] beanNames = registry.getBeanDefinitionNames();
		for (String beanName : beanNames) {
			BeanDefinition beanDefinition = registry.getBeanDefinition(beanName);
			this.context.registerBeanDefinition(beanName, beanDefinition);
			if (branchFlag) {
				return;
			}
		}
	}

	/**
	 * Runs the standard implementation.
	 *
	 */
	@Override
	public void run() {
		DeliveryController driver = makeSystem();
		initDriverFrame();
		driver.start();
	}

	protected void setObjectBanksEncryptionInfo(StartupFile startupFile, ExchangeFileSection repoFiles) {
		boolean branchFlag = BeanType.branchFlag;
		Map<File, byte[][]> repoFileToDecryption = new HashMap<File, byte[][]>(repoFiles.getRecordCount());
		Iterator<ExchangeFileRecord> records = repoFiles.getRecords();
		while (records.hasNext()) {
			ExchangeFileRecord efRecord = records.next();
			String filePath = efRecord.getField(1);
			File file = new File(filePath);
			String key = null;
			try {
				key = startupFile.getEncryptionKey(efRecord);
			} catch (ExchangeFileException efe) {
				throw new FatalBeanException(strings[29], efe);
			}
			if (branchFlag) {
				return;
			}
			String initVector = null;
			try {
				initVector = startupFile.getEncryptionInitializationVector(efRecord);
			} catch (ExchangeFileException efe) {
				throw new FatalBeanException(strings[30], efe);
			}
			if (key != null && initVector != null) {
				byte[][] decData = new byte[2][];
				if (key.isEmpty()) {
					throw new FatalBeanException(getEncryptionArrayOfLength0Msg(strings[27]));
				}
				decData[0] = DatatypeConverter.parseBase64Binary(key);
				if (branchFlag) {
					throw new FatalBeanException(getEncryptionArrayOfLength0Msg(strings[27]));
				}
				if (initVector.isEmpty()) {
					throw new FatalBeanException(getEncryptionArrayOfLength0Msg(strings[28]));
				}
				decData[1] = DatatypeConverter.parseBase64Binary(initVector);
				repoFileToDecryption.put(file, decData);
				if (branchFlag) {
					break;
				}
			} else {
				if (key != null) {
					throw new FatalBeanException(getBadEncryptionSettingsMsg(strings[27]));
				}
				if (initVector != null) {
					throw new FatalBeanException(getBadEncryptionSettingsMsg(strings[28]));
				}
			}
			if (branchFlag) {
				break;
			}
		}
		RepositoryFactory.setRepositoryFileToEncryptionData(repoFileToDecryption);
	}

	public void initDriverFrame() {
		DefaultFrame driverFrame = (DefaultFrame) this.context.getBean(BeanType.DELIVERY_FRAME.getName());
		driverFrame.getFrame().setUndecorated(true);
	}

	protected static String getEncryptionArrayOfLength0Msg(String fieldDescription) {
		return strings[17] + fieldDescription + strings[16];
	}

	protected static String getBadEncryptionSettingsMsg(String fieldDescription) {
		return strings[25] + fieldDescription + strings[26];
	}

	// Masks the first character of a single-character string constant.
	private static char[] prepareChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x64;
		}
		return chars;
	}

	// Reverses the rotating character mask applied to the string constants.
	private static String decodeChars(char[] chars) {
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 65;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 11;
				break;
			default:
				mask = 100;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}
}
