/*
 * Process-wide supplier that passes a FlagSetImpl through InstanceSupplier and
 * SupplierUtils.memoize and casts what the delegate returns to FlagSet.
 */
package unnamed;

public final class ProviderSingleton implements ValueSupplier {
    public static final ProviderSingleton instance = new ProviderSingleton();
    public final ValueSupplier delegate = SupplierUtils.memoize(new InstanceSupplier(new FlagSetImpl()));

    @Override
    public final FlagSet get() {
        return (FlagSet) delegate.get();
    }
}
