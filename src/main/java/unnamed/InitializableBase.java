/*
 * Base for MeasurementContext components that initialize once. initialize runs doInitialize, and
 * only a false result notifies the context and sets initialized.
 */
package unnamed;

public abstract class InitializableBase extends ServiceBase {
    public boolean initialized;

    public InitializableBase(MeasurementContext measurementContext) {
        super(measurementContext);
        // Register this component with its owning context
        ((MeasurementContext) owner).componentCount++;
    }

    public final void checkInitialized() {
        if (!this.initialized)
            throw new IllegalStateException("Not initialized");
    }

    public abstract boolean doInitialize();

    public final void initialize() {
        if (this.initialized)
            throw new IllegalStateException("Can't initialize twice");
        // On a true result, initialized stays false, so initialize can be called again.
        if (doInitialize())
            return;
        ((MeasurementContext) owner).onComponentInitialized();
        this.initialized = true;
    }
}
