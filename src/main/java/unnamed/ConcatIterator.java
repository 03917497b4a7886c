/*
 * Walks two iterators in turn and wraps each element in a PathString. Integers from the first
 * become their decimal text, and Strings from the second are wrapped unchanged.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ConcatIterator implements Iterator {
	public final Iterator first;
	public final Iterator second;

	public ConcatIterator(Iterator first, Iterator second) {
		this.first = first;
		this.second = second;
	}

	public final boolean hasNext() {
		return first.hasNext() || second.hasNext();
	}

	/**
	 * Drains first completely before reading second. A non-Integer in first or a non-String in
	 * second throws ClassCastException.
	 */
	public final Object next() {
		if (first.hasNext()) {
			Integer v = (Integer) first.next();
			return new PathString(v.toString());
		}
		if (second.hasNext()) return new PathString((String) second.next());
		throw new NoSuchElementException();
	}
}
