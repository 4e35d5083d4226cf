package vue.exam.driver.init;

import com.vue.exam.xfile.StartupFile;
import com.vue.util.FileUtil;
import com.vue.util.Validator;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.repo.RepositoryFactory;
import vue.exam.core.script.DriverScript;
import vue.exam.core.ui.profile.Profile;
import vue.exam.core.ui.profile.Profile.DeliveryField;
import vue.exam.core.ui.profile.Profile.ProfileSection;
import vue.exam.core.ui.profile.XmlProfileRepository;
import vue.exam.core.resource.LanguageCode;
import vue.exam.driver.breaks.AdminStopCommand;
import vue.exam.driver.breaks.SectionBreakRule;
import vue.exam.driver.breaks.SectionBreakTrigger;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.util.TempFileUtil;

/**
 * Initializes a delivery of one exam repository file from the command line that Test Drive
 * ({@link vue.exam.testdrive.actions.ExamStartAction}) builds:
 * <pre>
 * -source=SOURCE -result=RESULT -state=STATE -title=TITLE [-profile=PATH;NAME] [-seed=SEED] [-mask=MASK] EXAMFILE
 * </pre>
 * The exam is the first assessment of the repository; the delivery journals to the state file (a
 * delivery started again on it resumes) and writes its results to the result file. The seed fixes the
 * selection and order of the content of a new delivery (by default it is random); the content mask file names
 * content the candidate must not get (SELECTED) or has seen (ENEMY). The exposure-controlled items shown are
 * written to the restart exposure file, the state file with the extension <code>exposure</code>, which a delivery
 * started again reads back. The candidate's profile ({@link XmlProfileRepository} file and profile name) gives
 * the zoom the exam is shown at and, beside its repository, the candidate's photo (NAME.png).
 *
 */
public class StandaloneDeliveryInitializer extends BaseDeliveryInitializer {

	/** The logger for this class. */
	private static final Category LOG = Logger.getLogger(StandaloneDeliveryInitializer.class);

	/** The prefixes of the options. */
	static final String SOURCE = "-source=", RESULT = "-result=", STATE = "-state=", TITLE = "-title=", PROFILE = "-profile=", SEED = "-seed=", MASK = "-mask=";

	/** The name of the section break event, and the length of a break in seconds. */
	static final String BREAK_EVENT = "sectionBreak";
	static final long BREAK_TIME = 15L;
	static final String UNSCHEDULED_BREAK = "unscheduledBreak";
	/** The administration's stop: its break driver, and the stand-in of its stop command, a system job. */
	static final String ADMIN_STOP = "adminStop", ADMIN_STOP_COMMAND = "adminStopCommand";

	private final File examFile;
	private final File sourceFile;
	private final File resultFile;
	private final File stateFile;
	private final String title;
	private final String assessmentName;
	private final StartupFile startupFile;
	private final Long seed;
	private final Set<File> maskFiles;
	private final Profile profile;
	private final File photo;

