/*
 * Holds static constants filled when the class loads. They are two read-only maps from
 * CommonEnum.MODE to CommonEnum.FILTER, several small arrays of two-byte codes, and a fixed list
 * of CivCommandEnum values. The static block builds each map in a LimitMap, then publishes it only
 * through an unmodifiable wrapper.
 */
package app.radio;

import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;

public abstract class ModeFilterTables {
    public static final Map defaultModeFilter;
    public static final Map modeFilters;
    /**
     * Each of these fields is an array of two-byte entries. codeTwoThree is the only one holding
     * two entries.
     */
    public static final byte[][] codeNone = {new byte[]{0, 0}};
    public static final byte[][] codeOne = {new byte[]{0, 1}};
    public static final byte[][] codeTwoThree = {new byte[]{0, 2}, new byte[]{0, 3}};
    /**
     * codeOneAlt and codeOneB through codeOneE hold the same bytes as codeOne but are separate
     * array objects. An identity comparison tells them apart, while Arrays.deepEquals does not.
     */
    public static final byte[][] codeOneAlt = {new byte[]{0, 1}};
    public static final byte[][] codeTwoA = {new byte[]{0, 2}};
    public static final byte[][] codeOneB = {new byte[]{0, 1}};
    public static final byte[][] codeOneC = {new byte[]{0, 1}};
    public static final byte[][] codeOneD = {new byte[]{0, 1}};
    public static final byte[][] codeTwoB = {new byte[]{0, 2}};
    public static final byte[][] codeOneE = {new byte[]{0, 1}};

    /**
     * The seven commands are kept in a fixed order, so a caller that walks the array sees them in
     * this sequence.
     */
    public static final CivCommandEnum txCommands[] = new CivCommandEnum[] {
            CivCommandEnum.CivCmdDvRxCallSignTransSet,
            CivCommandEnum.CivCmdDvRxMessageTransSet,
            CivCommandEnum.CivCmdDvRxStatusTransSet,
            CivCommandEnum.CivCmdDvRxGpsDprsDataTransSet,
            CivCommandEnum.CivCmdDvRxGpsDprsMessageTransSet,
            CivCommandEnum.CivCmdDvSlowDataTxTransSet,
            CivCommandEnum.CivCmdTxStateTransSet
    };

    static {
        AbstractMap noneFilter = new LimitMap();
        noneFilter.put(CommonEnum.MODE.NONE, CommonEnum.FILTER.NONE);
        // A put or remove through the wrapper throws UnsupportedOperationException. After this
        // block the LimitMap can be reached only through the wrapper.
        defaultModeFilter = Collections.unmodifiableMap(noneFilter);

        // FM and FM_N both map to FIL1, while DV maps to FIL3.
        AbstractMap mode2filter = new LimitMap();
        mode2filter.put(CommonEnum.MODE.FM, CommonEnum.FILTER.FIL1);
        mode2filter.put(CommonEnum.MODE.FM_N, CommonEnum.FILTER.FIL1);
        mode2filter.put(CommonEnum.MODE.DV, CommonEnum.FILTER.FIL3);
        modeFilters = Collections.unmodifiableMap(mode2filter);
    }
}
