package com.zenvovel.jhb.ui.dialog;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import binding.Utils;

import com.zenvovel.http.R;
import com.zenvovel.jhb.ui.view.DialogBottomBtn;

public class AccountExceptionDialog_ViewBinding implements Unbinder {

    @UiThread
    public AccountExceptionDialog_ViewBinding(AccountExceptionDialog target, View source) {
        // Fills bottomBtn from source by the dbb_bottom id, typed as DialogBottomBtn.
        target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.dbb_bottom, "field 'bottomBtn'", DialogBottomBtn.class);
    }
}
