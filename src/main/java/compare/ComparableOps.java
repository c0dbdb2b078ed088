package compare;

import java.util.Comparator;

final class ComparableOps {

    /**
     * Compares two values of one type; a null comes before any value, two nulls are equal.
     */
    @SuppressWarnings("unchecked")
    static <T extends Comparable<?>> int compare(T first, T second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return ((Comparable<Object>) first).compareTo(second);
    }

    /** Orders values by their own compareTo, nulls first as in compare. */
    static <T extends Comparable<? super T>> Comparator<T> naturalOrderComparator() {
        return new Comparator<T>() {
            @Override
            public int compare(T first, T second) {
                return ComparableOps.compare(first, second);
            }
        };
    }
}
