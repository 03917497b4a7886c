/*
 * Pairs a long timestamp with a Payload value; both fields are final.
 */
package unnamed;

public final class TimestampedValue {
    public final long timestamp;
    public final Payload value;

    public TimestampedValue(long timestamp, Payload value) {
        this.timestamp = timestamp;
        this.value = value;
    }
}
