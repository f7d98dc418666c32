package com.huawei.ability.utils;

import java.util.Comparator;

/**
 * Class replacing java.util.Arrays.<br>
 * sort() relies on the shell sort implementation.
 *
 */
public final class Arrays implements Comparator {
    /** Comparator of toString in the natural sort order. */
    private static final Comparator STRING_COMPARATOR = new Arrays();

    /**
     * Constructor
     */
    private Arrays() {
    }

    /**
     * Array copy
     * @param src     Source array
     * @param srcPos  Source array copy position
     * @param dst     Destination array
     * @param dstPos  Destination array copy position
     * @param length  Copy length
     */
    public static void arraycopy(Object src, int srcPos, Object dst, int dstPos, int length) {
        // dst must be the same array type as src, or the cast throws. float[] and double[]
        // sources, and non-arrays, match no branch and copy nothing.
        if (src instanceof byte[]) {
            Arrays.arraycopyImpl((byte[])src, srcPos, (byte[])dst, dstPos, length);
        } else if (src instanceof int[]) {
            Arrays.arraycopyImpl((int[])src, srcPos, (int[])dst, dstPos, length);
        } else if (src instanceof Object[]) {
            Arrays.arraycopyImpl((Object[])src, srcPos, (Object[])dst, dstPos, length);
        } else if (src instanceof short[]) {
            Arrays.arraycopyImpl((short[])src, srcPos, (short[])dst, dstPos, length);
        } else if (src instanceof long[]) {
            Arrays.arraycopyImpl((long[])src, srcPos, (long[])dst, dstPos, length);
        } else if (src instanceof boolean[]) {
            Arrays.arraycopyImpl((boolean[])src, srcPos, (boolean[])dst, dstPos, length);
        } else if (src instanceof char[]) {
            Arrays.arraycopyImpl((char[])src, srcPos, (char[])dst, dstPos, length);
        }

        return;
    }

    /**
     * Array copy
     * @param src     Source array
     * @param srcPos  Source array copy position
     * @param dst     Destination array
     * @param dstPos  Destination array copy position
     * @param length  Copy length
     */
    private static void arraycopyImpl(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        // Copies backwards only when both are the same array and the destination starts inside the
        // source range. With srcPos 0, dstPos 2 and length 5, a forward copy would overwrite
        // indexes 2 to 4 before reading them. An out-of-range index throws midway and leaves dst
        // partly written.
        if ((dst == src) && (dstPos > srcPos) && (((srcPos + length) > dstPos))) {
            // If overlap happen here then perform the copy backwards
            // such that the src values are not clobbered.
            while (--length >= 0) {
                dst[dstPos + length] = src[srcPos + length];
            }
        } else {
            for (int index = 0; index < length; index++) {
                dst[dstPos + index] = src[srcPos + index];
            }
        }

        return;
    }

    /**
     * Array copy
     * @param src     Source array
     * @param srcPos  Source array copy position
     * @param dst     Destination array
     * @param dstPos  Destination array copy position
     * @param length  Copy length
     */
    private static void arraycopyImpl(char[] src, int srcPos, char[] dst, int dstPos, int length) {
        // Same overlap rule as the byte[] version.
        if ((dst == src) && (dstPos > srcPos) && (((srcPos + length) > dstPos))) {
            // If overlap happen here then perform the copy backwards
            // such that the src values are not clobbered.
            while (--length >= 0) {
                dst[dstPos + length] = src[srcPos + length];
            }
        } else {
            for (int index = 0; index < length; index++) {
                dst[dstPos + index] = src[srcPos + index];
            }
        }

        return;
    }

    /**
     * Array copy
     * @param src     Source array
     * @param srcPos  Source array copy position
     * @param dst     Destination array
     * @param dstPos  Destination array copy position
     * @param length  Copy length
     */
    private static void arraycopyImpl(int[] src, int srcPos, int[] dst, int dstPos, int length) {
        if ((dst == src) && (dstPos > srcPos) && (((srcPos + length) > dstPos))) {
            // If overlap happen here then perform the copy backwards
            // such that the src values are not clobbered.
            while (--length >= 0) {
                dst[dstPos + length] = src[srcPos + length];
            }
        } else {
            for (int index = 0; index < length; index++) {
                dst[dstPos + index] = src[srcPos + index];
            }
        }

        return;
    }

