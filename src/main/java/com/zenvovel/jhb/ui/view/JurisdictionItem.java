/*
 * A container that inflates a layout and fills its inner content LinearLayout with one row per
 * JurisdictionBean. Each row shows the bean's image resource and its description. setData only
 * appends rows and never clears the ones already there, so calling it twice shows both lists one
 * after the other.
 */
package com.zenvovel.jhb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvovel.jhb.bean.JurisdictionBean;
import com.umeng.umcrash.R;

import java.util.List;

public class JurisdictionItem extends RelativeLayout {
    private LinearLayout contentLayout;

    public JurisdictionItem(Context context) {
        super(context);
        initView();
    }

    public JurisdictionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JurisdictionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View v  = LayoutInflater.from(getContext()).inflate(R.layout.layout_jurisdiction, this, true);
        contentLayout = v.findViewById(R.id.content);
    }

    /**
     * An empty list adds nothing, and a null list throws at data.size(). imgid must be a drawable
     * resource id, because it goes to setImageResource.
     */
    public void setData(List<JurisdictionBean> data) {
        for (int i = 0; i < data.size(); i++) {
            // The row is inflated against contentLayout without being attached, so its XML layout
            // params resolve as LinearLayout params; it is then added explicitly below.
            RelativeLayout itemLayout   = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_jurisdiction,contentLayout,false);
            ImageView iconImg = itemLayout.findViewById(com.zenvovel.http.R.id.iv_icon);
            TextView textView   = itemLayout.findViewById(R.id.tv_jurisdiction);
            iconImg.setImageResource(data.get(i).imgid);
            textView.setText(data.get(i).desc);
            contentLayout.addView(itemLayout);
        }
    }

}
