package unnamed;

/**
 * A kind-tagged holder that ActivityMain3 and ActivityReportObjects create (kind 27) and keep for
 * the life of the screen; nothing is read from it.
 */
public final class ReportResourceHolder {

    public final int kind;

    public ReportResourceHolder(int kind) {
        this.kind = kind;
    }
}
