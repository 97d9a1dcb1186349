/*
 * Provides a title bar for user-center fragments, with a title and a back area that subclasses
 * handle through onBackButtonClicked. setupTitleBar must be called with an inflated root view
 * before backButton or titleView are used.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ClickUtil;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * 抽象类  有TITLE的FRAGMENT
 * 
 */
public abstract class FrgUserCenterTitleBase extends FrgBase
{

    protected ImageView backButton;
    protected TextView  titleView;
    protected View      backArea;

    protected void setupTitleBar(View rootView, final String title, boolean showBackButton)
    {
        backArea = rootView.findViewById(ResUtil.getId("lyt_backArea"));
        titleView = (TextView) rootView.findViewById(ResUtil.getId("tv_title"));
        backButton = (ImageView) rootView.findViewById(ResUtil.getId("iv_back"));

        // A non-empty title is a string resource name that ResUtil resolves to an id.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(AppContext.getContext().getResources().getString(ResUtil.getStringId(title)));
        }

        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
            backArea.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Rapid repeat taps are dropped by ClickUtil.isFastClick.
                    if (!ClickUtil.isFastClick()) {
                        onBackButtonClicked();
                    }
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * By default this defers to the activity's back handling; subclasses override it.
     */
    protected void onBackButtonClicked()
    {
        hostActivity.onBackPressed();
    }
}
