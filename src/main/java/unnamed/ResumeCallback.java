/*
 * Cancellation handler that passes a result along a chain of queue nodes, starting after node.
 * Each next node's queue is offered a fresh ResumeCallback for that node. The walk stops at the
 * first tryResume whose result is not SUSPENDED, and only when the chain runs out does owner
 * resume with computeResult(state, value).
 */
package unnamed;

public final class ResumeCallback extends ResumableTask {
    public final ContinuationHost owner;
    public final ResumeState state;
    public final QueueNode node;
    public final Object value;

    public ResumeCallback(ContinuationHost owner, ResumeState state, QueueNode node, Object value) {
        this.owner = owner;
        this.state = state;
        this.node = node;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is taken as the cancellation cause and must be a Throwable or null, or the
        // cast throws.
        onCancellation((Throwable) obj);
        return Settings2.UNIT;
    }

    @Override
    public final void onCancellation(Throwable e) {
        boolean flag = Flags.enabled;
        QueueNode current = ContinuationHost.nextNode(node);
        ContinuationHost owner = this.owner;
        ResumeState state = this.state;
        Object value = this.value;
        if (current != null) {
            do {
                // The new callback carries current, so if it is cancelled in turn, the walk
                // continues from the node after current.
                if (Preconditions.tryResume(current.queue, new ResumeCallback(owner, state, current, value), 1) != Suspended.SUSPENDED) {
                    return;
                }
                current = ContinuationHost.nextNode(current);
            } while (current != null);
        }
        owner.resume(owner.computeResult(state, value));
    }
}
