/*
 * Rows of the gift list: the gift's name and its action button.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvinix.vvsdk.model.gift.GiftInfo;
import com.talvinix.vvsdk.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list of gift items and reports a tap on a row's action button through Callback.
 * The screen decides what the tap does.
 */
public class GiftAdapter extends BaseAdapter {
    public interface Callback {
        void onGiftActionClicked(GiftInfo.GiftItem giftItem);
    }

    private final Activity activity;
    private final Callback callback;
    private final List<GiftInfo.GiftItem> items = new ArrayList<>();

    public GiftAdapter(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * With clear false the new data is added after the existing rows, as for a next page; with
     * clear true it replaces them. The list redraws once either way.
     */
    public void setData(List<GiftInfo.GiftItem> data, boolean clear) {
        if (clear) items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * Uses the gift's own id as the row id, so a row keeps its id when more rows are added.
     */
    @Override
    public long getItemId(int position) { return items.get(position).getId(); }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused as it is, and only its texts and listener are set again. Every
        // field a row shows must therefore be set below.
        if (row == null) row = activity.getLayoutInflater().inflate(ResUtil.getLayoutId(activity, "ml_item_gift"), parent, false);
        final GiftInfo.GiftItem item = items.get(position);
        ((TextView) row.findViewById(ResUtil.getId("tv_giftName"))).setText(item.getName());
        TextView action = (TextView) row.findViewById(ResUtil.getId("btn_giftAction"));
        action.setText(item.getActionText());
        // A new listener is set on each getView call, so a recycled row reports the item now at
        // its position, not the item it showed before.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onGiftActionClicked(item);
            }
        });
        return row;
    }
}
