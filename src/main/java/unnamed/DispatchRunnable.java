/*
 * Packages one of two deferred calls as a Runnable: the constructor used fixes mode, and run()
 * casts target, first and second back to the types that constructor stored. Mode 0 prepares and
 * dispatches an event record through an UploadDispatcher, then, when a feature flag is on, also
 * dispatches it paired with a second record; mode 1 hands two event batches, the timestamp and the
 * forced flag to a ReceiverTask.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final InitializableBase target;
    public final Object first;
    public final Object second;
    public final long timestamp;
    public final boolean forced;
    public DispatchRunnable(UploadDispatcher uploadDispatcher, EventRecord eventRecord, long j, boolean z, EventRecord eventRecord2) {
        this.mode = 0;
        this.target = uploadDispatcher;
        this.first = eventRecord;
        this.timestamp = j;
        this.forced = z;
        this.second = eventRecord2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                UploadDispatcher uploadDispatcher = (UploadDispatcher) this.target;
                EventRecord eventRecord = (EventRecord) this.first;
                uploadDispatcher.prepare(eventRecord);
                long j = this.timestamp;
                boolean z = this.forced;
                // The fourth argument is fixed to false here, while the caller's forced flag goes
                // in as the fifth.
                UploadDispatcher.dispatch(uploadDispatcher, eventRecord, j, false, z);
                FlagState.load();
                // FlagState.load() runs before the config is read; with the flag off, the second
                // record is never used.
                if (((MeasurementContext) uploadDispatcher.context).config.isEnabled(null, FeatureFlags.DISPATCH_PAIR_FLAG)) {
                    UploadDispatcher.dispatchPair(uploadDispatcher, eventRecord, (EventRecord) this.second);
                    return;
                }
                return;
            // Any mode other than 0 lands here; only the second constructor reaches it, with mode
            // 1.
            default:
                ReceiverTask receiverTask = (ReceiverTask) this.target;
                EventBatch eventBatch = (EventBatch) this.first;
                EventBatch eventBatch2 = (EventBatch) this.second;
                long j2 = this.timestamp;
                boolean z2 = this.forced;
                receiverTask.handle(eventBatch, eventBatch2, j2, z2, null);
                return;
        }
    }
    public DispatchRunnable(ReceiverTask receiverTask, EventBatch eventBatch, EventBatch eventBatch2, long j, boolean z) {
        this.mode = 1;
        this.target = receiverTask;
        this.first = eventBatch;
        this.second = eventBatch2;
        this.timestamp = j;
        this.forced = z;
    }
}
