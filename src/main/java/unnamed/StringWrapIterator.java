package unnamed;

import java.util.Iterator;

/**
 * Lazily wraps each String from source in a PathString. A non-String element throws
 * ClassCastException in next().
 */
public final class StringWrapIterator implements Iterator {
	public final Iterator source;
	public StringWrapIterator(final Iterator source) {
		this.source = source;
	}
	@Override
	public final boolean hasNext() {
		return this.source.hasNext();
	}
	@Override
	public final Object next() {
		return new PathString((String) this.source.next());
	}
}
