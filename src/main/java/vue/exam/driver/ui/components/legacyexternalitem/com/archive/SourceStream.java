package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads a file to be archived.
 */
class SourceStream extends FileInputStream
{
    /**
     * @param source the file
     * @throws FileNotFoundException if the file cannot be read
     */
    SourceStream( File source ) throws FileNotFoundException
    {
        super( source );
    }
}