    /**
     * Array copy
     * @param src     Source array
     * @param srcPos  Source array copy position
     * @param dst     Destination array
     * @param dstPos  Destination array copy position
     * @param length  Copy length
     */
    private static void arraycopyImpl(long[] src, int srcPos, long[] dst, int dstPos, int length) {
        if ((dst == src) && (dstPos > srcPos) && (((srcPos + length) > dstPos))) {
            // If overlap happen here then perform the copy backwards
            // such that the src values are not clobbered.
            while (--length >= 0) {
                dst[dstPos + length] = src[srcPos + length];
            }
        } else {
            for (int index = 0; index < length; index++) {
                dst[dstPos + index] = src[srcPos + index];
            }
        }

        return;
    }

    /**
     * Array copy
     * @param src     Source array
     * @param srcPos  Source array copy position
     * @param dst     Destination array
     * @param dstPos  Destination array copy position
     * @param length  Copy length
     */
    private static void arraycopyImpl(Object[] src, int srcPos, Object[] dst, int dstPos, int length) {
        if ((dst == src) && (dstPos > srcPos) && (((srcPos + length) > dstPos))) {
            // If overlap happen here then perform the copy backwards
            // such that the src values are not clobbered.
            while (--length >= 0) {
                dst[dstPos + length] = src[srcPos + length];
            }
        } else {
            for (int index = 0; index < length; index++) {
                dst[dstPos + index] = src[srcPos + index];
            }
        }

        return;
    }

    /**
     * Array copy
     * @param src     Source array
     * @param srcPos  Source array copy position
     * @param dst     Destination array
     * @param dstPos  Destination array copy position
     * @param length  Copy length
     */
    private static void arraycopyImpl(short[] src, int srcPos, short[] dst, int dstPos, int length) {
        if ((dst == src) && (dstPos > srcPos) && (((srcPos + length) > dstPos))) {
            // If overlap happen here then perform the copy backwards
            // such that the src values are not clobbered.
            while (--length >= 0) {
                dst[dstPos + length] = src[srcPos + length];
            }
        } else {
            for (int index = 0; index < length; index++) {
                dst[dstPos + index] = src[srcPos + index];
            }
        }

        return;
    }

    /**
     * Array copy
     * @param src     Source array
     * @param srcPos  Source array copy position
     * @param dst     Destination array
     * @param dstPos  Destination array copy position
     * @param length  Copy length
     */
    private static void arraycopyImpl(boolean[] src, int srcPos, boolean[] dst, int dstPos, int length) {
        if ((dst == src) && (dstPos > srcPos) && (((srcPos + length) > dstPos))) {
            // If overlap happen here then perform the copy backwards
            // such that the src values are not clobbered.
            while (--length >= 0) {
                dst[dstPos + length] = src[srcPos + length];
            }
        } else {
            for (int index = 0; index < length; index++) {
                dst[dstPos + index] = src[srcPos + index];
            }
        }

        return;
    }

    /**
     * Cast array
     *
     * @param src Source array
     * @param dst Destination array
     * @return A result
     */
    public static Object[] cast(Object[] src, Object[] dst) {
        // A null src returns null and leaves dst untouched.
        if (src == null) {
            return null;
        }

        // Copies only min(src.length, dst.length) elements; the rest of dst keeps its values. An
        // element not storable in dst makes System.arraycopy throw ArrayStoreException.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));

        return dst;
    }