	/**
	 * Reads the command line.
	 *
	 * @param args the options and the exam file, last
	 * @throws IllegalArgumentException if there is no exam file or an option is unknown
	 * @throws ExamStoreException if the exam file holds no assessment
	 */
	public StandaloneDeliveryInitializer(String[] args) throws ExamStoreException {
		Validator.notNull("args", args);
		Map<String, String> options = new HashMap<String, String>();
		File exam = null;
		for (String arg : args) {
			String prefix = arg.startsWith("-") && arg.indexOf('=') > 0 ? arg.substring(0, arg.indexOf('=') + 1) : null;
			if (prefix == null) {
				exam = new File(arg);
			} else if (prefix.equals(SOURCE) || prefix.equals(RESULT) || prefix.equals(STATE) || prefix.equals(TITLE) || prefix.equals(PROFILE) || prefix.equals(SEED) || prefix.equals(MASK)) {
				options.put(prefix, arg.substring(prefix.length()));
			} else {
				throw new IllegalArgumentException("Unknown option " + arg);
			}
		}
		if (exam == null) {
			throw new IllegalArgumentException("usage: [-source=FILE] [-result=FILE] [-state=FILE] [-title=TITLE] [-profile=PATH;NAME] [-seed=SEED] [-mask=MASK] EXAMFILE");
		}
		this.examFile = exam.getAbsoluteFile();
		this.sourceFile = new File(option(options, SOURCE, this.examFile.getPath())).getAbsoluteFile();
		this.resultFile = new File(option(options, RESULT, FileUtil.substituteExtension(this.examFile, "result").getPath())).getAbsoluteFile();
		this.stateFile = new File(option(options, STATE, FileUtil.substituteExtension(this.examFile, "state").getPath())).getAbsoluteFile();
		ExamStore store = RepositoryFactory.openExamStore(this.examFile);
		String[] assessments = store.getAssessmentNames();
		if (assessments.length == 0) {
			throw new ExamStoreException("The exam file " + this.examFile + " holds no assessment");
		}
		this.assessmentName = assessments[0];
		Object examTitle = store.readReferencedContent(store.makeReference(NodeType.ASSESSMENT, this.assessmentName), false, false).getAttribute(AttributeKey.TITLE);
		this.title = option(options, TITLE, examTitle == null ? this.assessmentName : examTitle.toString());
		this.startupFile = makeStartupFile();
		this.seed = options.containsKey(SEED) ? Long.valueOf(options.get(SEED)) : null;
		this.maskFiles = options.containsKey(MASK) ? Collections.singleton(new File(options.get(MASK)).getAbsoluteFile())
				: Collections.<File>emptySet();
		this.profile = openProfile(options.get(PROFILE));
		String profiles = options.get(PROFILE);
		this.photo = this.profile == null ? null : new File(new File(profiles.substring(0, profiles.lastIndexOf(';')))
				.getAbsoluteFile().getParentFile(), this.profile.getName() + ".png");
	}

	/**
	 * Opens the candidate's profile that the option names ({@code PATH;NAME}) in its profile repository.
	 *
	 * @return the profile, or null if the option is left out
	 * @throws IllegalArgumentException if the option has no name or the file does not exist
	 */
	static Profile openProfile(String option) {
		if (option == null || option.isEmpty()) {
			return null;
		}
		int separator = option.lastIndexOf(';');
		if (separator < 1 || separator == option.length() - 1) {
			throw new IllegalArgumentException("The profile option must be " + PROFILE + "PATH;NAME: " + option);
		}
		return new XmlProfileRepository().openProfile(new File(option.substring(0, separator)), option.substring(separator + 1));
	}

	/**
	 * The zoom settings of the profile: its zoom accommodation (a font size) under the profile's name, or none.
	 */
	static Map<String, Integer> zoomSettings(Profile profile) {
		String zoom = profile == null ? null : profile.getValues(ProfileSection.DELIVERY).get(DeliveryField.ZOOM);
		if (zoom == null || zoom.trim().isEmpty()) {
			return Collections.emptyMap();
		}
		return Collections.singletonMap(profile.getName(), Integer.valueOf(zoom.trim()));
	}

	/**
	 * The user interface controller of the base, zoomed as the candidate's profile says.
	 */
	@Override
	protected BeanDefinition defineUIController() {
		BeanDefinition definition = super.defineUIController();
		definition.getConstructorArgumentValues().getGenericArgumentValues().get(2).setValue(zoomSettings(this.profile));
		return definition;
	}

	/**
	 * The user of the base, whose file is the candidate's photo: the image {@code NAME.png} beside the profile
	 * repository of the profile option ({@code PATH;NAME}), if there is one.
	 */
	@Override
	protected BeanDefinition defineUser() {
		BeanDefinition definition = super.defineUser();
		if (this.photo != null && this.photo.isFile()) {
			definition.getConstructorArgumentValues().addIndexedArgumentValue(7, this.photo);
		}
		return definition;
	}

	/**
	 * The driver script of the base, naming the exam accommodation of the candidate's profile (its {@code DELIVERY}
	 * field {@code ACCOMMODATION}) if it has one.
	 */
	@Override
	protected BeanDefinition defineDriverScript() {
		BeanDefinition definition = super.defineDriverScript();
		String accommodation = this.profile == null ? null : this.profile.getValues(ProfileSection.DELIVERY).get(DeliveryField.ACCOMMODATION);
		if (accommodation != null && !accommodation.trim().isEmpty()) {
			definition.getConstructorArgumentValues().getGenericArgumentValues().get(0).setValue(DriverScript.ACCOMMODATION_KEY + '=' + accommodation.trim());
		}
		return definition;
	}

