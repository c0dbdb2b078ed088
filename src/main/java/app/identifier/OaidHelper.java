/*
 * Gets the device's OAID in the background and saves it to preferences. The provider is picked
 * once by manufacturer when the singleton is built. Each load runs the provider's support check,
 * enable step and fetch in that order, and the fetch runs only if the enable step succeeded.
 */
package app.identifier;

import android.content.Context;
import android.os.Build;

import prefs.PrefsStore;

public class OaidHelper {

    private static OaidHelper instance;

    /**
     * Lazy singleton without locking.
     */
    public static OaidHelper getInstance() {

        if (instance == null) {
            instance = new OaidHelper();
        }

        return instance;
    }

    private Context context;
    private IdProvider provider;
    private boolean supported;
    private boolean enabled;

    {
        // The manufacturer is upper-cased because the factory compares against upper-case names;
        // an unknown maker gives a null provider.
        provider = OaidProviderFactory.create(Build.MANUFACTURER.toUpperCase());
        supported = false;
        enabled = false;
    }

    private void init(Context context) {

        if (provider != null && context != null) {
            // The application context is stored rather than an activity, so the helper does not
            // hold an activity alive. With a null provider the context stays unset and every later
            // step yields false or null.
            this.context = context.getApplicationContext();
        }
        this.supported = checkSupported();
        if (this.supported) {
            // For the binder-based provider this blocks until the service connects.
            this.enabled = this.provider.isEnabled(this.context);
        }
    }

    private boolean checkSupported() {

        boolean isSupport = false;

        try {
            if (this.context != null && this.provider != null) {
                isSupport = this.provider.isSupported(this.context);
            }
        } catch (Throwable e) {
        }
        return isSupport;
    }

    private String fetchOaid() {

        try {
            if (this.context != null && this.provider != null && this.enabled) {
                return this.provider.getOaid(this.context);
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    private String getOaid(Context context) {

        init(context);

        if (this.enabled) {
            return fetchOaid();
        } else {
            return null;
        }
    }

    public void loadAsync(Context context) {

        // Runs on its own thread because the enable step can block waiting for a service
        // connection.
        Thread thread = new Thread (new Runnable() {
            @Override
            public void run() {
                try {
                    // Reruns the whole check-enable-fetch sequence on each call; a failed lookup
                    // stores null.
                    String oaid = getOaid(context);
                    // 保存获取到的OAID
                    PrefsStore.putString(context, PrefsStore.OAID_KEY, oaid);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }
}
