package config;

/**
 * Switches for the app's permission and insets handling; all on unless the app turns them off.
 */
public class PermissionConfig {
    /** Screens ask for the permissions they need. */
    public static boolean requestEnabled = true;
    /** The web bridge asks for storage permission on its own. */
    public static boolean autoRequest = true;
    /** Insets layouts hand window insets to their children. */
    public static boolean insetsEnabled = true;
}
