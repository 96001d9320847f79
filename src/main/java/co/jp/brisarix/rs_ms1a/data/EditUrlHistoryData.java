/*
 * Plain data holder for one URL history entry: kind, host, port, path, display name.
 */
package co.jp.brisarix.rs_ms1a.data;

public final class EditUrlHistoryData {
    public int kindCode;

    public String host;

    public int port;

    public String path;

    public String displayName;

    public enum TARGET_KIND {
        PERSONAL, REPEATER
    }
}
