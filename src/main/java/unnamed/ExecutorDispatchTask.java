/*
 * Hands task and block to the owner's executor, wrapped in an ExecutorRunnable whose mode depends
 * on kind. Kind 0 gives mode 0 and kind 1 gives mode 2; every other kind, for example 5, gives
 * mode 1.
 */
package unnamed;

public final class ExecutorDispatchTask implements Runnable {
    public final ByteCodeBlock block;
    public final Runnable task;
    public final TaskExecutor owner;
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.owner.executor.execute(new ExecutorRunnable(this.task, this.block, 0));
                break;
            case 1:
                this.owner.executor.execute(new ExecutorRunnable(this.task, this.block, 2));
                break;
            default:
                this.owner.executor.execute(new ExecutorRunnable(this.task, this.block, 1));
                break;
        }
    }
    public ExecutorDispatchTask(TaskExecutor executor, Runnable runnable, ByteCodeBlock block, int kind) {
        super();
        this.owner = executor;
        this.task = runnable;
        this.block = block;
        this.kind = kind;
    }
}
