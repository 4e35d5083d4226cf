package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.StartupFile;

/**
 * The grade table of the result file, copied from the startup file's section of that name.
 */
final class GradeSection extends StartupSectionCopy {

    GradeSection(StartupFile startupFile) {
        super(startupFile, ExamResultFile.GRADE_SECTION);
    }
}
