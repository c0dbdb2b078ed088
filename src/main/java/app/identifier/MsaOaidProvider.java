/*
 * Gets the OAID from a service in another package over binder. isSupported checks that the package
 * is installed. isEnabled binds to the service, blocking until it connects. getOaid then sends
 * this app's package name, the SHA-1 of its signing certificate, the ID type and code 1, and
 * caches the reply. The latch and the cached OAID are static, so every instance shares them.
 */
package app.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

public class MsaOaidProvider implements IdProvider {
    /**
     * Count of one: once any connection counts it down, later waits on it return at once.
     */
    private static final CountDownLatch latch = new CountDownLatch(1);
    private boolean checked;
    private boolean supported;
    /**
     * Static, so a value fetched by one instance is returned by all others without another
     * transaction.
     */
    private static String cachedOaid;
    private ServiceConnector connection;
    private String action;
    private String signatureHash;
    private String targetClass;
    private String packageName;
    private String descriptor;
    private String targetPackage;

    public MsaOaidProvider(String targetPackage, String targetClass, String action, String descriptor) {
        this.targetPackage = targetPackage;
        this.targetClass = targetClass;
        this.action = action;
        this.descriptor = descriptor;
    }

    @Override
    public boolean isSupported(Context context) {
        if (checked) {
            return supported;
        }
        if (context == null || TextUtils.isEmpty(this.targetPackage)) {
            supported = false;
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.targetPackage, 0);
                // On Android P and later the result is returned without setting checked, so each
                // call queries the package manager again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
                }
                supported = packageInfo != null && packageInfo.versionCode >= 1;
            } catch (Throwable e) {
                // An uninstalled package throws here; false is returned without caching, so the
                // next call checks again.
                return false;
            }
        }
        checked = true;
        return supported;
    }

    public String getIdType() {
        return "OUID";
    }

    @Override
    public String getOaid(Context context) {
        // Needs a proxy from an earlier successful isEnabled; until then this returns the cached
        // value, which may be null.
        if (TextUtils.isEmpty(cachedOaid) && this.connection != null && this.connection.getProxy() != null) {
            try {
                cachedOaid = this.connection.getProxy().transactString(getPackageName(context), getSignatureHash(context), getIdType(), getCode());
                if (!TextUtils.isEmpty(cachedOaid)) {
                    // Unbinds only once a non-empty ID is cached, since later calls return the
                    // cache and never use the connection again.
                    context.unbindService(this.connection);
                }
            } catch (Throwable e) {
            }
        }
        return cachedOaid;
    }

    @Override
    public boolean isEnabled(Context context) {
        if (context != null && !TextUtils.isEmpty(this.targetPackage)) {
            if (this.connection == null) {
                this.connection = new ServiceConnector(this.descriptor, latch);
            }
            Intent intent = new Intent();
            // Without a class name the intent only names the package, and the system resolves the
            // service inside it.
            if (TextUtils.isEmpty(this.targetClass)) {
                intent.setPackage(this.targetPackage);
            } else {
                intent.setComponent(new ComponentName(this.targetPackage, this.targetClass));
            }
            if (!TextUtils.isEmpty(this.action)) {
                intent.setAction(this.action);
            }
            // bind waits until onServiceConnected runs, and Android delivers that callback on the
            // main thread, so this must be called from another thread.
            return this.connection.bind(context, intent);
        }
        return false;
    }

    public int getCode() {
        return 1;
    }

    public String getPackageName(Context context) {
        if (TextUtils.isEmpty(this.packageName)) {
            this.packageName = context.getPackageName();
        }
        return this.packageName;
    }

    /**
     * Cached per instance; stays null if the package has no signatures or hashing fails.
     */
    public String getSignatureHash(Context context) {
        if (TextUtils.isEmpty(this.signatureHash)) {
            try {
                this.packageName = getPackageName(context);
                Signature[] signatures = context.getPackageManager().getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES).signatures;
                if (signatures != null && signatures.length > 0) {
                    // Only the first signature is hashed; SHA-1 gives 20 bytes, so the result is
                    // 40 hex characters.
                    byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
                    StringBuilder sb = new StringBuilder();
                    for (byte b : digest) {
                        // OR-ing 256 forces three hex digits and the substring keeps the last two,
                        // so the byte 0x0A gives 266, "10a", then "0a", and -1 gives 511, "1ff",
                        // then "ff".
                        sb.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
                    }
                    this.signatureHash = sb.toString();
                }
            } catch (Throwable e) {
            }
        }
        return this.signatureHash;
    }
}
