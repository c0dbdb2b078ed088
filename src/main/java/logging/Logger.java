package logging;

/**
 * Logs failures of the network helpers through the app's log.
 */
public class Logger {
    public static void log(Throwable e) {
        AppLog.error(e, e.getMessage());
    }
}
