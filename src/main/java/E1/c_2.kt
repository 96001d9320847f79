/*
 * Holds a left-nested chain: each node keeps one element in b and the rest of the chain in a, so
 * lookup, removal and equality walk leftward until the tail is not a c_2. Folding with h handles
 * the left part first, so elements are visited from the innermost tail out to this node.
 */
package E1

import N1.p_2
import java.io.Serializable

class c_2(element: g, left: i_2) : i_2, Serializable {
    @JvmField
    val a: i_2 = left

    @JvmField
    val b: g = element

    /**
     * Loops instead of recursing. The first non-null hit nearest this node wins, and a tail that
     * is not a c_2 answers through its own p.
     */
    override fun p(key: h_2): g? {
        var cur = this
        while (true) {
            val result = cur.b.p(key)
            if (null !== result) return result
            val next = cur.a
            if (next !is c_2) return next.p(key)
            cur = next
        }
    }

    override fun h(initial: Any?, operation: p_2): Any? {
        return operation.c(a.h(initial, operation), b)
    }

    /**
     * Returns a when this node holds the key, and this when nothing below changed. It returns b
     * alone when the rest became j_2.a, and a rebuilt node otherwise.
     */
    override fun c(key: h_2): i_2 {
        if (null !== b.p(key)) return a
        val new = a.c(key)
        return when {
            new === a -> this
            new === j_2.a -> b
            else -> c_2(b, new)
        }
    }

    override fun a(context: i_2): i_2 {
        return if (context === j_2.a)
            this
        else
            context.h(this, b_2.d) as i_2
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is c_2) {
            // both chains must hold the same number of elements
            var leftSize = 2
            // Sizes start at 2, for this node's element plus the tail, and each nested node adds
            // one; c_2(x, c_2(y, z)) counts 3.
            var lcur: c_2 = other
            while (true) {
                lcur = (lcur.a as? c_2) ?: break
                ++leftSize
            }
            var rightSize = 2
            var rcur: c_2 = this
            while (true) {
                rcur = (rcur.a as? c_2) ?: break
                ++rightSize
            }
            if (rightSize == leftSize) {
                // every element of this chain must be found in the other one
                var cur: c_2 = this
                while (true) {
                    val nextElem = cur.b
                    if (other.p(nextElem.key) != nextElem) return false
                    val nextCur = cur.a
                    if (nextCur !is c_2) {
                        val last = nextCur as g
                        return other.p(last.key) == last
                    }
                    cur = nextCur
                }
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return a.hashCode() + b.hashCode()
    }

    override fun toString(): String {
        return "[" + (h("", b_2.c) as String) + "]"
    }
}
