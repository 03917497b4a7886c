/*
 * Mutable holder of a start and an end long; no ordering between them is enforced.
 */
package unnamed;

public final class LongRange {
	public long start;
	public long end;
}
