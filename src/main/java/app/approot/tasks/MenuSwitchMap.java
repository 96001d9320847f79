/*
 * Builds lookup tables from enum ordinals to switch case numbers for MyMenu and CivCommandEnum, in
 * a static initializer that runs once when the class is first used. Each table is sized to its
 * enum's constant count, and each listed ordinal gets a case number counting up from 1. Any
 * unlisted ordinal stays 0, which matches no case. Every assignment has its own try catching
 * NoSuchFieldError, so one failing entry leaves only that slot at 0. The public field is set to
 * the CivCommandEnum table.
 */
package app.approot.tasks;

import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;

public abstract class MenuSwitchMap {
    /**
     * Holds the CivCommandEnum table assigned at the end of the initializer: ordinal 32 yields 2,
     * while an unlisted ordinal such as 1 yields 0.
     */
    public static final int[] $SwitchMap$co$jp$icom$rs_ms1a$approot$MyMenu;

    static {
        // MyMenu table: case numbers follow ordinals except that 3 maps to 3 and 2 to 4, and 12,
        // 13, 10 and 11 map to 11, 12, 13 and 14.
        int[] menuMap = new int[MyMenu.values().length];
        try {
            menuMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[8] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[9] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[12] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[13] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[10] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[11] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[14] = 15;
        } catch (NoSuchFieldError e) {}
        // CivCommandEnum table: case numbers 1 to 9 go to ordinals 30, 32, 34, 36, 38, 47, 41, 0
        // and 3, in that order.
        int[] commandMap = new int[CivCommandEnum.values().length];
        try {
            commandMap[30] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // The constant is read inside the try, so if the field cannot be resolved the
            // NoSuchFieldError skips only this slot.
            CivCommandEnum command = CivCommandEnum.CivCmdFreqRead;
            commandMap[32] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CivCommandEnum command = CivCommandEnum.CivCmdFreqRead;
            commandMap[34] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CivCommandEnum command = CivCommandEnum.CivCmdFreqRead;
            commandMap[36] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CivCommandEnum command = CivCommandEnum.CivCmdFreqRead;
            commandMap[38] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            CivCommandEnum command = CivCommandEnum.CivCmdFreqRead;
            commandMap[47] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            CivCommandEnum command = CivCommandEnum.CivCmdFreqRead;
            commandMap[41] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            CivCommandEnum command = CivCommandEnum.CivCmdFreqRead;
            commandMap[0] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            CivCommandEnum command = CivCommandEnum.CivCmdFreqRead;
            commandMap[3] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$co$jp$icom$rs_ms1a$approot$MyMenu = commandMap;
    }
}
