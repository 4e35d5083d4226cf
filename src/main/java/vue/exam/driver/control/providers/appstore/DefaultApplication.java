/*
 * Runs the program named by a DefaultApplicationDescriptor as a child process and keeps it in the
 * process field, which all methods share under the object's lock. start launches the path with an
 * optional argument, and stop destroys the process and clears the field. The handle, liveness and
 * visibility all come from whether that process still runs. Ordering is delegated to the
 * descriptors.
 */
package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An external program run as a child process. Its handle is the process id; Java cannot reorder the
 * windows of another process, so {@link #toFront()} and {@link #toBack()} leave them as they are.
 */
public class DefaultApplication implements Application {

    private static final Logger LOG = Logger.getLogger(DefaultApplication.class);

    private final DefaultApplicationDescriptor descriptor;
    private Process process;

    public DefaultApplication(DefaultApplicationDescriptor descriptor) {
        Validator.notNull("descriptor", descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public DefaultApplicationDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public synchronized int getHandle() {
        // The long pid is narrowed to int; a process that has exited on its own also gives -1.
        return isAlive() ? (int) process.pid() : -1;
    }

    @Override
    public synchronized boolean isAlive() {
        return process != null && process.isAlive();
    }

    @Override
    public boolean isVisible() {
        return isAlive();
    }

    /**
     * Runs the program unless it runs already.
     *
     * @throws IllegalStateException if the program cannot be run
     */
    @Override
    public synchronized void start() {
        // A process that has already exited is not reused; a new one replaces it.
        if (isAlive()) {
            return;
        }
        // Room for the path plus at most one argument.
        List<String> command = new ArrayList<String>(2);
        command.add(descriptor.getFilePath());
        if (descriptor.getArgument() != null) {
            command.add(descriptor.getArgument());
        }
        try {
            // Discarding output and error keeps the child from blocking on pipe buffers that
            // nothing reads.
            process = new ProcessBuilder(command)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            LOG.info("started " + command + " as process " + process.pid());
        } catch (IOException e) {
            throw new IllegalStateException("cannot run " + command, e);
        }
    }

    @Override
    public synchronized void stop() {
        if (isAlive()) {
            process.destroy();
        }
        // The input stream is closed even when the process had already exited, as long as it was
        // started.
        if (process != null) {
            try {
                process.getOutputStream().close();
            } catch (IOException e) {
                LOG.debug("cannot close the input of process " + process.pid(), e);
            }
        }
        // Clearing the field makes isAlive false and lets the next start run a fresh process.
        process = null;
    }

    @Override
    public void toFront() {
        LOG.debug("the window of " + descriptor.getLabel() + " stays where it is");
    }

    @Override
    public void toBack() {
        LOG.debug("the window of " + descriptor.getLabel() + " stays where it is");
    }

    @Override
    public int compareTo(Object other) {
        // Anything that is not an Application is rejected with an IllegalArgumentException.
        if (!(other instanceof Application)) {
            throw new IllegalArgumentException("not an application: " + other);
        }
        return descriptor.compareTo(((Application) other).getDescriptor());
    }
}
