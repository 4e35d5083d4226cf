package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.vue.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import vue.exam.core.script.api.Installation;

/**
 * Keeps copies of response files (e.g. scanned pages) in an archive folder below the result
 * directory, so that a response file lost from the temp directory can be restored.
 * A copy is named after the response file with the archive suffix appended.
 */
public class ArchiveStore implements ArchiveRestorer
{
    private static final Logger log = Logger.getLogger( ArchiveStore.class );

    /** Digest algorithm of the checksums of restored files. */
    private static final String CHECKSUM_TYPE = "md5";

    private final Installation installation;
    private final Map<String,File> copies = new HashMap<String,File>();

    /**
     * @param installation gives the temp and result directories
     */
    public ArchiveStore( Installation installation )
    {
        Validator.notNull( "installation", installation );
        this.installation = installation;
    }

    /**
     * Copies a response file of the temp directory into the archive folder.
     *
     * @param fileName the name of the response file in the temp directory
     * @param folder the archive folder, below the result directory
     * @param suffix appended to the name of the copy
     * @return the copy
     * @throws IllegalStateException if the file cannot be copied
     */
    public synchronized File store( String fileName, String folder, String suffix )
    {
        Validator.notEmpty( "fileName", fileName );
        File source = new File( installation.getTempDirectory(), fileName );
        File copy = archiveFile( fileName, folder, suffix );
        try
        {
            copy( source, copy );
        } catch( IOException e )
        {
            throw new IllegalStateException( "Cannot archive " + source + " as " + copy, e );
        }
        copies.put( fileName, copy );
        return copy;
    }

    /**
     * Deletes the archived copy of a response file stored by {@link #store}.
     *
     * @param fileName the name of the response file
     * @return <code>true</code> if a copy was deleted
     */
    public synchronized boolean remove( String fileName )
    {
        File copy = copies.remove( fileName );
        if( copy == null )
        {
            return false;
        }
        if( !copy.delete() )
        {
            log.warn( "Cannot delete the archived copy " + copy.getPath() );
            return false;
        }
        return true;
    }

    @Override
    public synchronized void restore( String path, String folder, String suffix, ArchiveRegistry registry ) throws Exception
    {
        Validator.notEmpty( "path", path );
        Validator.notNull( "registry", registry );
        File responseFile = new File( path );
        File copy = archiveFile( responseFile.getName(), folder, suffix );
        if( !copy.isFile() )
        {
            throw new IOException( "No archived copy " + copy.getPath() );
        }
        File restored = new File( installation.getResultDirectory(), responseFile.getName() );
        copy( copy, restored );
        registry.register( responseFile, restored, checksum( restored ), CHECKSUM_TYPE );
        log.info( "Restored " + restored.getPath() + " from " + copy.getPath() );
    }

    private File archiveFile( String fileName, String folder, String suffix )
    {
        File directory = folder == null || folder.isEmpty() ? installation.getResultDirectory()
                : new File( installation.getResultDirectory(), folder );
        return new File( directory, fileName + ( suffix == null ? "" : suffix ) );
    }

    private static void copy( File source, File target ) throws IOException
    {
        File parent = target.getAbsoluteFile().getParentFile();
        if( parent != null && !parent.isDirectory() && !parent.mkdirs() )
        {
            throw new IOException( "Cannot create " + parent );
        }
        Files.copy( source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING );
    }

    private static String checksum( File file ) throws IOException, NoSuchAlgorithmException
    {
        MessageDigest digest = MessageDigest.getInstance( CHECKSUM_TYPE );
        byte[] buffer = new byte[8192];
        try( InputStream in = new DigestInputStream( new SourceStream( file ), digest ) )
        {
            while( in.read( buffer ) >= 0 )
            {
                // reading updates the digest
            }
        }
        StringBuilder hex = new StringBuilder();
        for( byte b : digest.digest() )
        {
            hex.append( String.format( "%02x", b & 0xff ) );
        }
        return hex.toString();
    }
}
