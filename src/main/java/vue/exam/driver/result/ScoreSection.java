package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.StartupFile;

/**
 * The score table of the result file, copied from the startup file's section of that name.
 */
final class ScoreSection extends StartupSectionCopy {

    ScoreSection(StartupFile startupFile) {
        super(startupFile, ExamResultFile.SCORE_SECTION);
    }
}
