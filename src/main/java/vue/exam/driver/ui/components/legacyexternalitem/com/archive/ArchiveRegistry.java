/*
 * Keeps a persistent map from temp-file names to records holding a result file, a checksum and a
 * digest type, backed by a Properties file in the installation temp directory. The store's file
 * name is the exam id followed by a fixed suffix, or the suffix alone when the id is below 1. The
 * constructor without overwrite loads the file, creating it empty if it is absent; with overwrite
 * the file is deleted first. register and unregister change the in-memory Properties and then
 * rewrite the whole file, while the lookups read memory only. Every public method is synchronized
 * on the instance, so tasks that share one registry do not interleave their updates.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.vue.util.Validator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import vue.exam.core.script.api.Installation;
import vue.exam.driver.info.ExamInfo;

public class ArchiveRegistry
{

    private final static Logger log;


    private final static String fileSuffix;


    /**
     * Keys are bare file names without directories, and values are serialized ArchiveRecord
     * strings; two temp files with the same name therefore share one entry.
     */
    private final Properties properties;


    /**
     * The store file that load reads and save rewrites.
     */
    private final File file;


    /**
     * Uses the same decoding scheme as ArchiveFileTask but with its own five-value key. It starts
     * in state 8, so the first decoded value goes to the suffix local rather than the table. After
     * that, default stores index 0 and cases 0 to 7 store indexes 1 to 8. Case 7 assigns
     * fileSuffix, strings and log together, since each is static final and must be set exactly
     * once.
     */
    static
    {
        String[] table = new String[9];
        int index = 0,
            state = 8;
        String value = "";
        // the first decoded value is the store file suffix, the rest fill the table
        String suffix = null;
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
                chars[pos] = (char) ( chars[pos] ^ ( ( pos % 5 ) == 0 ? 19 : ( ( pos % 5 ) == 1 ? 121
                                : ( ( ( pos % 5 ) == 2 ) ? 42 : ( ( ( pos % 5 ) == 3 ) ? 127 : 70 ) ) ) ) );
                ++pos;
            }  while( end != 0 );
            value = new String( chars );
            value = value.intern();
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
                    fileSuffix = suffix;
                    strings = table;
                    log = Logger.getLogger( ArchiveRegistry.class );
                    break decode;
                case 8:
                    suffix = value;
                    value = "";
                    state = -1;
                    break;
                default:
                    table[index] = value;
                    index = 1;
                    value = "";
                    state = 0;
                    break;
            }
        }while( true );
    }

    public ArchiveRegistry( Installation installation, ExamInfo ei) {
        this(installation, ei, false);
    }

    public ArchiveRegistry( Installation installation, ExamInfo ei, boolean overwrite )
    {
        Validator.notNull( strings[5], installation );
        Validator.notNull( strings[6], ei );

        File instTmp = installation.getTempDirectory();
        int id = ei.getId();
        // For example, id 42 gives "42" followed by the suffix, while id 0 or any negative id
        // gives the bare suffix.
        final String name = id < 1 ? fileSuffix : id + "" + fileSuffix;

        file = new File( instTmp, name );
        properties = new Properties();

        if( overwrite ) {
            // The delete result is ignored, so a missing store file is not an error.
            file.delete();
            if( flag == 0 ) {
                return;
            }
        }
        load();
    }

    /**
     * Deletes only the file; the in-memory entries remain, so the next register writes them all
     * back. A failure is logged as a warning rather than thrown.
     */
    public synchronized void deleteStore()
    {
        if( !file.delete() )
        {
            log.warn( String.format( strings[7], file.getPath() ) );
        }
    }

    /**
     * Matches on the key's bare name and returns the stored record's file name, or null when no
     * entry exists; a null key is rejected by the validator.
     */
    public synchronized String lookupPath( File key )
    {
        Validator.notNull( strings[8], key );
        String fileName = key.getName();
        String value = properties.getProperty( fileName );

        if( value != null )
        {
            ArchiveRecord record = new ArchiveRecord( value );
            return record.getFileName();
        }
        return null;
    }

    public synchronized String getChecksum( File f )
    {
        // Looked up by bare name; the record is built from the file together with whatever value
        // is stored for that name.
        String record = properties.getProperty( f.getName() );
        ArchiveRecord ar = new ArchiveRecord( f, record );
        return ar.getChecksum();
    }

    @SuppressWarnings( "unchecked" )
    public synchronized List<EnumMap<RecordInfoKeys,String>> listRecords()
    {
        int flag = ArchiveRegistry.flag;
        // Sized to the entry count, since each entry yields one map.
        List<EnumMap<RecordInfoKeys,String>> records = new ArrayList<>( properties.size() );
        // Properties extends Hashtable, so keys come in hash order, not in insertion order.
        Enumeration<Object> keys = properties.keys();
        while( keys.hasMoreElements() )
        {
            // The cast holds for entries added by setProperty or load, which only store String
            // keys.
            String fileName = (String) keys.nextElement();
            String info = properties.getProperty( fileName );
            ArchiveRecord record = new ArchiveRecord( fileName, info );
            EnumMap<RecordInfoKeys,String> map = record.toMap();
            if( flag != 0 )
            {
                return records;
            }
            records.add( map );
        }
        return records;
    }

    public synchronized String getLocation( File f )
    {
        String info = properties.getProperty( f.getName() );
        ArchiveRecord record = new ArchiveRecord( f, info );
        return record.getLocation();
    }

    /**
     * Creating a missing file first means a first run loads an empty map instead of failing. An
     * IOException is rethrown unchecked, and the extra close in finally has no effect on a stream
     * that is already closed.
     */
    private void load() {
        FileInputStream instream = null;
        try {
            if( !file.exists() ) {
                file.createNewFile();
            }
            instream = new FileInputStream( file );
            properties.load( instream );
            instream.close();
            return;
        }
        catch( IOException ex ) {
            throw new RuntimeException( ex );
        } finally {
            if( instream != null ) {
                try {
                    instream.close();
                }
                catch( IOException ignored ) {
                }
            }
        }

    }

    public synchronized void register( File temp,
                          File mapped,
                          String checksum,
                          String type)
    {
        Validator.notNull( strings[0], temp );
        Validator.notNull( strings[3], mapped );
        Validator.notNull( strings[2], checksum );
        Validator.notNull( strings[1], type );

        // The digest type is lowercased before storing, so "SHA-256" and "sha-256" produce the
        // same record.
        ArchiveRecord record = new ArchiveRecord( mapped, checksum, type.toLowerCase() );
        String fileName = temp.getName();
        String value = record.serialize();
        // Replaces any earlier entry for the same bare name, and save then rewrites the whole
        // store on every call.
        properties.setProperty( fileName, value );
        save();
    }

    /**
     * Removes the entry and returns its mapped file name without deleting that file. An unknown
     * name throws IllegalArgumentException before save runs, leaving the store file unchanged.
     */
    public synchronized String unregister( File file )
    {
        Validator.notNull( strings[0], file );
        String fileName = file.getName();
        String value = (String) properties.remove( fileName );

        if( value == null )
        {
            String format = String.format( strings[4], file.getPath() );
            throw new IllegalArgumentException( format );
        }

        ArchiveRecord ar = new ArchiveRecord( value );
        save();
        return ar.getFileName();
    }

    private void save()
    {
        BufferedWriter content = null;
        try
        {
            // FileWriter truncates the store, so the file always holds exactly the current
            // in-memory entries.
            content = new BufferedWriter( new FileWriter( file ) );
            // With null comments, Properties.store writes only its date comment line before the
            // entries.
            properties.store( content, null );
            content.flush();
            content.close();

        } catch( IOException ex )
        {
            throw new RuntimeException( ex );
        } finally
        {
            if( content != null )
            {
                try
                {
                    content.close();
                } catch( IOException ignored )
                {}
            }
        }

    }

    /**
     * Nine message texts filled by the static block; fileSuffix is decoded in the same pass.
     */
    private static final String[] strings;

    public static int flag;

}
