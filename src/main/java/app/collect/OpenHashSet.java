/*
 * Hash set using open addressing with linear probing over a power-of-two table, wrapping through
 * mask. It doubles once size reaches threshold. Removal shifts later entries back rather than
 * leaving markers, so a null slot always ends a probe run.
 */
package app.collect;

public final class OpenHashSet {
    Object[] table;
    final float loadFactor;
    int size;
    int mask;
    int threshold;

    public OpenHashSet() {
        this(16, 0.75f);
    }

    /**
     * Multiplies by the constant, then folds the high 16 bits into the low ones, so masking down
     * to a small table still depends on the whole hash.
     */
    static int mix(int hash) {
        final int phi = 0x9E3779B9;
        int h = hash * phi;
        h ^= h >>> 16;
        return h;
    }

    public OpenHashSet(int capacity, float fillFactor) {
        this.loadFactor = fillFactor;
        int c = MathUtils.nextPowerOfTwo(capacity);
        this.mask = c - 1;
        // With the defaults, 16 slots give a threshold of 12.
        this.threshold = (int)(fillFactor * c);
        this.table = new Object[c];
    }

    public boolean add(Object value) {
        Object[] a = table;
        final int m = mask;
        int pos = mix(value.hashCode()) & m;
        Object curr = a[pos];
        if (curr != null) {
            if (curr.equals(value)) {
                return false;
            }
            for (;;) {
                pos = pos + 1 & m;
                curr = a[pos];
                if (curr == null) {
                    break;
                }
                if (curr.equals(value)) {
                    return false;
                }
            }
        }
        a[pos] = value;
        // The twelfth element in a 16-slot table triggers doubling to 32 slots with a threshold of
        // 24.
        if (++size >= threshold) {
            resize();
        }
        return true;
    }
    public Object[] getTable() {
        return table;
    }

    void resize() {
        Object[] a = table;
        int n = a.length;
        int newCapNum = n << 1;
        int m = newCapNum - 1;
        Object[] b = new Object[newCapNum];
        int i = size;
        while (i-- != 0) {
            // Walks the old table downward, skipping empty slots, and stops after size entries
            // have been reinserted.
            while (a[--n] == null)
                ;
            int pos = mix(a[n].hashCode()) & m;
            if (b[pos] != null) {
                do {
                    pos = (pos + 1) & m;
                } while (b[pos] != null);
            }
            b[pos] = a[n];
        }
        this.mask = m;
        this.threshold = (int)(newCapNum * loadFactor);
        this.table = b;
    }

    public boolean remove(Object value) {
        Object[] a = table;
        final int m = mask;
        int pos = mix(value.hashCode()) & m;
        Object curr = a[pos];
        if (curr == null) {
            return false;
        }
        if (curr.equals(value)) {
            return backwardShift(pos, a, m);
        }
        for (;;) {
            pos = (pos + 1) & m;
            curr = a[pos];
            if (curr == null) {
                return false;
            }
            if (curr.equals(value)) {
                return backwardShift(pos, a, m);
            }
        }
    }

    boolean backwardShift(int pos, Object[] a, final int m) {
        --size;
        for (;;) {
            int last = pos;
            pos = (pos + 1) & m;
            for (;;) {
                Object curr = a[pos];
                if (curr == null) {
                    a[last] = null;
                    return true;
                }
                int slot = mix(curr.hashCode()) & m;
                // An entry moves into the gap only when its home slot lies cyclically outside
                // (last, pos]; moving it back before its home would make it unreachable. With mask
                // 7, removing slot 3 pulls an entry homed at 3 out of slot 4, but an entry homed
                // at 5 sitting in slot 5 stays.
                if (last <= pos ? last >= slot || slot > pos : last >= slot && slot > pos) {
                    break;
                }
                pos = (pos + 1) & m;
            }
            a[last] = a[pos];
        }
    }
}
