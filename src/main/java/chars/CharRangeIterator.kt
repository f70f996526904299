/*
 * Yields chars from first toward last by step, ending after last; a range stepping away from last
 * is empty.
 */
package chars

import java.util.NoSuchElementException

class CharRangeIterator(first: Char, private val last: Char, private val step: Int) : CharIterator() {
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * When empty, next is last so nextChar throws at once.
     */
    private var next: Int = if (hasNext) first.toInt() else last.toInt()

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        if (value == last.toInt()) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
