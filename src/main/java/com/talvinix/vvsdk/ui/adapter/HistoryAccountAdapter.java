/*
 * The accounts that logged in on this device; tapping one closes the login screen and logs in with
 * its saved token.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.model.UserInfo;
import com.talvinix.vvsdk.net.request.LoginRequest;
import com.talvinix.vvsdk.ui.dialog.QuickLoginDialog;

import java.util.List;

/**
 * Lists the saved accounts by name. Tapping one logs in with that account's saved token instead of
 * a password.
 */
public class HistoryAccountAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Fetched once, when the adapter is built; the adapter doesn't ask UserSession for the list
     * again.
     */
    private final List<UserInfo> accounts = UserSession.getInstance().getHistoryAccounts();

    public HistoryAccountAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() { return accounts.size(); }

    @Override
    public Object getItem(int position) { return accounts.get(position); }

    /**
     * Accounts have no id of their own here, so the row's position is used as its id.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Uses the platform's one-line list row. The root of that row is the TextView that the
        // cast below relies on.
        if (row == null) row = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        final UserInfo user = accounts.get(position);
        ((TextView) row).setText(user.getUserName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRequest request = new LoginRequest();
                request.setUserName(user.getUserName());
                request.setToken(user.getToken());
                request.setUid(user.getUid());
                // A "mobile" login sends the saved token and uid along with the name, and no
                // password.
                request.setLoginType("mobile");
                // The login screen closes first. QuickLoginDialog takes its activity from
                // AppContext, and if the login fails it opens the login screen again.
                activity.finish();
                new QuickLoginDialog().login(request);
            }
        });
        return row;
    }
}