    /**
     * Check 2 arrays for equality.
     * @param a
     *            first object array (not null)
     * @param b
     *            second object array (not null)
     * @return true if the arrays are equal, else false
     */
    public static boolean equals(Object a, Object b) {
        // a must not be null, and b must be the same array type as a, or the casts below throw.
        if (a instanceof byte[]) {
            byte[] c = (byte[])a;
            byte[] d = (byte[])b;

            if (c.length != d.length) {
                return false;
            }

            for (int i = 0; i < c.length; i++) {
                if (c[i] != d[i]) {
                    return false;
                }
            }
        } else if (a instanceof short[]) {
            short[] c = (short[])a;
            short[] d = (short[])b;

            if (c.length != d.length) {
                return false;
            }

            for (int i = 0; i < c.length; i++) {
                if (c[i] != d[i]) {
                    return false;
                }
            }
        } else if (a instanceof int[]) {
            int[] c = (int[])a;
            int[] d = (int[])b;

            if (c.length != d.length) {
                return false;
            }

            for (int i = 0; i < c.length; i++) {
                if (c[i] != d[i]) {
                    return false;
                }
            }
        } else if (a instanceof long[]) {
            long[] c = (long[])a;
            long[] d = (long[])b;

            if (c.length != d.length) {
                return false;
            }

            for (int i = 0; i < c.length; i++) {
                if (c[i] != d[i]) {
                    return false;
                }
            }
        } else if (a instanceof boolean[]) {
            boolean[] c = (boolean[])a;
            boolean[] d = (boolean[])b;

            if (c.length != d.length) {
                return false;
            }

            for (int i = 0; i < c.length; i++) {
                if (c[i] != d[i]) {
                    return false;
                }
            }
        } else if (a instanceof Object[]) {
            Object[] c = (Object[])a;
            Object[] d = (Object[])b;

            if (c.length != d.length) {
                return false;
            }

            for (int i = 0; i < c.length; i++) {
                Object first = c[i];
                Object last = d[i];

                // A null element equals only another null; otherwise the element's own equals
                // decides.
                if ((first == null && last != null) || (first == null ? last != null : !first.equals(last))) {
                    return false;
                }
            }
        } else {
            // Non-arrays use their own equals. char[], float[] and double[] also land here, and
            // arrays compare by identity.
            return a.equals(b);
        }

        return true;
    }

    /**
     * Perform a quick sort on the range.
     * @param array
     *            The array of integers to be sorted.
     * @param size
     *            Size of array
     */
    public static void iQuick(int[] array, int size) {
        // Nothing to sort; the range stacks below would be empty
        if (size < 2) {
            return;
        }

        // Explicit stack of pending ranges: bottoms[k] to tops[k], with top indexing the last
        // pushed pair. Only the first size elements are sorted, so size must not exceed
        // array.length.
        int top = 0;
        int half = size / 2;
        int[] bottoms = new int[half];
        int[] tops = new int[half];

        bottoms[0] = 0;
        tops[0] = size - 1;

        while (top >= 0) {
            int min = bottoms[top];
            int max = tops[top];
            top--;

            while (min < max) {
                int i = min;
                int j = max;
                // Middle element as pivot. The unsigned shift keeps the index correct even if min
                // + max overflows int.
                int pivot = array[(min + max) >>> 1];

                while (i <= j) {
                    // Both scans stop at elements equal to the pivot, so they never pass the range
                    // ends. Equal keys get swapped and spread over both sides.
                    while (array[i] < pivot) {
                        i++;
                    }
                    while (array[j] > pivot) {
                        j--;
                    }
                    if (i <= j) {
                        int tmp = array[i];
                        array[i] = array[j];
                        array[j] = tmp;
                        i++;
                        j--;
                    }
                }

                // Now [min..j] holds values no greater than the pivot and [i..max] values no
                // smaller. The larger part is pushed and the smaller one is looped on, which keeps
                // the stack depth logarithmic and within size / 2 entries.
                if (j - min < max - i) {
                    if (i < max) {
                        top++;
                        bottoms[top] = i;
                        tops[top] = max;
                    }

                    max = j;
                } else {
                    if (min < j) {
                        top++;
                        bottoms[top] = min;
                        tops[top] = j;
                    }

                    min = i;
                }
            }
        }

        return;
    }

    /**
    * Perform a quick sort on the whole array by toString() order.
    * @param a The array which contains objects to be sorted.
    */
    public static void quicksort(Object[] a) {
        // a must not be null, and every element must have a non-null toString result.
        quicksort(a, a.length, STRING_COMPARATOR);

        return;
    }

