package unnamed;

import java.util.List;

/**
 * Posted by the purse editors once their wallet rows are laid out: each row checks again whether
 * its purse is accessible and shows it (CheckableEntry.isChecked).
 */
public final class ListRefresher implements Runnable {

    public final int kind;
    public final List<CheckableEntry> entries;

    public ListRefresher(int kind, List<CheckableEntry> entries) {
        this.kind = kind;
        this.entries = entries;
    }

    @Override
    public final void run() {
        if (entries == null) return;
        for (CheckableEntry entry : entries) {
            if (entry != null) entry.isChecked();
        }
    }
}
