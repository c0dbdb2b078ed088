/*
 * Value key made of two routes and a set of route options, which can index a hash-based map; every
 * field may be null. equals and hashCode use the same three fields, so equal keys always have
 * equal hashes.
 */
package app.cache.key;

import route.Route;
import route.RouteOptions;

final class CacheKey {
    private final Route first;
    private final Route second;
    private final RouteOptions meta;

    CacheKey(Route first, Route second, RouteOptions meta, boolean sorted) {
        this.first = first;
        this.second = second;
        this.meta = meta;
    }

    private static boolean equalOrBothNull(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    private static int hashOrZero(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    RouteOptions getMeta() {
        return this.meta;
    }

    Route getFirst() {
        return this.first;
    }

    Route getSecond() {
        return this.second;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CacheKey)) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        return equalOrBothNull(this.first, cacheKey.first) && equalOrBothNull(this.second, cacheKey.second) && equalOrBothNull(this.meta, cacheKey.meta);
    }

    public boolean isSecondNull() {
        return this.second == null;
    }

    public int hashCode() {
        // XOR is symmetric, so swapping first and second gives the same hash, though equals still
        // tells such keys apart.
        return hashOrZero(this.first) ^ hashOrZero(this.second) ^ hashOrZero(this.meta);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        sb.append(this.first);
        sb.append(" , ");
        sb.append(this.second);
        sb.append(" : ");
        // Only the priority of the options is printed, or "null" when no options are set.
        sb.append(this.meta == null ? "null" : Integer.valueOf(this.meta.getPriority()));
        sb.append(" ]");
        return sb.toString();
    }
}
