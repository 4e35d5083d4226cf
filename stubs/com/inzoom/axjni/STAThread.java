/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.axjni.STAThread: a single-threaded COM apartment that runs tasks one after another. */
package com.inzoom.axjni;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.inzoom.comjni.ComJniException;

/**
 * A single-threaded apartment: one daemon thread that runs the tasks given to {@link #run(Runnable)} one after
 * another while the caller waits.
 */
public class STAThread {

    private final ExecutorService thread;

    public STAThread() throws ComJniException {
        thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "STAThread");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Runs the task in the apartment thread and waits for it. A runtime exception or error of the task is
     * thrown again here; an interruption fails with ComJniException.
     */
    public void run(Runnable task) throws ComJniException {
        Future<?> done = thread.submit(task);
        try {
            done.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ComJniException("interrupted while waiting for the apartment thread", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new ComJniException(String.valueOf(cause), cause);
        }
    }

    /** Ends the apartment thread after the tasks given so far. */
    public void quit() {
        thread.shutdown();
    }
}
