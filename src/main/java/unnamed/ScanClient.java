package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Media-scanner client of a restore (kind 1): once the helper's connection is up it scans the
 * restored file, then disconnects and forgets the connection.
 */
public final class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    public final DelayedAction helper;
    public final String path;
    public final int kind;

    public ScanClient(DelayedAction helper, String path, int kind) {
        this.helper = helper;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void onMediaScannerConnected() {
        MediaScannerConnection connection = (MediaScannerConnection) helper.connection;
        if (connection != null) {
            connection.scanFile(path, null);
        }
    }

    @Override
    public void onScanCompleted(String scannedPath, Uri uri) {
        MediaScannerConnection connection = (MediaScannerConnection) helper.connection;
        if (connection != null) {
            connection.disconnect();
            helper.connection = null;
        }
    }
}
