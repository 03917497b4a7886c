/*
 * Reports which message classes it handles and builds their MessageInfo; only type 0, the type of
 * the shared INSTANCE, supports anything, namely subclasses of ProtoMessage.
 */
package unnamed;

public final class MessageInfoFactory implements MessageInfoSource {
    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory(0);
    public final int type;

    public MessageInfoFactory(int i) {
        this.type = i;
    }

    @Override
    public final boolean isSupported(Class messageType) {
        switch (this.type) {
            case 0:
                return ProtoMessage.class.isAssignableFrom(messageType);
            default:
                return false;
        }
    }

    @Override
    public final MessageInfo createMessageInfo(Class messageType) {
        switch (this.type) {
            case 0:
                if (ProtoMessage.class.isAssignableFrom(messageType)) {
                    try {
                        // The info comes from the class's default instance with argument 3; any
                        // exception there is wrapped in a RuntimeException naming the class.
                        return (MessageInfo) ProtoMessage.getDefaultInstance(messageType.asSubclass(ProtoMessage.class)).buildInfo(3);
                    } catch (Exception e) {
                        throw new RuntimeException("Unable to get message info for " + messageType.getName(), e);
                    }
                }
                throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
            default:
                // For other types isSupported returns false, so callers that check it first never
                // reach this.
                throw new IllegalStateException("This should never be called.");
        }
    }
}
