/*
 * Mutable holder pairing a URL with a status code and a timestamp; the no-argument constructor
 * leaves them null, 0 and 0.
 */
package unnamed;

import java.net.URL;

public final class UrlRecord {
    public long timestamp;
    public int statusCode;
    public Object url;

    public UrlRecord(int statusCode, URL url, long timestamp) {
        this.statusCode = statusCode;
        this.url = url;
        this.timestamp = timestamp;
    }

    public UrlRecord() {
    }
}
