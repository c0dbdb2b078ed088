/*
 * Contract for each OAID source, which OaidHelper calls in turn: support check, enable step, then
 * fetch.
 */
package app.identifier;

import android.content.Context;

public interface IdProvider {

    String getOaid(Context context);

    boolean isEnabled(Context context);

    boolean isSupported(Context context);
}
