/*
 * A tip over a user-center page: a message and one action button, hidden until shown.
 */
package com.talvinix.vvsdk.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.util.ResUtil;

/**
 * Base class for a page tip. Subclasses set the text and the button and then call show; a tap on
 * the button goes to the Callback.
 */
public class UserCenterTipView extends FrameLayout implements View.OnClickListener {
    public interface Callback {
        void onAction(UserCenterTipView view);
    }

    /**
     * Protected so subclasses can change the button's visibility as well as its text.
     */
    protected final TextView tipText, button;
    private Callback callback;

    public UserCenterTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, ResUtil.getLayoutId(context, "ml_view_tip"), this);
        tipText = (TextView) findViewById(ResUtil.getId("tv_tip"));
        button = (TextView) findViewById(ResUtil.getId("btn_tipAction"));
        button.setOnClickListener(this);
        // Stays hidden until show is called.
        setVisibility(GONE);
    }

    public void setTipText(String text) { tipText.setText(text); }
    public void setButtonText(String text) { button.setText(text); }
    public void setCallback(Callback callback) { this.callback = callback; }
    public void show() { setVisibility(VISIBLE); }
    public void hide() { setVisibility(GONE); }

    @Override
    public void onClick(View v) {
        // A tap does nothing while no callback is set.
        if (callback != null) callback.onAction(this);
    }
}
