package route;

/**
 * Options of a route pair; equal when their priorities are equal.
 */
public final class RouteOptions {
    private final int priority;

    public RouteOptions(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RouteOptions && ((RouteOptions) obj).priority == priority;
    }

    @Override
    public int hashCode() {
        return priority;
    }
}
