/*
 * File filter that accepts a file when its bare name, not its full path, matches a Perl5-style
 * pattern through the given Perl5Util.
 */
package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

import org.apache.oro.text.perl.Perl5Util;

final class RegexFileFilter implements FileFilter {

    final Perl5Util perl;
    final String regex;

    RegexFileFilter(final Perl5Util perl5Util, final String ePattern) {
        this.perl = perl5Util;
        this.regex = ePattern;
    }

    @Override
    public boolean accept(final File pathname) {
        return perl.match(regex, pathname.getName());
    }
}
