/*
 * Gets the OAID by reflection from a platform class that exists only on some builds. isSupported
 * must run first, since it loads the class that getOaid instantiates.
 */
package app.identifier;

import android.content.Context;
import android.text.TextUtils;

public class ReflectOaidProvider implements IdProvider {
    private Class providerClass = null;
    private String oaid;

    @Override
    public boolean isSupported(Context context) {
        try {
            // Stores the class for getOaid; a missing class means unsupported.
            this.providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String getOaid(Context context) {
        if (TextUtils.isEmpty(this.oaid)) {
            try {
                // newInstance needs an accessible no-argument constructor. If isSupported was not
                // called first, providerClass is null and the resulting exception leaves oaid
                // null.
                Object instance = this.providerClass.newInstance();
                this.oaid = (String) this.providerClass.getMethod("getOAID", Context.class).invoke(instance, context);
            } catch (Throwable e) {
                this.oaid = null;
            }
        }
        return this.oaid;
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }
}
