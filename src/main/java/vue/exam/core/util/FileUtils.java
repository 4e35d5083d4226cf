package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.oro.text.perl.Perl5Util;

/**
 * File related static utilities.
 */
public final class FileUtils {
    private static final Logger logger = Logger.getLogger(FileUtils.class);

    public static boolean aborted = false;

    /**
     * Rename file to {@code <filename>_<unique no >.<ext>}.
     *
     * @param file Source file.
     * @return true if the file was renamed.
     * @throws IllegalArgumentException if file is null.
     */
    public static boolean tryRenameUnique(final File file) {
        final File renamed = FileUtils.renameToUnique(file);
        return renamed != null && !renamed.getAbsolutePath().isEmpty();
    }

    /**
     * Rename file to {@code <filename>_<unique no >.<ext>}.
     *
     * @param file Source file.
     * @return Destination file, or null if the file could not be renamed.
     * @throws IllegalArgumentException if file is null.
     */
    public static File renameToUnique(final File file) {
        if (file == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        final String filenameWithoutPath = file.getName();
        final File path = file.getAbsoluteFile().getParentFile();
        final int lastIndexOfExtDelimiter = filenameWithoutPath.lastIndexOf(".");

        String destFilename = null;
        final File[] destinationFiles;
        final Perl5Util perl5Util = new Perl5Util();
        final String ePattern;

        if (0 > lastIndexOfExtDelimiter) {
            ePattern = strings[3] + filenameWithoutPath + strings[0] + strings[2];
        } else {
            final String filenameWithoutExt = filenameWithoutPath.substring(0, lastIndexOfExtDelimiter);
            final String ext = filenameWithoutPath.substring(lastIndexOfExtDelimiter + 1);
            ePattern = strings[3] + filenameWithoutExt + strings[0] + strings[4] + ext + strings[2];
        }

        destinationFiles = path.listFiles(new RegexFileFilter(perl5Util, ePattern));

        int maxVer = 1;
        for (final File destinationFile : destinationFiles) {
            final String localName = destinationFile.getName();
            final int lastIndexOfExt = localName.lastIndexOf(".");
            if (FileUtils.aborted) {
                destFilename = localName;
                break;
            }
            int i = localName.lastIndexOf("_", lastIndexOfExt < 0 ? localName.length() : lastIndexOfExt);
            final int ver = Integer.parseInt(localName.substring(i + 1, lastIndexOfExt > 0 ? lastIndexOfExt : localName.length()));

            if (ver >= maxVer) {
                maxVer = ver + 1;
            }
        }

        if (destFilename == null) {
            int i = lastIndexOfExtDelimiter;
            if (0 > i) {
                destFilename = filenameWithoutPath + '_' + maxVer;
            } else {
                destFilename = filenameWithoutPath.substring(0, i) + '_' + maxVer + filenameWithoutPath.substring(i);
            }
        }

        final File newFile = new File(path, destFilename);

        if (file.renameTo(newFile)) return newFile;

        return null;
    }

    /**
     * Delete file if it exists.
     *
     * @param file to be deleted.
     */
    public static void deleteIfExists(final File file) {
        if (null != file && file.exists()) file.delete();
    }

    /**
     * Strip and returns the extension (without dot) of the given file. The value is converted to lowercase.
     *
     * @param file File.
     * @return File extension.
     */
    public static String getExtension(final File file) {

        String ext = null;
        final String s = file.getName();
        final int p = s.lastIndexOf('.');

        if (p > 0 && p < s.length() - 1) {
            ext = s.substring(p + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Replace the current extension of the given file name.
     *
     * @param filename Filename to strip extension of.
     * @param ext      New extension.
     * @return String filename.
     */
    public static String replaceExtension(final String filename, final String ext) {
        final String newFilename = stripExtension(filename) + "" + ext;
        return newFilename;
    }

    /**
     * Strip the current extension of the given file name.
     *
     * @param filename Filename to strip extension of.
     * @return String filename.
     */
    public static String stripExtension(final String filename) {
        final File file = new File(filename);
        final String ext = getExtension(file);
        return filename.substring(0, filename.length() - ext.length() - 1);
    }

    public static void collectFiles(final File file, final List<String> results) {
        collectFiles(file, results, new AcceptAllFilter(null));
    }

    /**
     * Delete a file or folder recursively.
     *
     * @param fileOrDirectory to be deleted.
     * @throws FileNotFoundException If object cannot be deleted.
     */
    public static void deleteRecursively(final File fileOrDirectory) throws IOException {
        if (fileOrDirectory.isDirectory()) {
            for (final File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
                if (FileUtils.aborted) {
                    return;
                }
            }
        }
        if (!fileOrDirectory.delete()) {
            throw new FileNotFoundException(strings[8] + fileOrDirectory);
        }
    }

    /**
     * Create a temporary folder.
     * @return File path to folder.
     * @throws IOException If temp folder cannot be created.
     */
    public static File createTempDirectory() throws IOException {
        final File temp;
        temp = File.createTempFile(strings[7], Long.toString(System.nanoTime()));
        if (!(temp.delete())) {
            throw new IOException(strings[6] + temp.getAbsolutePath());
        }
        if (!(temp.mkdir())) {
            throw new IOException(strings[5] + temp.getAbsolutePath());
        }
        return temp;
    }

    /**
     * Will copy file from source to destination.
     *
     * @param src  Source file.
     * @param dest Destination file.
     */
    public static void copyFile(final File src, final File dest) {
        InputStream in = null;
        OutputStream out = null;

        try {

            in = new FileInputStream(src);
            out = new FileOutputStream(dest);

            // Transfer bytes from in to out
            final byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                if (FileUtils.aborted) {return;}
            }

        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    logger.debug(ex.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    logger.debug(ex.getMessage());
                }
            }
        }
    }

    /**
     * Write contents of byte array to a file.
     * @param bytes byte data to be written.
     * @param file destination File save bytes to.
     */
    public static void writeBytes(final byte[] bytes, final File file) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (final IOException e) {
            logger.error(e.getMessage(), e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    logger.debug(ex.getMessage());
                }
            }
        }
    }


    /**
     * Read a file's entire contents from as a byte array.
     * @param file from which to read.
     * @return the contents of the file as a byte array.
     */
    public static byte[] readBytes(final File file) {
        RandomAccessFile raf = null;
        byte[] data = null;

        try {
            raf = new RandomAccessFile(file, "");
            data = new byte[(int) raf.length()];
            raf.read(data);
        }
        catch (FileNotFoundException e) {
            logger.error(e.getMessage());
        }
        catch (IOException e) {
            logger.error(e.getMessage());
        }
        finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            }
            catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        return data;
    }

    public static void collectFiles(File file, List<String> rl, FileFilter filter) {

        final String fn = file.getPath();

        if (file.isDirectory()) {
            final String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                collectFiles(new File(file, list[i]), rl, filter);
                if (FileUtils.aborted) return;
            }
        }
        if (file.isFile() && filter.accept(file)) {
            rl.add(fn);
        }
    }

    private FileUtils() {
    }

    private static final String[] strings = {
            decode("d<\0001") // "_\\d+"
            , decode("")
            , decode("\037O") // "$/"
            , decode("\024>") // "/^"
            , decode("gN") // "\\."
            , decode("")
            , decode("")
            , decode("")
            , decode("")
    };

    // Strings are kept XOR-encoded and decoded when the class is loaded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
