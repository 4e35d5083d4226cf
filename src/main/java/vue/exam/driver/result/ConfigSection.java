package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.StartupFile;

/**
 * The config table of the result file, copied from the startup file's section of that name.
 */
final class ConfigSection extends StartupSectionCopy {

    ConfigSection(StartupFile startupFile) {
        super(startupFile, ExamResultFile.CONFIG_SECTION);
    }
}
