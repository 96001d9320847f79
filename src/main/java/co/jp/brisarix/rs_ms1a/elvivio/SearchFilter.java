/*
 * Holds one receive-history search condition as plain public fields with no logic of its own; the
 * code that runs the search reads them directly.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

/**
 * Receive-history search condition built by the search dialog. startDate and endDate are
 * "yyyy/MM/dd HH:mm:ss" or empty (no bound); showAll picks every row instead of the latest one per
 * station.
 */
public final class SearchFilter {
    public String callsign;
    public boolean caller;
    public boolean called;
    public String startDate;
    public String endDate;
    public boolean showAll;
}
