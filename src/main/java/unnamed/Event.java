/*
 * Value object for a named event with a timestamp and a parameter map. It is compared, hashed and
 * printed on all three fields.
 */
package unnamed;

import java.util.HashMap;

public final class Event {
	public String name;
    public final long timestamp;

    public final HashMap params;

    public Event(String name, long timestamp, HashMap inputParams) {
        this.name = name;
        this.timestamp = timestamp;
        // The incoming map is copied, so the caller's later changes do not reach this event; a
        // null input leaves params empty.
        this.params = new HashMap();
        if (inputParams != null) this.params.putAll(inputParams);
    }

    @Override
    public final Event clone() {
        // clone copies params, and the constructor copies that copy once more.
        return new Event(name, timestamp, new HashMap(params));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }

        Event event = (Event) obj;
        // name must be non-null here and in hashCode.
        return timestamp==(event.timestamp) && name.equals(event.name) && params.equals(event.params);
    }

    @Override
    public final int hashCode() {
        int result = name.hashCode();
        // Folds the 64-bit timestamp into 32 bits by XOR of its halves; for example, 0x100000001
        // gives 1 ^ 1 = 0.
        result = 31 * result + ((int) (timestamp ^ (timestamp >>> 32)));
        result = 31 * result + params.hashCode();
        return result;
    }
    @Override
    public final String toString() {
        return "Event{" +
                "name='" + name + '\'' +
                ", timestamp=" + timestamp +
                ", params=" + params +
                '}';
    }
}
