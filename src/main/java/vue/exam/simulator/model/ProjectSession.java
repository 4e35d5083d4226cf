package vue.exam.simulator.model;

import com.vue.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * ProjectSession
 * <p/>
 * Keeps a project file locked while the project is open, so that a second
 * program can't open it at the same time, and notices changes made to the
 * file by others.
 */
public class ProjectSession {

    private final File file;
    private RandomAccessFile access;
    private FileLock lock;
    private long lockedModification;

    /**
     * @param file the project file.
     */
    public ProjectSession(final File file) {
        Validator.notNull("file", file);
        this.file = file;
    }

    /**
     * Lock the project file.
     *
     * @throws IOException           when the file can't be opened.
     * @throws IllegalStateException when another program holds the lock.
     */
    public synchronized void lock() throws IOException {
        if (lock != null) {
            return;
        }
        access = new RandomAccessFile(file, "rw");
        final FileChannel channel = access.getChannel();
        try {
            lock = channel.tryLock();
        } catch (OverlappingFileLockException x) {
            lock = null;
        }
        if (lock == null) {
            access.close();
            access = null;
            throw new IllegalStateException("The project " + file.getAbsolutePath() + " is in use by another program.");
        }
        lockedModification = file.lastModified();
    }

    /**
     * Release the lock, e.g. to read or write the file.
     *
     * @throws IOException when the file can't be closed.
     */
    public synchronized void unlock() throws IOException {
        try {
            if (lock != null) {
                lock.release();
            }
        } finally {
            lock = null;
            if (access != null) {
                access.close();
                access = null;
            }
        }
    }

    /**
     * End the session.
     *
     * @throws IOException when the file can't be closed.
     */
    public void close() throws IOException {
        unlock();
    }

    /**
     * Determine whether the file was changed since it was locked.
     *
     * @return true if changed.
     */
    public synchronized boolean isTouched() {
        return lock != null && file.lastModified() != lockedModification;
    }

    public File getFile() {
        return file;
    }
}
