/*
 * Lists the three outcomes a download can end with: success, failure or cancellation.
 */
package co.jp.brisarix.rs_ms1a.approot;

public enum Constant$DownloadMsg {
    
    SUCCESS, FAILURE, CANCEL

}
