package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import my.wallets.lite.PropertyFragment;

/**
 * The app's folders: backups (chosen in the settings, AppConstants.backupPath), exported reports,
 * and the cache of downloaded icons; and turning a picked folder uri into a path. As a page-change
 * listener of a ViewPager, by kind: 12 the settings pages of PropertyFragment (highlights the tab
 * of the shown page).
 */
public final class ByteCodeBlock implements ViewPager.OnPageChangeListener {
    public final int kind;
    public final Object target;

    public ByteCodeBlock() {
        this(0, null);
    }

    public ByteCodeBlock(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (kind) {
            case 12:
                ((PropertyFragment) target).updateTabSelection();
                return;
            default:
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The backup folder the folder picker set, or null while none is set. */
    public static String getBackupFolderPath(Context context) {
        String path = AppConstants.backupPath;
        if (path == null || path.length() == 0) return null;
        new File(path).mkdirs();
        return path;
    }

    /** Folder for exported .xls files (app-specific external storage, else internal), or null. */
    public static String getReportPath(Context context) {
        if (context == null) return null;
        File dir = context.getExternalFilesDir("reports");
        if (dir == null) dir = new File(context.getFilesDir(), "reports");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Folder of the downloaded purse and group icons, or null. */
    public static String getCacheDirectory(Context context) {
        if (context == null) return null;
        File dir = new File(context.getCacheDir(), "icons");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The file-system path of a folder picked with ACTION_OPEN_DOCUMENT_TREE ("primary:Backups"
     * is Backups on the primary external storage), of a file uri, or null.
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try {
            String id = DocumentsContract.getTreeDocumentId(uri);
            int colon = id.indexOf(':');
            if (colon < 0) return null;
            String volume = id.substring(0, colon);
            String relative = id.substring(colon + 1);
            File root = "primary".equalsIgnoreCase(volume) ? Environment.getExternalStorageDirectory()
                    : new File("/storage/" + volume);
            return relative.length() == 0 ? root.getAbsolutePath() : new File(root, relative).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A copy of the database ("MyBank") in the backup folder, named
     * "wallets-backup-YYYY-MM-DD--HH-MM-SS.db" (autosaves: "autosave-" in front), or null when no
     * folder is set or the copy fails.
     */
    public static File createBackup(Context context, boolean auto) {
        String folder = getBackupFolderPath(context);
        if (folder == null) return null;
        String stamp = new java.text.SimpleDateFormat("yyyy-MM-dd--HH-mm-ss", java.util.Locale.US)
                .format(new java.util.Date());
        File target = new File(folder, (auto ? "autosave-" : "") + "wallets-backup-" + stamp + ".db");
        try (java.io.InputStream in = new java.io.FileInputStream(context.getDatabasePath("MyBank"));
             java.io.OutputStream out = new java.io.FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return target;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
    }
}
