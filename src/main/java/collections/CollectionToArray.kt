/*
 * Copies a collection into an array, using size() only as a first guess and letting the iterator
 * decide the real count. The array grows by about half when more elements arrive, and it is
 * trimmed when fewer arrive. The second overload fills the caller's array in place when it is big
 * enough.
 */
package collections

/**
 * The implementation of toArray() and toArray(T[]) in Collection<T> for Java.
 *
 * See: java.util.[Collection].toArray()
 */

fun <T> Collection<T>.collectionToArray(): Array<Any?> {
    val size = size
    if (size == 0) {
        return EMPTY_ARRAY
    }
    val it = iterator()
    if (!it.hasNext()) {
        return EMPTY_ARRAY
    }
    var elements = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        elements[i++] = it.next()
        if (i >= elements.size) {
            if (!it.hasNext()) {
                return elements
            }

            // Grows by half, rounded up, so i = 10 gives 31 ushr 1 = 15. ushr keeps an overflowed
            // i * 3 + 1 non-negative.
            var newSize = (i * 3 + 1) ushr 1
            // If the size overflowed or did not grow, it jumps to the cap, and it throws only once
            // the cap is reached.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Int.MAX_VALUE - 2
            }

            elements = elements.copyOf(newSize)
        } else if (!it.hasNext()) {
            // The iterator ran out before size: keep only the i elements read.
            return elements.copyOf(i)
        }
    }
}

@JvmField
val EMPTY_ARRAY = emptyArray<Any?>()

fun <T> Collection<T>.collectionToArray(array: Array<T?>): Array<T?> {
    val size = size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    // A caller array holding at least size elements is filled directly. Otherwise reflection makes
    // one of the same component type.
    var elements: Array<T?> = if (size <= array.size) {
        array
    } else {
        @Suppress("UNCHECKED_CAST")
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    }
    var i = 0
    while (true) {
        elements[i++] = it.next()
        if (i >= elements.size) {
            if (!it.hasNext()) {
                return elements
            }

            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Integer.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Integer.MAX_VALUE - 2
            }

            elements = elements.copyOf(newSize)
        } else if (!it.hasNext()) {
            // The caller's array gets a null just after the last element. Any other array is
            // trimmed to i.
            if (elements === array) {
                array[i] = null
            } else {
                elements = elements.copyOf(i)
            }
            break
        }
    }

    return elements
}
