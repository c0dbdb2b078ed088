// Stand-in for China Telecom's sign-in SDK entry (CtAuth, not served): only the context it keeps.
package cn.com.chinatelecom.account.api;

import android.content.Context;

public class CtAuth {
    /** The application context the SDK was set up with; its log upload runs with it. */
    public static Context mContext;
}
