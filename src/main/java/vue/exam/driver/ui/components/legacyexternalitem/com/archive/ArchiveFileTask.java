/*
 * Resolves one named file from the installation's temp directory into its result directory, as a
 * task that returns the resolved File. resolveFile first asks the shared ArchiveRegistry whether
 * the temp file's name already maps to a result name, and returns that mapping if so. Otherwise,
 * with no key it copies the bytes unchanged into the result directory. With a key it copies the
 * source to a temporary sibling, has the FileCipher decrypt that copy into the result directory
 * and deletes the copy. Both paths then record the temp file, result file, expected checksum and
 * digest type in the registry, so later tasks for the same name reuse the result.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.vue.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

import vue.exam.core.FileCipher;
import vue.exam.core.script.api.Installation;
import vue.exam.core.state.Event;

public class ArchiveFileTask implements ArchiveTask
{

    private static final Logger log;


    /**
     * Chunk size in bytes (8 KiB) for both copy loops.
     */
    private static final int BUFFER_SIZE = 8192;


    /**
     * Source path inside the installation temp directory; its bare name is both the registry key
     * and the task name.
     */
    private final File tempFile;

    private final File resultDir;

    /**
     * Neither value is checked against the file here; both are only stored with the registry
     * record.
     */
    private final String checksum, checksumType;

    /**
     * A null or empty key selects a plain copy instead of decryption.
     */
    private final String key;

    private final ArchiveRegistry registry;

    private final FileCipher extractor;

    /**
     * The decryption key is the only argument not validated, because null is a legal "no
     * decryption" value; the validation messages come from the static string table.
     */
    public ArchiveFileTask( String fileName,
                            Installation currentInstallation,
                            String decryptionKey,
                            ArchiveRegistry archiveRegistry,
                            String expectedChecksum,
                            String fileDigestType,
                            FileCipher extractor )
    {
        int flag = ArchiveRegistry.flag;
        Validator.notEmpty( strings[7], fileName );
        Validator.notNull( strings[9], currentInstallation );
        Validator.notNull( strings[8], archiveRegistry );
        Validator.notNull( strings[5], expectedChecksum );
        Validator.notNull( strings[6], fileDigestType );
        Validator.notNull( strings[4], extractor );

        // Only builds the path; whether the file exists is checked later, by checkSourceExists,
        // and only when a copy is needed.
        this.tempFile = new File( currentInstallation.getTempDirectory(), fileName );
        this.resultDir = currentInstallation.getResultDirectory();
        this.key = decryptionKey;
        this.registry = archiveRegistry;
        this.checksum = expectedChecksum;
        this.checksumType = fileDigestType;
        this.extractor = extractor;

        if( flag != 0 ) {
            Event.counter++;
        }
    }

    /**
     * A registry hit returns a File under the current result directory without checking that it
     * exists, so nothing is copied or decrypted again for a name that is already registered.
     */
    protected File resolveFile() {
        String resultName = registry.lookupPath( tempFile );
        if( resultName != null ) {
            return new File( resultDir, resultName );
        }

        if( this.key == null || this.key.isEmpty() ) {
            log.debug( ArchiveFileTask.strings[2] );
            return copyAndRegister();
        }

        // Reached only with a non-empty key.
        return extractAndRegister();
    }

    /**
     * Delegates to resolveFile; when the task is submitted to an ExecutorService, any
     * RuntimeException thrown here reaches the caller wrapped by Future.get.
     */
    @Override
    public File call() throws Exception {
        return resolveFile();
    }

    /**
     * Returns the name without its directory, the same string the registry uses as its key.
     */
    @Override
    public String getName() {
        return tempFile.getName();
    }

    /**
     * Creates the copy in the same directory as the input, with its prefix and suffix taken from
     * the string table, and marks it deleteOnExit. I/O failures are rethrown as RuntimeException,
     * and both streams are closed in finally with close errors ignored.
     */
    private static File copyToTemp( File in ) {
        int flag = ArchiveRegistry.flag;
        File result = null;
        BufferedOutputStream outstream = null;
        BufferedInputStream instream = null;

        try {
            result = File.createTempFile( ArchiveFileTask.strings[0],
                                          ArchiveFileTask.strings[1],
                                          in.getParentFile() );
            result.deleteOnExit();
            outstream = new BufferedOutputStream( new FileOutputStream( result ) );
            instream = new BufferedInputStream( new SourceStream( in ) );
            byte[] buffer = new byte[BUFFER_SIZE];

            while( instream.available() > 0 ) {
                // The write uses the count that read returned, so a short final chunk, such as 100
                // bytes after eight full 8192-byte reads, is written at its true length.
                outstream.write( buffer, 0, instream.read( buffer ) );
                if( flag != 0 ) {
                    return result;
                }
            }
            // Flushing inside the try makes buffered write errors surface here and be wrapped,
            // whereas errors from the close in finally are swallowed.
            outstream.flush();

        } catch( FileNotFoundException failure ) {
            throw new RuntimeException( failure );

        } catch( IOException failure ) {

            throw new RuntimeException( failure );

        } finally {
            try {
                if( instream != null ) {
                    instream.close();
                }
            } catch( IOException ignored ) {
                // ignore
            }
            try {
                if( outstream != null ) {
                    outstream.close();
                }
            } catch( IOException ignored ) {
                // ignore
            }
        }
        return result;
    }

    /**
     * Order matters: the source must exist, decryption works on a throwaway copy so tempFile
     * itself is never handed to the cipher, and the registry is only updated after the result file
     * is confirmed to exist.
     */
    private File extractAndRegister() {
        checkSourceExists();

        String fileName = getName();
        File resultFile = new File( resultDir, fileName );

        File outputFile = ArchiveFileTask.copyToTemp( tempFile );

        extractor.decrypt( outputFile, key, resultFile );

        // Decryption success is judged only by the output file being present; if it is missing, an
        // IllegalStateException is thrown and nothing is registered.
        if( !resultFile.exists() ) {
            throw new IllegalStateException( String.format(
                    ArchiveFileTask.strings[11], resultFile.getPath() ) );
        }

        // A failed delete is only logged; the deleteOnExit mark from copyToTemp still applies to
        // the copy.
        if( !outputFile.delete() ) {
            log.debug( ArchiveFileTask.strings[10]
                            + outputFile.getPath() );
        }
        registry.register( tempFile, resultFile, checksum, checksumType );

        return resultFile;
    }

    /**
     * Writes to the result directory under the source's own name; FileOutputStream truncates any
     * existing file of that name.
     */
    private File copyAndRegister() {
        int flag = ArchiveRegistry.flag;

        checkSourceExists();

        File outputFile = new File( resultDir, tempFile.getName() );

        BufferedInputStream instream = null;
        BufferedOutputStream outstream = null;

        try {
            instream = new BufferedInputStream( new SourceStream( tempFile ) );
            outstream = new BufferedOutputStream( new FileOutputStream( outputFile ) );
            byte[] buffer = new byte[BUFFER_SIZE];

            while( instream.available() > 0 ) {
                outstream.write( buffer, 0, instream.read( buffer ) );
                if( flag != 0 ) {
                    return outputFile;
                }
            }
            outstream.flush();

            // Registration sits inside the try, after the flush, so any IOException during the
            // copy skips it and the registry never points at a partial copy.
            registry.register( tempFile, outputFile, checksum, checksumType );

        } catch( FileNotFoundException exception ) {
            throw new RuntimeException( exception );

        } catch( IOException ex ) {

            throw new RuntimeException( ex );

        } finally {
            try {
                if( instream != null ) {
                    instream.close();
                }
            } catch( IOException ignored ) {
                // ignore
            }
            try {
                if( outstream != null ) {
                    outstream.close();
                }
            } catch( IOException ignored ) {
                // ignore
            }
        }
        return outputFile;
    }

    /**
     * Fails with an IllegalStateException whose message has the source path formatted into a
     * template from the string table.
     */
    private void checkSourceExists() {
        if( tempFile.exists() ) {
            return;
        }

        String format = String.format( strings[3], tempFile.getPath() );
        throw new IllegalStateException( format );
    }

    /**
     * Twelve message texts used for validation, logging and exceptions, filled once by the static
     * block below.
     */
    private static final String[] strings;

    /**
     * Each pass transforms value character by character, stores it at index, then the switch picks
     * the next index and state. log is assigned in the last case, alongside strings, because a
     * static final field must be assigned exactly once during class initialization.
     */
    static
    {
        String[] table = new String[12];
        int index = 0,
            state = -1;
        String value = "";
        decode:
        do
        {
            char[] chars = value.toCharArray();
            int length = chars.length,
                pos = 0,
                end = length;
            do
            {
                if( pos >= end )
                    break;
                // The XOR key repeats every five characters and is chosen by pos % 5; for example,
                // position 7 gives 7 % 5 = 2 and so uses the third key value.
                chars[pos] = (char) ( chars[pos] ^ ( ( pos % 5 ) == 0 ? 112 : ( ( pos % 5 ) == 1 ? 93
                                : ( ( ( pos % 5 ) == 2 ) ? 51 : ( ( ( pos % 5 ) == 3 ) ? 8 : 42 ) ) ) ) );
                ++pos;
            }  while( end != 0 );
            value = new String( chars );
            value = value.intern();
            // The state runs -1, 0, 1, …, 10 while index runs 0 to 11. The first pass hits
            // default, stores index 0 and sets index 1 with state 0; case 10 stores index 11 and
            // leaves the labelled loop.
            switch( state )
            {
                case 0:
                    table[index] = value;
                    index = 2;
                    value = "";
                    state = 1;
                    break;
                case 1:
                    table[index] = value;
                    index = 3;
                    value = "";
                    state = 2;
                    break;
                case 2:
                    table[index] = value;
                    index = 4;
                    value = "";
                    state = 3;
                    break;
                case 3:
                    table[index] = value;
                    index = 5;
                    value = "";
                    state = 4;
                    break;
                case 4:
                    table[index] = value;
                    index = 6;
                    value = "";
                    state = 5;
                    break;
                case 5:
                    table[index] = value;
                    index = 7;
                    value = "";
                    state = 6;
                    break;
                case 6:
                    table[index] = value;
                    index = 8;
                    value = "";
                    state = 7;
                    break;
                case 7:
                    table[index] = value;
                    index = 9;
                    value = "";
                    state = 8;
                    break;
                case 8:
                    table[index] = value;
                    index = 10;
                    value = "";
                    state = 9;
                    break;
                case 9:
                    table[index] = value;
                    index = 11;
                    value = "";
                    state = 10;
                    break;
                case 10:
                    table[index] = value;
                    strings = table;
                    log = Logger.getLogger( ArchiveFileTask.class );
                    break decode;
                default:
                    table[index] = value;
                    index = 1;
                    value = "";
                    state = 0;
                    break;
            }
        }while( true );
    }

}
