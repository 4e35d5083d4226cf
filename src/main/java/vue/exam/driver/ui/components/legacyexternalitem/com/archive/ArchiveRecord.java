package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.vue.util.Validator;

import java.io.File;
import java.util.EnumMap;

/**
 * What the {@link ArchiveRegistry} stores about an archived file: where it lies in the result
 * directory and its checksum. Serialized as <code>location|checksumType|checksum</code>.
 */
final class ArchiveRecord
{
    private static final String SEPARATOR = "|";

    private final String sourceName;
    private final File location;
    private final String checksum;
    private final String checksumType;

    /**
     * A new record.
     *
     * @param mapped the file in the result directory
     * @param checksum its checksum
     * @param checksumType the digest algorithm of the checksum
     */
    ArchiveRecord( File mapped, String checksum, String checksumType )
    {
        Validator.notNull( "mapped", mapped );
        this.sourceName = null;
        this.location = mapped;
        this.checksum = checksum;
        this.checksumType = checksumType;
    }

    /**
     * A record read back from its serialized form.
     *
     * @param serialized the serialized record
     */
    ArchiveRecord( String serialized )
    {
        this( (String) null, serialized );
    }

    /**
     * A record read back for a registered file.
     *
     * @param source the archived file the record is registered for
     * @param serialized the serialized record
     */
    ArchiveRecord( File source, String serialized )
    {
        this( source == null ? null : source.getName(), serialized );
    }

    /**
     * A record read back with the name it is registered under.
     *
     * @param sourceName the name of the archived file
     * @param serialized the serialized record
     */
    ArchiveRecord( String sourceName, String serialized )
    {
        if( serialized == null )
        {
            throw new IllegalArgumentException( "No archive record for " + sourceName );
        }
        String[] parts = serialized.split( "\\" + SEPARATOR, 3 );
        if( parts.length != 3 )
        {
            throw new IllegalArgumentException( "Not an archive record: " + serialized );
        }
        this.sourceName = sourceName;
        this.location = new File( parts[0] );
        this.checksumType = parts[1];
        this.checksum = parts[2];
    }

    /**
     * @return the name of the file in the result directory
     */
    String getFileName()
    {
        return location.getName();
    }

    /**
     * @return the path of the file in the result directory
     */
    String getLocation()
    {
        return location.getPath();
    }

    /**
     * @return the checksum of the file
     */
    String getChecksum()
    {
        return checksum;
    }

    /**
     * @return the record in the form stored by the registry
     */
    String serialize()
    {
        return location.getPath() + SEPARATOR + checksumType + SEPARATOR + checksum;
    }

    /**
     * @return the parts of the record
     */
    EnumMap<RecordInfoKeys,String> toMap()
    {
        EnumMap<RecordInfoKeys,String> map = new EnumMap<RecordInfoKeys,String>( RecordInfoKeys.class );
        if( sourceName != null )
        {
            map.put( RecordInfoKeys.SOURCE_NAME, sourceName );
        }
        map.put( RecordInfoKeys.FILE_NAME, getFileName() );
        map.put( RecordInfoKeys.LOCATION, getLocation() );
        map.put( RecordInfoKeys.CHECKSUM, checksum );
        map.put( RecordInfoKeys.CHECKSUM_TYPE, checksumType );
        return map;
    }
}
