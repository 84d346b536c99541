/*
 * Static helpers for arrays: an in-place quicksort ordered by a caller-supplied Comparison, a fill
 * and a sum over an offset/length window of an int array, and a copy of an Object array into a
 * Vector in the same order.
 */
package unnamed;

import java.util.Vector;

public class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * Arrays of length 0 or 1 are returned untouched, which also keeps quickSort from ever being
     * called with an empty range.
     */
    public static void sort(Object[] array, Comparison comparison) {
        final int length = array.length;
        if (length > 1) {
            quickSort(array, comparison, 0, length - 1);
        }
    }

    // This implementation of Quicksort can be (mis)used for O(n^2) behavior.
    public static void quickSort(final Object[] array,
            final Comparison comparison, final int low, final int high) {
        // The middle element is the pivot. The scans use strict less-than, so each scan stops on
        // an element equal to the pivot; equal keys get swapped rather than skipped, and the pivot
        // itself stops the first pass of both scans.
        final Object pivot = array[(low + high) / 2];

        int i = low;
        int j = high;

        while (true) {
            while (comparison.compare(array[i], pivot) < 0) {
                i++;
            }
            while (comparison.compare(pivot, array[j]) < 0) {
                j--;
            }

            if (i >= j) {
                break;
            }

            Object temp = array[i];
            array[i] = array[j];
            array[j] = temp;

            i++;
            j--;
        }

        // A side is sorted only when it holds at least two elements, so the recursion ends on
        // ranges of size 0 or 1.
        if (low < i - 1) {
            quickSort(array, comparison, low, i - 1);
        }
        if (j + 1 < high) {
            quickSort(array, comparison, j + 1, high);
        }
    }

    public static void fill(int[] array, int value, int offset, int length) {
        // The end is exclusive: offset 2 and length 3 cover indices 2, 3 and 4, and a length of 0
        // does nothing.
        final int stop = offset + length;
        for (int i = offset; i < stop; ++i) {
            array[i] = value;
        }
    }

    public static int sum(int[] array, int offset, int length) {
        int value = 0;
        final int stop = offset + length;
        for (int i = offset; i < stop; ++i) {
            value += array[i];
        }
        return value;
    }
    
    public static Vector toVector(final Object[] items) {
        final Vector result = new Vector(items.length);
        for (int i = 0; i < items.length; i++) {
            result.addElement(items[i]);
        }

        return result;
    }
}
