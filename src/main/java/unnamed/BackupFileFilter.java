package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the backup copies in the backup folder: kind 3 accepts the manual backups
 * ("wallets-backup-YYYY-MM-DD--HH-MM-SS.ext") and the daily autosaves (names containing
 * "autosave"); other names are not listed.
 */
public final class BackupFileFilter implements FilenameFilter {
    public final int kind;

    public BackupFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (name == null || new File(dir, name).isDirectory()) return false;
        return name.contains("wallets-backup-") || name.contains("autosave");
    }
}
