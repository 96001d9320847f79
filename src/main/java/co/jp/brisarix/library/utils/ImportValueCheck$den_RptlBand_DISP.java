/*
 * Display band categories, plus BandHF_Lim and Band_NG outcomes.
 */
package co.jp.brisarix.library.utils;

public enum ImportValueCheck$den_RptlBand_DISP {
    Band_50M,
    Band_144M,
    Band_430M,
    Band_1200M,
    BandHF_Lim,
    Band_NG
}