	/**
	 * The startup file of this delivery, as a delivery started by a startup file has it: the exam, its
	 * version (1, the exam file) and the result file in the startup section; the exam version in the
	 * definition table.
	 */
	private StartupFile makeStartupFile() {
		StartupFile file = new StartupFile(FileUtil.substituteExtension(this.examFile, "startup").getName());
		ExchangeFileSection startup = new ExchangeFileSection(file, StartupFile.STARTUP_SECTION, null, null);
		ExchangeFileSection definition = new ExchangeFileSection(file, StartupFile.DEFINITION_SECTION, null,
				new String[] { StartupFile.EXAM_NAME });
		try {
			startup.appendRecord(StartupFile.EXAM_NAME, this.assessmentName);
			startup.appendRecord(StartupFile.EXAM_TITLE, this.title);
			startup.appendRecord(StartupFile.EXAM_VERSION_ID, "1");
			startup.appendRecord(StartupFile.RESULTS_DIRECTORY, this.resultFile.getParent());
			startup.appendRecord(StartupFile.RESULTS_FILE, this.resultFile.getName());
			definition.appendRecord("1", this.assessmentName);
		} catch (ExchangeFileException e) {
			throw new IllegalStateException("The startup data of " + this.examFile + " could not be made", e);
		}
		file.putSection(startup);
		file.putSection(definition);
		return file;
	}

	private static String option(Map<String, String> options, String prefix, String fallback) {
		String value = options.get(prefix);
		return value == null || value.isEmpty() ? fallback : value;
	}

