/*
 * Shared SharedComponent provider: a FactoryProvider over a SharedComponentFactory is passed
 * through CoreUtils.memoize, and get casts whatever that delegate returns.
 */
package unnamed;

public final class LazyProvider implements ValueProvider {
    public static final LazyProvider INSTANCE = new LazyProvider();
    public final ValueProvider delegate;

    public LazyProvider() {
        SharedComponentFactory factory = new SharedComponentFactory();
        FactoryProvider provider = new FactoryProvider(factory);
        delegate = CoreUtils.memoize(provider);
    }

    @Override
    public final SharedComponent get() {
        return (SharedComponent) this.delegate.get();
    }
}
