package push;

/**
 * The push message that arrived before the web page could take it; empty when none waits.
 */
public class PushMessageCache {
    public static String pendingMessage = "";
}
