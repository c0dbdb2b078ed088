/*
 * Fills and clears SettlementDialog's bottomBtn for ButterKnife.bind. The constructor looks up the
 * required view, and unbind releases it exactly once.
 */
package com.zenvovel.jhb.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zenvovel.http.R;
import com.zenvovel.jhb.ui.view.DialogBottomBtn;

public class SettlementDialog_ViewBinding implements Unbinder {
    private SettlementDialog target;

    @UiThread
    public SettlementDialog_ViewBinding(SettlementDialog target, View source) {
        this.target = target;
        // Throws if id dbb_bottom is missing or is not a DialogBottomBtn, naming the field in the
        // message.
        target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.dbb_bottom, "field 'bottomBtn'", DialogBottomBtn.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettlementDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the field, so a repeated unbind throws above instead of
        // running twice.
        this.target = null;

        target.bottomBtn = null;
    }
}
