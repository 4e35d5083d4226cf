package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.StartupFile;

/**
 * The time table of the result file, copied from the startup file's section of that name.
 */
final class TimeSection extends StartupSectionCopy {

    TimeSection(StartupFile startupFile) {
        super(startupFile, ExamResultFile.TIME_SECTION);
    }
}
