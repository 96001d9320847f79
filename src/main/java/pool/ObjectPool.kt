/*
 * A stack-style pool over a fixed array: release and tryRelease push onto the end, and acquire
 * pops the last element and nulls its slot. The sized constructor rejects sizes of zero or less;
 * the no-argument one uses 256 slots. Both modes acquire the same way.
 */
package pool

import items.PooledItem

class ObjectPool {

    val mode: Int
    var size = 0
    val pool: Array<Any?>

    constructor(maxSize: Int) {
        mode = 0
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls(maxSize)
    }

    constructor() {
        mode = 1
        pool = arrayOfNulls(256)
    }

    fun acquire(): Any? {
        return when (mode) {
            0 -> {
                if (size > 0) {
                    val idx = size - 1
                    val element = pool[idx]
                    pool[idx] = null
                    size--
                    element
                } else null
            }

            else -> {
                if (size > 0) {
                    val idx = size - 1
                    val element = pool[idx]
                    pool[idx] = null
                    size--
                    element
                } else null
            }
        }
    }

    fun release(instance: PooledItem) {
        // When the pool is full the instance is dropped without any signal.
        if (size < pool.size) {
            pool[size++] = instance
        }
    }

    /**
     * Scans only the filled slots by identity; a match throws, otherwise the instance is added if
     * room remains. Returns false only when full, for example size 256 of 256.
     */
    fun tryRelease(instance: Any): Boolean {
        var i = 0
        val count = size
        // Look for the instance among the pooled elements
        while (i < count) {
            if (pool[i] === instance) break
            i++
        }
        if (i == size) {
            if (size < pool.size) {
                pool[size++] = instance
                return true
            }
        } else {
            throw IllegalStateException("Already in the pool!")
        }
        return false
    }
}
