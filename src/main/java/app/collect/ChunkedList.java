/*
 * Append-only list kept as linked arrays: each chunk holds chunkSize values plus one extra slot
 * pointing to the next chunk, so growth never copies earlier values. Traversals walk from head
 * until a null link and stop inside a chunk at its first null slot.
 */
package app.collect;

import core.Cancellable;
import functions.Predicate;

public class ChunkedList {
    final int chunkSize;
    final Object[] head;
    /**
     * Counts filled slots in the tail chunk only, not in the whole list.
     */
    int size;
    Object[] tail;

    public interface ObjectPredicate extends Predicate {
        @Override
        boolean test(Object v);
    }

    public ChunkedList(int chunkSize) {
        this.chunkSize = chunkSize;
        head = new Object[chunkSize + 1];
        tail = head;
    }

    public boolean contains(Cancellable subscriber) {
        Object[] a = head;
        int c = chunkSize;
        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];
                if(o == null) {
                    break;
                }
                if(QueueUtils.matches(o, subscriber)) {
                    return true;
                }
            }

            a = (Object[])a[c];
        }

        return false;
    }

    public void add(Object value) {
        final int cap = chunkSize;
        int s = size;
        // With chunkSize 4, the fifth add finds size 4, allocates a five-slot array, links it from
        // tail[4] and writes the value at index 0.
        if (s == cap) {
            Object[] next = new Object[cap + 1];
            tail[cap] = next;
            tail = next;
            s = 0;
        }
        tail[s] = value;
        size = s + 1;
    }

    public void forEachUntil(ObjectPredicate consumer) {
        Object[] a = head;
        int c = chunkSize;
        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];
                if(o == null) {
                    break;
                }
                if(consumer.test(o)) {
                    return;
                }
            }

            a = (Object[])a[c];
        }
    }
    public void setFirst(Object o) {
        // Overwrites the head chunk's first slot without changing size.
        head[0] = o;
    }
}