	@Override
	protected BeanDefinition defineExamInformation() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addIndexedArgumentValue(0, this.assessmentName);
		args.addIndexedArgumentValue(1, this.title);
		args.addIndexedArgumentValue(2, "");
		args.addIndexedArgumentValue(3, 0);
		args.addIndexedArgumentValue(4, 1);
		args.addIndexedArgumentValue(5, 0);
		args.addIndexedArgumentValue(6, "");
		args.addIndexedArgumentValue(7, ExamReviewType.NOT_DEFINED);
		args.addIndexedArgumentValue(8, "");
		args.addIndexedArgumentValue(9, LanguageCode.ENGLISH_US);
		args.addIndexedArgumentValue(10, 0);
		return new RootBeanDefinition(ExamInfo.class, args, null);
	}

	/**
	 * The installation of the base, with the driver's temporary folder (made when missing) for its temporary files.
	 */
	@Override
	protected BeanDefinition defineInstallation() {
		BeanDefinition definition = super.defineInstallation();
		definition.getConstructorArgumentValues().addIndexedArgumentValue(7, TempFileUtil.getTempFileDirectory());
		return definition;
	}

	/**
	 * The exam store: the repository of the exam file, opened by {@link RepositoryFactory#openExamStore}.
	 */
	@Override
	protected BeanDefinition defineExamStore() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addIndexedArgumentValue(0, this.examFile);
		args.addIndexedArgumentValue(1, new File[0]);
		RootBeanDefinition definition = new RootBeanDefinition(RepositoryFactory.class, args, null);
		definition.setFactoryMethodName("openExamStore");
		return definition;
	}

	/**
	 * The transaction log on the state file: a delivery started on an existing one resumes.
	 */
	@Override
	protected BeanDefinition defineTransactionLog() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addIndexedArgumentValue(0, this.stateFile);
		return new RootBeanDefinition(vue.exam.core.persistence.TransactionLog2.class, args, null);
	}

	/**
	 * The configuration of the startup file made from the command line: the results go to the result file.
	 */
	@Override
	protected DeliveryConfiguration makeDeliveryConfiguration() {
		return new StartupFileDeliveryConfiguration(this.startupFile, getOperatingMode());
	}

	/**
	 * The delivery of the base, carrying over the results of an earlier session when the result file exists
	 * (the result writer then reads it).
	 */
	@Override
	protected BeanDefinition defineDeliveryInformation() {
		BeanDefinition definition = super.defineDeliveryInformation();
		definition.getConstructorArgumentValues().addIndexedArgumentValue(8, !this.resultFile.exists());
		return definition;
	}

	/**
	 * The result writer: the result tables of the bean file ({@code resultTables}) and those of the startup
	 * file, written to the result file when the delivery is completed.
	 */
	@Override
	protected BeanDefinition defineResultWriter() {
		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addIndexedArgumentValue(0, this.startupFile);
		args.addIndexedArgumentValue(1, this.resultFile);
		args.addIndexedArgumentValue(2, new RuntimeBeanReference(BeanType.DELIVERY.getName()));
		args.addIndexedArgumentValue(3, new RuntimeBeanReference(BeanType.ASSESSMENT.getName()));
		args.addIndexedArgumentValue(4, new RuntimeBeanReference("resultJournal"));
		args.addIndexedArgumentValue(5, new RuntimeBeanReference(BeanType.HISTORY_RECORDER.getName()));
		args.addIndexedArgumentValue(6, new RuntimeBeanReference("resultTables"));
		args.addIndexedArgumentValue(7, new RuntimeBeanReference("resultFileOpener"));
		GenericBeanDefinition definition = new GenericBeanDefinition();
		// the writer is package-private: named, not referred to
		definition.setBeanClassName("vue.exam.driver.result.ExamResultWriter");
		definition.setConstructorArgumentValues(args);
		return definition;
	}

	@Override
	protected Set<File> makeMaskFiles() {
		return this.maskFiles;
	}

	@Override
	protected boolean isRestartExposureFileSupported() {
		return true;
	}

	@Override
	protected File makeRestartExposureFilePath() {
		return FileUtil.substituteExtension(this.stateFile, "exposure");
	}

	@Override
	protected Map<String, Integer> getSourceToVersion() {
		return Collections.singletonMap(this.sourceFile.getPath(), 1);
	}

	/**
	 * The section breaks of a delivery started by Test Drive: one break, at the end of the first section.
	 */
	@Override
	protected BeanDefinition defineSectionBreak() {
		BeanDefinition definition = super.defineSectionBreak();
		definition.getConstructorArgumentValues().addIndexedArgumentValue(1,
				new SectionBreakRule[] { new SectionBreakRule(BREAK_EVENT, 1, SectionBreakTrigger.AT_END) });
		return definition;
	}

	/**
	 * Makes every bean lazy, so that the driver is made first and the beans that refer back to it find it; gives
	 * the driver the seed of the command line, the breaks the candidate asks for (the bean file's
	 * {@value #UNSCHEDULED_BREAK}), the section breaks, BREAK_TIME seconds long, and the administration's stop
	 * (the bean file's {@value #ADMIN_STOP}), which the state file with the extension <code>stop</code> enables.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void reviseBeanRegistry(BeanDefinitionRegistry registry) {
		for (String name : registry.getBeanDefinitionNames()) {
			registry.getBeanDefinition(name).setLazyInit(true);
		}
		registry.getBeanDefinition(BeanType.DRIVER.getName()).getPropertyValues().add("seed", this.seed);
		ManagedList<RuntimeBeanReference> breakDrivers = new ManagedList<RuntimeBeanReference>();
		breakDrivers.add(new RuntimeBeanReference(UNSCHEDULED_BREAK));
		breakDrivers.add(new RuntimeBeanReference(BeanType.SECTION_BREAK.getName()));
		breakDrivers.add(new RuntimeBeanReference(ADMIN_STOP));
		ConstructorArgumentValues command = new ConstructorArgumentValues();
		command.addIndexedArgumentValue(0, new RuntimeBeanReference(ADMIN_STOP));
		command.addIndexedArgumentValue(1, FileUtil.substituteExtension(this.stateFile, "stop"));
		command.addIndexedArgumentValue(2, 1000L);
		registry.registerBeanDefinition(ADMIN_STOP_COMMAND, new RootBeanDefinition(AdminStopCommand.class, command, null));
		((List<Object>) registry.getBeanDefinition(BeanType.SYSTEM_JOBS.getName()).getPropertyValues().get("sourceList"))
				.add(new RuntimeBeanReference(ADMIN_STOP_COMMAND));
		MutablePropertyValues driver = registry.getBeanDefinition(BeanType.DRIVER.getName()).getPropertyValues();
		driver.add("breakDrivers", breakDrivers);
		driver.add("breakTime", BREAK_TIME);
	}

	/**
	 * Starts the delivery of the exam file named on the command line.
	 *
	 * @param args the command line
	 */
	public static void main(String[] args) {
		try {
			new StandaloneDeliveryInitializer(args).run();
			System.exit(0);
		} catch (Exception e) {
			LOG.error("The delivery could not run", e);
			System.exit(1);
		}
	}
}
