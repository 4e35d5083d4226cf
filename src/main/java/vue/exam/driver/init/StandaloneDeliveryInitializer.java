package vue.exam.driver.init;

import com.vue.util.FileUtil;
import com.vue.util.Validator;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.repo.RepositoryFactory;
import vue.exam.core.resource.LanguageCode;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamReviewType;

/**
 * Initializes a delivery of one exam repository file from the command line that Test Drive
 * ({@link vue.exam.testdrive.actions.ExamStartAction}) builds:
 * <pre>
 * -source=SOURCE -result=RESULT -state=STATE -title=TITLE [-profile=PATH;NAME] EXAMFILE
 * </pre>
 * The exam is the first assessment of the repository; the delivery journals to the state file (a
 * delivery started again on it resumes) and writes its results to the result file.
 *
 */
public class StandaloneDeliveryInitializer extends BaseDeliveryInitializer {

	/** The logger for this class. */
	private static final Category LOG = Logger.getLogger(StandaloneDeliveryInitializer.class);

	/** The prefixes of the options. */
	static final String SOURCE = "-source=", RESULT = "-result=", STATE = "-state=", TITLE = "-title=", PROFILE = "-profile=";

	private final File examFile;
	private final File sourceFile;
	private final File resultFile;
	private final File stateFile;
	private final String title;
	private final String assessmentName;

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
			} else if (prefix.equals(SOURCE) || prefix.equals(RESULT) || prefix.equals(STATE) || prefix.equals(TITLE) || prefix.equals(PROFILE)) {
				options.put(prefix, arg.substring(prefix.length()));
			} else {
				throw new IllegalArgumentException("Unknown option " + arg);
			}
		}
		if (exam == null) {
			throw new IllegalArgumentException("usage: [-source=FILE] [-result=FILE] [-state=FILE] [-title=TITLE] [-profile=PATH;NAME] EXAMFILE");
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
	 * The installation of the base, with the system's temporary directory for the driver's temporary files.
	 */
	@Override
	protected BeanDefinition defineInstallation() {
		BeanDefinition definition = super.defineInstallation();
		definition.getConstructorArgumentValues().addIndexedArgumentValue(7, new File(System.getProperty("java.io.tmpdir")));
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

	@Override
	protected DeliveryConfiguration makeDeliveryConfiguration() {
		final File resultDirectory = this.resultFile.getParentFile();
		final String resultName = this.resultFile.getName();
		return new StubbedDeliveryConfiguration() {
			@Override
			public File getResultDirectory() {
				return resultDirectory;
			}

			@Override
			public String getResultFileName() {
				return resultName;
			}
		};
	}

	@Override
	protected Map<String, Integer> getSourceToVersion() {
		return Collections.singletonMap(this.sourceFile.getPath(), 1);
	}

	/**
	 * Makes every bean lazy, so that the driver is made first and the beans that refer back to it find it.
	 */
	@Override
	protected void reviseBeanRegistry(BeanDefinitionRegistry registry) {
		for (String name : registry.getBeanDefinitionNames()) {
			registry.getBeanDefinition(name).setLazyInit(true);
		}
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
