/*
 * Static helpers that hand comparison of two Comparable values, and creation of a natural-order
 * comparator, straight to ComparableOps.
 */
package compare;

import java.util.Comparator;

public final class ComparableUtils extends ComparableSupport {
    public static <T extends Comparable<?>> int compare(T first, T second) {
        return ComparableOps.compare(first, second);
    }

    public static <T extends Comparable<? super T>> Comparator<T> naturalOrderComparator() {
        return ComparableOps.naturalOrderComparator();
    }
}