    /**
     * Perform a quick sort on the range.
     * @param a A The array which contains objects to be sorted.
     * @param size Size of array
     * @param c Class about comparison
     */
    public static void quicksort(Object[] a, int size, Comparator c) {
        // Nothing to sort; the range stacks below would be empty
        if (size < 2) {
            return;
        }

        // Same explicit range stack as iQuick; size must not exceed a.length.
        int top = 0;
        int half = size / 2;
        int[] bottoms = new int[half];
        int[] tops = new int[half];

        bottoms[0] = 0;
        tops[0] = size - 1;

        while (top >= 0) {
            int min = bottoms[top];
            int max = tops[top];
            top--;
            while (min < max) {
                int i = min;
                int j = max;
                Object pivot = a[(min + max) >>> 1];

                while (i <= j) {
                    // The comparator is called pivot-first, so a positive result means a[i] sorts
                    // before the pivot.
                    while (c.compare(pivot, a[i]) > 0) {
                        i++;
                    }

                    while (c.compare(pivot, a[j]) < 0) {
                        j--;
                    }

                    if (i <= j) {
                        Object tmp = a[i];
                        a[i] = a[j];
                        a[j] = tmp;
                        i++;
                        j--;
                    }
                }

                // Pushes the larger part and keeps looping on the smaller one, as in iQuick.
                if (j - min < max - i) {
                    if (i < max) {
                        top++;
                        bottoms[top] = i;
                        tops[top] = max;
                    }

                    max = j;
                } else {
                    if (min < j) {
                        top++;
                        bottoms[top] = min;
                        tops[top] = j;
                    }

                    min = i;
                }
            }
        }

        return;
    }

    /**
    * Perform a shell sort on the range.
    * Shell sort is algorithmically inefficient, but has low overhead
    * and optimal memory usage, so it is appropriate for small n.
    * @param a The array which contains objects to be sorted.
    */
    public static void shellSort(Object[] a) {
        shellSort(a, STRING_COMPARATOR);

        return;
    }

    /**
    * Perform a shell sort on the range.
    * Shell sort is algorithmically inefficient, but has low overhead
    * and optimal memory usage, so it is appropriate for small n.
    * @param a The array which contains objects to be sorted.
    * @param c Class about comparison
    */
    public static void shellSort(Object[] a, Comparator c) {
        // The gap must start positive; halving then reaches 1 and ends the loop. Starting at 3
        // gives exactly two passes, gap 3 then gap 1.
        int gap = 3;

        while (true) {
            for (int i = 0; i < a.length; i++) {
                int j = i;
                Object tmp = a[i];

                // Gapped insertion sort. The last pass, with gap 1, is plain insertion sort, so
                // the result is fully ordered whatever the earlier gaps did.
                while ((j >= gap) && (c.compare(a[j - gap], tmp) > 0)) {
                    a[j] = a[j - gap];
                    j = j - gap;
                }

                a[j] = tmp;
            }

            if (gap == 1) {
                return;
            }

            gap = gap >> 1;
        }
    }

    /**
     * Sort or prepare for sort
     * @param a A The array which contains objects to be sorted.
     */
    public static void sort(Object[] a) {
        sort(a, STRING_COMPARATOR);

        return;
    }

    /**
     * Sort or prepare for sort
     * @param a A The array which contains objects to be sorted.
     * @param c Class about comparison
     */
    public static void sort(Object[] a, Comparator c) {
        // Every sort overload ends up in the shell sort, whose cost grows quadratically in the
        // worst case.
        shellSort(a, c);

        return;
    }

    // Comparator

    /**
     * Compare two objects to get the result which one by
     * compare toString() in the natural sort order.
     * <i>positive     if a > b</i>
     * <i>0            if a = b</i>
     * <i>negative     if a < b</i>
     * @param a Object a
     * @param b Object b
     * @return A result value
     */
    public int compare(Object a, Object b) {
        // Elements must be non-null. Order is String.compareTo on toString, character by
        // character, so "10" sorts before "9".
        return a.toString().compareTo(b.toString());
    }
}
