package route;

/**
 * A route to a server: its host and port. Two routes are equal when both match.
 */
public final class Route {
    private final String host;
    private final int port;

    public Route(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Route)) {
            return false;
        }
        Route route = (Route) obj;
        return port == route.port && (host == null ? route.host == null : host.equals(route.host));
    }

    @Override
    public int hashCode() {
        return (host == null ? 0 : host.hashCode()) * 31 + port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
