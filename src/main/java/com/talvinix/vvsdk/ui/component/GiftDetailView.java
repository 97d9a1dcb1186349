/*
 * The detail overlay of one gift: name, content, claim code and the gift's action button.
 */
package com.talvinix.vvsdk.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.model.gift.GiftInfo;
import com.talvinix.vvsdk.ui.adapter.GiftAdapter;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * One overlay, reused for any gift: showGift binds a gift and shows it, refresh redraws it after
 * the gift changes, and hide only hides it.
 */
public class GiftDetailView extends FrameLayout {
    private final TextView nameView, contentView, codeView, actionButton;
    private GiftInfo.GiftItem gift;
    private GiftAdapter.Callback callback;

    public GiftDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, ResUtil.getLayoutId(context, "ml_view_gift_detail"), this);
        nameView = (TextView) findViewById(ResUtil.getId("tv_giftName"));
        contentView = (TextView) findViewById(ResUtil.getId("tv_giftContent"));
        codeView = (TextView) findViewById(ResUtil.getId("tv_giftCode"));
        actionButton = (TextView) findViewById(ResUtil.getId("btn_giftAction"));
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tap to the same callback the list rows use, so a claim started here
                // takes the same path. setCallback must be called before the first tap.
                callback.onGiftActionClicked(gift);
            }
        });
        // Stays hidden until showGift is called.
        setVisibility(GONE);
    }

    public void setCallback(GiftAdapter.Callback callback) { this.callback = callback; }

    public void showGift(GiftInfo.GiftItem item) {
        gift = item;
        refresh();
        setVisibility(VISIBLE);
    }

    /**
     * Needs a gift bound by showGift first. The code line is filled only once the gift is marked
     * claimed, so a refresh after a claim shows the code and the new action text.
     */
    public void refresh() {
        nameView.setText(gift.getName());
        contentView.setText(gift.getContent());
        codeView.setText(gift.isExchanged() ? "兑换码: " + gift.getCode() : "");
        actionButton.setText(gift.getActionText());
    }

    public void hide() { setVisibility(GONE); }
}
