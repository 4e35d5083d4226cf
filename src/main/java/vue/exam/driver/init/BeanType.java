/*
 * Maps each bean of the delivery system to the fixed name it is registered under in the Spring
 * bean registry, so initializers can look up definitions or wire references by constant rather
 * than by a literal string. getName gives a constant's registry name, and forName goes the other
 * way by scanning all the constants.
 */
package vue.exam.driver.init;

/**
 * The beans of the delivery system, by the names they have in the Spring bean registry.
 *
 */
public enum BeanType {

	/**
	 * Each argument is the exact registry name. It must match the bean definitions' names, since
	 * initializers pass it to calls such as getBeanDefinition, which find nothing under any other
	 * name.
	 */
	ACCOMMODATION_CONTROLLER("accommodationController"),
	ACTION_FACTORY("actionFactory"),
	ADMINISTRATOR("administrator"),
	APPLICATION_CONTROLLER("applicationController"),
	APPLICATION_STORE("applicationStore"),
	ASSESSMENT("assessment"),
	AUDIT_PROVIDER("auditProvider"),
	BRANCH_CONTENT_FILTER("branchContentFilter"),
	CALC_RECOMMENDATIONS("calcRecommendations"),
	CENTER("center"),
	CONTENT_MASK("contentMask"),
	CONTENT_MASK_SERIALIZER("contentMaskSerializer"),
	CRITICAL_FAILURE_HANDLER("criticalFailureHandler"),
	DELIVERY("delivery"),
	DELIVERY_CONFIGURATION("deliveryConfiguration"),
	DELIVERY_FRAME("deliveryFrame"),
	DELIVERY_LOG_WRITER("deliveryLogWriter"),
	DELIVERY_PAGE_COMPONENT_FACTORY("deliveryPageComponentFactory"),
	DELIVERY_RECORDER("deliveryRecorder"),
	DELIVERY_STATE_MACHINE("deliveryStateMachine"),
	DELIVERY_STATE_MACHINE_PROGRAMMER("deliveryStateMachineProgrammer"),
	DIALOG_MANAGER("dialogManager"),
	DRIVER("driver"),
	DRIVER_SCRIPT("driverScript"),
	EVALUATION_ENGINE_FACTORY("evaluationEngineFactory"),
	EVALUATION_PROVIDER("evaluationProvider"),
	EXAM("exam"),
	EXAM_COMPONENT_FACTORY("examComponentFactory"),
	EXAM_STORE("examStore"),
	EXTERNAL_ITEM_MESSAGE_SERVICE("externalItemMessageService"),
	GROOVY_INTERPRETER("groovyInterpreter"),
	GUARD_FACTORY("guardFactory"),
	HISTORY_RECORDER("historyRecorder"),
	IMMUTABLE_SIMULATOR_SYSTEM("immutableSimulatorSystem"),
	INSTALLATION("installation"),
	LOADER("loader"),
	LOFT_CONTEXT_PROVIDER("loftContextProvider"),
	LOOK_AND_FEEL_CONTROLLER("lookAndFeelController"),
	MEDIA_ENCRYPTION_BRIDGE("mediaEncryptionBridge"),
	METADATA_STORE("metadataStore"),
	NAVIGATION_STATE_MACHINE("navigationStateMachine"),
	NAVIGATION_STATE_MACHINE_PROGRAMMER("navigationStateMachineProgrammer"),
	OPERATING_MODE("operatingMode"),
	ORDERING_BEAN_FACTORY("orderingBeanFactory"),
	PORT_NUMBER_PROVIDER("portNumberProvider"),
	PRINTING_PROVIDER("printingProvider"),
	PROGRAMMABLE_DELIVERY_STATE_MACHINE("programmableDeliveryStateMachine"),
	PROGRAMMABLE_NAVIGATION_STATE_MACHINE("programmableNavigationStateMachine"),
	RANDOM("random"),
	REPORTING_GROUP("reportingGroup"),
	RESOURCE_CONTAINER("resourceContainer"),
	RESPONSE_FILE_ARCHIVING_SERVICE("responseFileArchivingService"),
	RESULT_QUERY_SERVICE("resultQueryService"),
	RESULT_WRITER("resultWriter"),
	ROOT_CONTENT_FILTER("rootContentFilter"),
	ROOT_TOKEN_RESOLVER("rootTokenResolver"),
	SECTION_BREAK("sectionBreak"),
	SECTION_CONTROL("sectionControl"),
	SELECTION_PROVIDER("selectionProvider"),
	SEQUENCER_STACK("sequencerStack"),
	SHUTDOWN_LISTENER("shutdownListener"),
	SIMULATOR_FACTORY("simulatorFactory"),
	SOURCE_TO_VERSION("sourceToVersion"),
	SYSTEM_JOBS("systemJobs"),
	TIMING_PROVIDER("timingProvider"),
	TRANSACTIONAL_SYSTEM("transactionalSystem"),
	TRANSACTION_EXECUTOR_FACTORY("transactionExecutorFactory"),
	TRANSACTION_LOG("transactionLog"),
	UI_CONTROLLER("uiController"),
	USER("user");

	/** Flag read by the initializer's loops; starts false. */
	public static boolean branchFlag;

	/** The bean's name. */
	private final String name;

	BeanType(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the bean in the bean registry.
	 *
	 * @return the bean name
	 */
	public String getName() {
		// This is the value given to registry lookups and to RuntimeBeanReference when one bean
		// refers to another.
		return this.name;
	}

	/**
	 * Returns the bean type of the bean name.
	 *
	 * @param name the bean name
	 * @return the bean type, or <code>null</code> if no bean type has that name
	 */
	public static BeanType forName(String name) {
		// Linear scan over the seventy constants. Their names are all distinct, so the first match
		// is the only one. Calling equals on the constant's name means a null argument never
		// matches and gives null instead of throwing.
		for (BeanType type : values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		// Reached for unknown, null or differently cased names, since the match is case-sensitive:
		// forName("Driver") returns null, while forName("driver") returns DRIVER.
		return null;
	}
}
