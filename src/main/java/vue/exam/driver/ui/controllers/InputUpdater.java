/*
 * Keeps a batch of incremental HTML inputs for an essay controller and runs every operation on
 * that batch on one background thread. pendingInput is shared with the tasks created here,
 * including BatchFlushTask, which submits the batch and replaces it. Because all of these tasks go
 * through a single-thread executor, they run one at a time in submission order, and no extra
 * locking guards the field. scheduleRefresh and updateAndWait can block the caller until their
 * task ends, while update and flush only queue work.
 */
package vue.exam.driver.ui.controllers;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.inputs.CompoundInput;

class InputUpdater {
    final EssayItemController controller;
    CompoundInput<IncrementalHTMLInput> pendingInput;
    private final ExecutorService executor;
    final EssayItemController owner;
    private static final String[] TEXT = { decode(""), decode("") };

    // XOR-decodes a stored string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    InputUpdater(EssayItemController outerInstance, EssayItemController owner) {
        this.controller = outerInstance;
        pendingInput = new CompoundInput<IncrementalHTMLInput>();
        executor = Executors.newSingleThreadExecutor();
        this.owner = owner;
    }

    /**
     * 
     * @param minSize 触发提交所需的最少输入数
     * @param async   为 true 时提交任务并等待其完成
     */
    void scheduleRefresh(int minSize, boolean async) { // 根据传入的参数决定更新方式：
        BatchFlushTask task = new BatchFlushTask(this, minSize);
        // Off the Swing event thread, or when async is true, the caller waits for the flush. On
        // the event thread with async false the task is only queued, so the UI thread does not
        // block on it.
        if (async || !SwingUtilities.isEventDispatchThread()) {
            Future<?> future = this.executor.submit(task);
            try {
                future.get();
            } catch (InterruptedException ex) {
                EssayItemController.LOG.error(TEXT[0]);
            } catch (ExecutionException ex) {
                EssayItemController.LOG.error(TEXT[1]);
            }
            if (!BaseResponseController.verbose)return;
        }
        this.executor.execute(task);
    }

    public void update(IncrementalHTMLInput input) {
        this.executor.execute(new UpdateTask(this, input));
    }

    public void flush() {
        this.executor.execute(new FlushTask(this));
    }

    public void shutdown() {
        // Queued tasks still run, but any later update, flush or scheduleRefresh is rejected by
        // the executor with RejectedExecutionException, so this call must come last.
        this.executor.shutdown();
    }

    public void updateAndWait(int minSize, IncrementalHTMLInput input) {
        Future<?> future = this.executor.submit(new SizedUpdateTask(this, minSize, input));
        try {
            future.get();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that future.get cleared, so callers further up can still
            // see it.
            Thread.currentThread().interrupt();
            EssayItemController.LOG.error(ex.getMessage());
        } catch (ExecutionException ex) {
            Throwable x = ex.getCause();
            // Failures inside the task reach the caller: unchecked causes are rethrown as they
            // are, and checked ones are wrapped in RuntimeException.
            if (x instanceof RuntimeException) {
                throw (RuntimeException) x;
            } else {
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }
    }

}
