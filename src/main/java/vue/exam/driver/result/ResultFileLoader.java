package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;

import java.io.File;

/**
 * Loads a result file written by an earlier delivery.
 */
public interface ResultFileLoader {

    /**
     * Loads the result file.
     *
     * @param file the result file
     * @return the loaded file
     */
    ExamResultFile load(File file);
}
