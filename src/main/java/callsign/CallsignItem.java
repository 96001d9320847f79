package callsign;

/**
 * Holds one displayed call sign and its name.
 */
public final class CallsignItem {
    public String callSign;
    public String name;
}
