/*
 * Holds a copied list of cache keys with a priority and a sorted flag. Equality and hashing use
 * the items and the flag but not the priority, so two lists that differ only in priority count as
 * equal.
 */
package app.cache.key;

import java.util.ArrayList;
import java.util.List;

final class CandidateList {
    private final List<CacheKey> items;
    private final int priority;
    private final boolean sorted;

    CandidateList(List<CacheKey> items, int priority, boolean sorted) {
        // Later changes to the caller's list do not reach this copy.
        this.items = new ArrayList(items);
        this.priority = priority;
        this.sorted = sorted;
    }

    List<CacheKey> getItems() {
        return this.items;
    }

    int getPriority() {
        return this.priority;
    }

    /**
     * Unlike equals, this ignores the sorted flag and compares only the items.
     */
    boolean sameItems(List<CacheKey> other) {
        return this.items.equals(other);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CandidateList)) {
            return false;
        }
        CandidateList candidateList = (CandidateList) obj;
        return this.items.equals(candidateList.getItems()) && this.sorted == candidateList.sorted;
    }

    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.sorted).hashCode();
    }

    public String toString() {
        return "{ " + this.items + " }";
    }
}
