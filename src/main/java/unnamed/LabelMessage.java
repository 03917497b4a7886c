/*
 * Message with a timestamp and a label string that starts empty. All behavior goes through
 * dynamicMethod: after subtracting one, codes 1 to 6 return the byte 1, null, a ProtoInfo over the
 * default instance, a new instance, a LabelMessageBuilder, or the default instance.
 */
package unnamed;

public final class LabelMessage extends AdapterSource {
    private static final LabelMessage DEFAULT_INSTANCE;
    private int bitField0;
    private long timestamp;
    private String label = "";

    static {
        // The single default instance is created and registered when the class loads.
        LabelMessage labelMessage = new LabelMessage();
        DEFAULT_INSTANCE = labelMessage;
        registerDefaultInstance(LabelMessage.class, labelMessage);
    }

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = new Object[]{"", "", ""};
                LabelMessage defaultInstance = DEFAULT_INSTANCE;
                return new ProtoInfo(defaultInstance, "", objArr);
            case 3:
                return new LabelMessage();
            case 4:
                return new LabelMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
