package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

/**
 * Restores a response file from its archived copy.
 */
public interface ArchiveRestorer
{
    /**
     * Copies the archived copy of a response file back and registers it in the registry.
     *
     * @param path the path of the response file (in the temp directory)
     * @param folder the archive folder, below the result directory
     * @param suffix the suffix of archived copies
     * @param registry where the restored file is registered
     * @throws Exception if there is no archived copy or it cannot be copied
     */
    void restore( String path, String folder, String suffix, ArchiveRegistry registry ) throws Exception;
}
