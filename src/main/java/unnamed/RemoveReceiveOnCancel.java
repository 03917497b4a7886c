/*
 * A cancellation handler that tries to remove its queued node when cancellation happens. invoke
 * adapts the one-argument call by casting its argument to Throwable, and it returns
 * Settings2.INSTANCE.
 */
package unnamed;

public final class RemoveReceiveOnCancel extends CancellationCallback {
	public final QueueNode channel;

    public final ChannelOwner callback;
	public RemoveReceiveOnCancel(QueueNode channel, ChannelOwner callback) {
        this.callback = callback;
        this.channel = channel;
    }

    @Override
    public final void onCancellation(Throwable cause) {
        if (channel.tryRemove()) {
            callback.getClass();
        }
    }

    @Override
	public final Object invoke(Object obj) {
		onCancellation((Throwable) obj);
		return Settings2.INSTANCE;
	}

    @Override
	public final String toString() {
		return "RemoveReceiveOnCancel[" + channel + ']';
	}
}
