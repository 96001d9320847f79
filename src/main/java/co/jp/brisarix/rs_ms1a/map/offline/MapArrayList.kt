package co.jp.brisarix.rs_ms1a.map.offline

/**
 * List of strings that each hold two numbers separated by '\u2015'.
 */
class MapArrayList : ArrayList<String>(), Cloneable {
    /** Gets the smallest first number. */
    val minFirst: Int
        get() {
            val values = firstValues
            // Index 0 of the sorted array is the minimum; an empty list gives Int.MIN_VALUE.
            return values?.get(0) ?: Int.MIN_VALUE
        }

    /** Gets the smallest second number, minus one. */
    val minSecond: Int
        get() {
            val values = secondValues
            val min = values?.get(0) ?: Int.MIN_VALUE
            // The MIN_VALUE sentinel is passed through unchanged, since subtracting one from it
            // would overflow.
            return if (min != Int.MIN_VALUE) min - 1 else min
        }

    /** Gets the largest first number. */
    fun getMaxFirst(): Int {
        val values = firstValues
        // The last index of the sorted array is the maximum.
        return values?.get(size - 1) ?: Int.MIN_VALUE
    }

    /** Gets the largest second number. */
    fun getMaxSecond(): Int {
        val values = secondValues
        return values?.get(size - 1) ?: Int.MIN_VALUE
    }

    /** Extracts the sorted first numbers of the stored data. */
    val firstValues: IntArray?
        get() {
            if (size == 0) return null
            val values = IntArray(size)
            for ((i, mapTile1kmData) in this.withIndex()) {
                // An entry without the separator has no index 1, so secondValues throws on it; a
                // part that is not a number makes toInt throw.
                val parts = mapTile1kmData.split("\u2015".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                values[i] = parts[0].toInt()
            }

            // The getters depend on this sort for their min and max. The list itself stays in
            // insertion order.
            values.sort()

            return values
        }

    /** Extracts the sorted second numbers of the stored data. */
    val secondValues: IntArray?
        get() {
            if (size == 0) return null
            val values = IntArray(size)
            for ((i, mapTile1kmData) in this.withIndex()) {
                val parts = mapTile1kmData.split("\u2015".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                values[i] = parts[1].toInt()
            }

            values.sort()

            return values
        }

    public override fun clone(): MapArrayList {
        return super<ArrayList>.clone() as MapArrayList
    }
}
