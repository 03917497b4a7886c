/*
 * Plain holder of five mutable long fields, with no behaviour of its own.
 */
package unnamed;

public final class Counters {
    public long count;
    public long min;
    public long max;
    public long sum;
    public long last;
}
