/*
 * Shows the history account list in a screen with its own title and back area. The adapter is
 * built from the host activity alone, so this code fills no data and only reads the adapter's
 * count to decide, once, whether the empty-data tip appears.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.ui.adapter.HistoryAccountAdapter;

/**
 * 历史账号列表
 */
public class FrgHistoryAccountList extends FrgBase implements View.OnClickListener {

    private ListView accountListView;
    private View backArea;
    private HistoryAccountAdapter accountAdapter;
    private TextView titleView, noDataTip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResUtil.getLayoutId(hostActivity, "ml_fragment_history_account_list"), null);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        this.backArea = v.findViewById(ResUtil.getId("lyt_backArea"));
        this.titleView = (TextView) v.findViewById(ResUtil.getId("tv_title"));
        this.noDataTip = (TextView)v.findViewById(ResUtil.getId("tv_noDataTip"));

        // The title string is resolved through the application context's resources, using an id
        // looked up by name.
        titleView.setText(AppContext.getContext().getResources().getString(ResUtil.getStringId("ml_history_account")));

        backArea.setOnClickListener(this);
        accountAdapter = new HistoryAccountAdapter(hostActivity);
        accountListView = (ListView) v.findViewById(ResUtil.getId("lv_account"));
        accountListView.setAdapter(accountAdapter);
        // Checked only once, at creation; a count of 0 shows the tip, and any later change to the
        // adapter does not hide it again.
        if(accountAdapter.getCount() <= 0){
            noDataTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backArea) {
            // The back area behaves exactly like the system back key.
            hostActivity.onBackPressed();
        }
    }

}
