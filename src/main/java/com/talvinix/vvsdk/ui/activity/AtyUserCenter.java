/*
 * The user center: the user's name, a row of tabs (home page, gifts, ingots, live diamonds) and the
 * shown tab's fragment. The home page hides the tabs on its sub pages.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.ui.fragment.FrgGift;
import com.talvinix.vvsdk.ui.fragment.FrgIngotsDesc;
import com.talvinix.vvsdk.ui.fragment.FrgLiveDiamondDesc;
import com.talvinix.vvsdk.ui.fragment.FrgUserCenterH5;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * Shows one tab's fragment at a time in lyt_content. showSubTitle and showRootTitle let a hosted
 * fragment hide or show the row of tabs.
 */
public class AtyUserCenter extends Activity implements View.OnClickListener {
    /**
     * View id names, looked up through ResUtil. Each one gets this activity as its click listener,
     * and any id that onClick doesn't match opens the home page.
     */
    private static final String[] TABS = {"tab_home", "tab_gift", "tab_ingots", "tab_diamond"};
    private View tabs;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AtyUserCenter.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Config.getScreenOrientation());
        setContentView(ResUtil.getLayoutId(this, "ml_activity_user_center"));
        tabs = findViewById(ResUtil.getId("lyt_tabs"));
        for (String tab : TABS) findViewById(ResUtil.getId(tab)).setOnClickListener(this);
        // Reads the user name from the current session each time it runs, so a caller that changes
        // the user calls refresh to update the name.
        refresh();
        // The home tab is opened only on a fresh start. After the activity is recreated, the
        // fragment manager brings back the fragment that was shown before.
        if (savedInstanceState == null) onClick(findViewById(ResUtil.getId("tab_home")));
    }

    public void refresh() {
        ((TextView) findViewById(ResUtil.getId("tv_userName"))).setText(UserSession.getCurrentUser().getUserName());
    }

    public void showRootTitle() { tabs.setVisibility(View.VISIBLE); }
    public void showSubTitle() { tabs.setVisibility(View.GONE); }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        if (view.getId() == ResUtil.getId("tab_gift")) {
            fragment = new FrgGift();
        } else if (view.getId() == ResUtil.getId("tab_ingots")) {
            fragment = new FrgIngotsDesc();
        } else if (view.getId() == ResUtil.getId("tab_diamond")) {
            fragment = new FrgLiveDiamondDesc();
        } else {
            // The home page is an H5 fragment. It gets Config's home URL and type 6 in a Bundle
            // passed to parseArguments, not through setArguments.
            Bundle args = new Bundle();
            args.putString("H5_URL", Config.getHomeUrl());
            args.putInt("H5_TYPE", 6);
            FrgUserCenterH5 home = new FrgUserCenterH5();
            home.parseArguments(args);
            fragment = home;
        }
        // replace drops the previous tab's fragment and adds no back-stack entry, so Back leaves
        // the user center rather than going to the last tab.
        getFragmentManager().beginTransaction().replace(ResUtil.getId("lyt_content"), fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on to whatever fragment fills lyt_content, so a fragment that started another
        // activity gets that activity's result through here.
        Fragment shown = getFragmentManager().findFragmentById(ResUtil.getId("lyt_content"));
        if (shown != null) shown.onActivityResult(requestCode, resultCode, data);
    }
}
