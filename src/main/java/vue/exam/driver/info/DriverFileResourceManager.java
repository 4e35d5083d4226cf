/*
 * Turns a resource name into a local File, or into its bytes, by trying four sources in turn: a
 * support-file node in the ExamStore unpacked to a temp file, the local then the shared media
 * directory, the local then the shared application directory, and last an
 * ExamComponentResourceManager rooted at the temp file directory. Media and application lookups
 * walk searchPaths, which the constructor builds once from the store's EXAM_SEARCH_STRATEGY nodes
 * with the root appended last. getResourceInBytes resolves through getResource and decrypts with
 * the FileCipher when needed. Both public methods are synchronized, which serialises access to
 * fileCache.
 */
package vue.exam.driver.info;

import com.vue.exam.core.module.services.ExamComponentResourceManager;
import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.FileUtil;
import com.vue.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import vue.exam.core.FileCipher;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.DuplicateMediaIdentifierException;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.TempFiles;
import vue.exam.util.TempFileUtil;

/**
 * A ResourceManager that uses the filing system of the test administering
 * system. An Installation is provided to allow access to the various
 * directories
 */
public final class DriverFileResourceManager implements FileResourceManager {

    private final Installation installation;
    private final ExamStore store;

    /**
     * Last fallback in getResource; it receives the name only, with a null mimeType.
     */
    private final FileResourceManager componentResources;
    private final ResourceContainer container;
    private final FileCipher decryptor;
    /**
     * Maps a support-file name to its unpacked temp file, or to null when the store had no such
     * node or the path was refused; a stored null still counts as a hit, so the store is not asked
     * again.
     */
    private final Map<String, File> fileCache = new HashMap<String, File>();
    /**
     * Computed once in the constructor and reused by every media and application lookup.
     */
    private final Iterable<String> searchPaths;
    private final static File[] emptyFiles = {};
    /**
     * Message and property texts picked by index in the constructor, collectSearchPaths,
     * readFileBytes, getResourceInBytes, extractSupportFile and isSafePath; all eleven slots are
     * used, so reordering entries changes what those callers receive.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Decodes the obfuscated text constants.
     */
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            // The key depends on position modulo 5, so positions 0, 5 and 10 use 95 and positions
            // 1, 6 and 11 use 52; running the routine twice gives back the input.
            switch (index % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public DriverFileResourceManager(final Installation installation,
                                     final ExamStore store,
                                     final ResourceContainer container,
                                     final FileCipher decrypter) {

        // Each argument is checked before any field is set, each with its own message from
        // STRINGS.
        Validator.notNull(STRINGS[2], installation);
        Validator.notNull(STRINGS[3], store);
        Validator.notNull(STRINGS[4], container);
        Validator.notNull(STRINGS[1], decrypter);

        this.installation = installation;
        this.store = store;

        this.container = container;
        this.decryptor = decrypter;
        // Reads the store during construction, so a store failure surfaces here as the
        // IllegalStateException from collectSearchPaths.
        this.searchPaths = collectSearchPaths(store);
        this.componentResources =
                new ExamComponentResourceManager(TempFileUtil.getTempFileDirectory());
    }

    private static Iterable<String> collectSearchPaths(final ExamStore store) {
        final Collection<String> paths = new LinkedList<String>();
        try {
            // Add paths defined by EXAM_SEARCH_STRATEGY nodes
            for (final String name : store.getContentByType(NodeType.EXAM_SEARCH_STRATEGY)) {
                ContentKey contentKey = store.getContentKey(NodeType.EXAM_SEARCH_STRATEGY, name);
                ContentNode strategy = store.readContent(contentKey, false);

                // A strategy entry may be a reference node, in which case URIS is read from the
                // node it points to.
                final boolean isReference = NodeType.REFERENCE.equals(strategy.getType());
                final ContentNode source = isReference ? store.readReferencedContent(strategy, false, false) : strategy;
                // URIS must hold a String[]; paths keep the order in which the store lists the
                // strategies, and duplicates are kept.
                paths.addAll(Arrays.asList(((String[]) source.getAttribute(AttributeKey.URIS))));
            }

        } catch (ExamStoreException e) {


            throw new IllegalStateException(STRINGS[10], e);
        }

        // Finally, always search the root
        paths.add("");
        // The root entry comes last, so every strategy path is tried before it; with no strategy
        // nodes the list holds only the root.
        return paths;
    }

    private static File[] findMatchingFiles(File baseDirectory,
                                            String fileName,
                                            Iterable<String> paths) {
        // Search paths are appended to baseDirectory: for base media/images and paths a then root,
        // media/images/a is listed before media/images.
        final NameMatchFilter filter = new NameMatchFilter(fileName);

        for (String path : paths) {
            // listFiles gives null for a missing or unreadable directory, so that path is skipped;
            // the first path with any match wins.
            File[] result = new File(baseDirectory, path).listFiles(filter);
            if (result != null && result.length > 0) {
                return  result;
            }
        }
        return emptyFiles;
    }

    private File resolveInstallationFile(final String relativeName) {
        File f = null;

        // Iterate the list of search paths until we find the file that we're looking
        // For
        for (String potentialDirectory : searchPaths) {
            // For each search path the local application directory is tried before the shared one,
            // and the first existing file ends the search; here the name must match exactly, with
            // no filter.
            f = new File(new File(installation.getLocalApplicationDirectory(), potentialDirectory), relativeName);
            if (f.exists() == false) {
                f = new File(new File(installation.getApplicationDirectory(), potentialDirectory), relativeName);
                if (f.exists() == false) {
                    f = null;
                }
            }

            if (f != null) {
                break;
            }
        }
        return f != null ? f.getAbsoluteFile() : null;
    }

    public static byte[] readFileBytes(File file) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = new byte[(int)file.length()];
            in.read(bytes);
            return bytes;
        } catch (final Exception e) {
            // Any open or read failure is reported as IllegalArgumentException with the file
            // appended to the message.
            throw new IllegalArgumentException(STRINGS[0] + file, e);
        } finally {
            try {
                // Close errors are ignored so they cannot replace the returned bytes or the
                // original exception.
                if (in != null) {
                    in.close();
                }
            } catch (final Exception ig_) {}
        }
    }

    /**
     * Look for the file in the local media directory. If it is not found
     * there, look in the installation media directory
     */
    private File resolveMediaFile(final String relativeName) {

        // Resolve file in local media directory
        File mediaFile = new File(installation.getLocalMediaDirectory(), relativeName);

        // Only the last name segment is filtered; earlier segments fix the base directory, so for
        // images/logo.png the images folder is searched for logo.png or its alternate-extension
        // name.
        File[] candidates =
                findMatchingFiles(mediaFile.getParentFile(), mediaFile.getName(), searchPaths);

        // If not resolved, resolve in installation media directory
        if (candidates.length == 0) {
            // The shared media directory is consulted only when the local one gave no candidate at
            // all.
            mediaFile = new File(installation.getMediaDirectory(), relativeName);
            candidates = findMatchingFiles(mediaFile.getParentFile(), mediaFile.getName(), searchPaths);
        }

        // If there are still no matches, we've failed to resolve
        if (candidates.length == 0) {
            return null;
        }

        // If there is more than one candidate we look for one that might exactly match our
        // requirement. If there are still multiple matches, this may mean that the file being
        // looked for may have a case different to the file we intend to load
        if (candidates.length > 1) {
            // With several candidates, such as logo.png and its alternate-extension twin, the one
            // equal to the requested name ignoring case wins; otherwise the first in listing order
            // is used, and File.listFiles defines no order.
            String requiredName = new File(relativeName).getName();
            for (File candidate : candidates) {
                if (candidate.getName().equalsIgnoreCase(requiredName)) {
                   return candidate.getAbsoluteFile();
                }
            }
            mediaFile = candidates[0];

        } else {
            mediaFile = candidates[0];
        }

        return mediaFile.getAbsoluteFile();
    }

    @Override
    public synchronized File getResource(final String resourceName, final String mimeType) {

        // Support files come first, so a store node shadows a media or installation file of the
        // same name; extractSupportFile also checks the name with Validator.notEmpty before any
        // lookup.
        File result = extractSupportFile(resourceName, mimeType);

        if (result == null) {
            result = resolveMediaFile(resourceName);
        }

        if (result == null) {
            result = resolveInstallationFile(resourceName);
        }

        if (result == null) {
            result = componentResources.getResource(resourceName, null);
        }

        return result != null ? result.getAbsoluteFile() : null;
    }

    /**
     * Reads the resource, decrypting it first when it is encrypted.
     */
    @Override
    public synchronized byte[] getResourceInBytes(final String key) {

        final File file = getResource(key, null);
        if (file == null) {
            return null;
        }
        if (this.decryptor.isEncrypted(file)) {
            try {
                final String password = container.getPropertyResource(STRINGS[6], STRINGS[7]);
                return decryptor.decryptFile(file, password);
            } catch (final Exception e) {
                // Any property or decryption failure is rethrown unchecked with the key appended
                // to the message.
                throw new RuntimeException(STRINGS[8] + key, e);
            }
        }
        return readFileBytes(file);
    }

    private File extractSupportFile(final String name, final String mimeType) {
        Validator.notEmpty(STRINGS[9], name);
        if (fileCache.containsKey(name)) {
            return fileCache.get(name);
        }

        File unpacked = null;
        try {
            final ContentKey contentAddress = store.getContentKey(NodeType.SUPPORT_FILE, name);
            if (contentAddress != null) {
                final byte[] data = (byte[]) store.readContent(contentAddress, false).getAttribute(AttributeKey.FILE_DATA);

                // A non-null mimeType replaces the resource name as the temp file's name, and that
                // name must pass isSafePath or nothing is written and null is cached.
                final String requiredName = mimeType == null ? name : mimeType;
                if (isSafePath(requiredName)) {

                    unpacked = TempFiles.createTempFile(requiredName);

                    OutputStream out = new BufferedOutputStream(new FileOutputStream(unpacked));
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                }
            }
            fileCache.put(name, unpacked);
        } catch (final DuplicateMediaIdentifierException e) {
            // Duplicate media identifiers are the only failure passed on to the caller.
            throw e;
        } catch (final Exception e) {
            // other failures are ignored and the entry is not cached
        }

        return unpacked;
    }

    private static boolean isSafePath(final String path) {
        final boolean haveSlash = path.indexOf('/') >= 0;
        final boolean haveBackSlash = path.indexOf('\\') >= 0;

        // Mixing '/' and '\\' in one name is refused outright; a name with no separator is
        // accepted without any check.
        if (haveSlash && haveBackSlash) {
            return false;
        }
        boolean isSafe = true;
        if (haveSlash || haveBackSlash) {
            final String splitPattern = haveSlash ? "" : STRINGS[5];
            for (final String component : path.split(splitPattern)) {
                // One component rejected by FileUtil.isSafeName rejects the whole path.
                if (!FileUtil.isSafeName(component)) {
                    return false;
                }
            }
        }

        return isSafe;
    }


}
