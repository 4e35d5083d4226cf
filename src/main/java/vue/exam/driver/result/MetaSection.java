package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.StartupFile;

/**
 * The meta table of the result file, copied from the startup file's section of that name.
 */
final class MetaSection extends StartupSectionCopy {

    MetaSection(StartupFile startupFile) {
        super(startupFile, ExamResultFile.META_SECTION);
    }
}
