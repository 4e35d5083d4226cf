/*
 * File filter that accepts every path, whatever its name or type.
 */
package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

class AcceptAllFilter implements FileFilter {

    private AcceptAllFilter() {
    }

    @Override
    public boolean accept(final File pathname) {
        return true;
    }

    /**
     * The argument is ignored.
     */
    AcceptAllFilter(final RegexFileFilter regexFileFilter) {
        this();
    }
}
