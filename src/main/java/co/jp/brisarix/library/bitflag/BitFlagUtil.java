/*
 * Static helper; at most the first eight constants are read, since a byte has eight bits.
 */
package co.jp.brisarix.library.bitflag;

import java.util.EnumSet;

/**
 * Bit flags of one byte to an EnumSet: the constant at index i of values stands for bit i
 * (bit 0 = least significant bit).
 */
public final class BitFlagUtil {

    private BitFlagUtil() {
    }

    public static <E extends Enum<E>> EnumSet<E> toEnumSet(Class<E> enumClass, E[] values, byte bits) {
        EnumSet<E> set = EnumSet.noneOf(enumClass);
        for (int i = 0; i < values.length && i < 8; i++) {
            // Example: bits 0x05 with values A, B, C, D gives {A, C}.
            if ((bits & (1 << i)) != 0) {
                set.add(values[i]);
            }
        }
        return set;
    }
}
