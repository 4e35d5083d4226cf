package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

/**
 * The parts of an archive record listed by {@link ArchiveRegistry#listRecords()}.
 */
public enum RecordInfoKeys
{
    /** Name of the archived (temporary) file, the key of the record. */
    SOURCE_NAME,
    /** Name of the file in the result directory. */
    FILE_NAME,
    /** Path of the file in the result directory. */
    LOCATION,
    /** Checksum of the file. */
    CHECKSUM,
    /** Digest algorithm of the checksum, lower case. */
    CHECKSUM_TYPE
}
