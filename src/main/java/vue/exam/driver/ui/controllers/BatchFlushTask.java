/*
 * Flushes an InputUpdater's pending input batch to its owner once the batch holds at least minSize
 * inputs, then starts a new empty batch.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.CompoundInput;

class BatchFlushTask implements Runnable {
    final int minSize;
    final InputUpdater updater;

    BatchFlushTask(InputUpdater out, int waitFor) {
        this.updater = out;
        this.minSize = waitFor;
    }

    @Override
    public void run() {
        // With minSize 3, two pending inputs leave the batch alone; a minSize of 0 submits even an
        // empty batch.
        if (this.updater.pendingInput.size() >= this.minSize) {
            this.updater.owner.submitResponse(this.updater.controller.componentIndex, this.updater.pendingInput);
            this.updater.pendingInput = new CompoundInput<>();
        }
    }
}
