/*
 * Lists three monitoring components as plain constants with no fields or behaviour.
 */
package unnamed;

public enum MonitoringComponent {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI;

    private MonitoringComponent() {
    }
}
