/*
 * Loads the user's gifts from the server and claims them; code 33 means the gift was claimed already.
 */
package com.talvinix.vvsdk.presenter;

import android.app.Fragment;

import com.talvinix.vvsdk.contract.GiftContract;
import com.talvinix.vvsdk.helper.LoadingHelper;
import com.talvinix.vvsdk.model.gift.GiftEvent;
import com.talvinix.vvsdk.model.gift.GiftInfo;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.ErrorInfo;
import com.talvinix.vvsdk.net.listener.ApiCallback;
import com.talvinix.vvsdk.net.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for a GiftContract.View. Each call posts one request through AppConfig and reports
 * back to the view only from that request's callbacks.
 */
public class GiftLoader implements GiftContract.Presenter {
    private final GiftContract.View view;

    public GiftLoader(GiftContract.View view) {
        this.view = view;
    }

    @Override
    public void loadGifts(boolean firstLoad) {
        // Posts "gift/list" with no parameters. A parsed answer goes to showGiftList, and a
        // transport or server error goes straight to showError.
        AppConfig.getInstance().post(new BaseRequest("gift/list"), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    view.showGiftList(GiftInfo.parse(response));
                } catch (JSONException e) {
                    // A "data" answer that GiftInfo.parse cannot read becomes a local error with
                    // code -2, so the view shows it like any server error.
                    view.showError(new ErrorInfo(-2, "礼包数据错误"));
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                view.showError(errorInfo);
            }
        });
    }

    @Override
    public void onGiftAction(final GiftInfo.GiftItem item) {
        // The view is cast to a Fragment to get an Activity for the loading indicator, so this
        // presenter needs a view that is a Fragment.
        LoadingHelper.show(((Fragment) view).getActivity(), "领取中...");
        AppConfig.getInstance().post(new BaseRequest("gift/claim").put("giftId", item.getId()), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The item is changed in place, so any list or detail view holding this same
                // object shows the claimed state on its next redraw.
                item.setExchanged(true);
                try {
                    // The claim code is read from the answer's "code" field. If that field can't
                    // be read, the gift still counts as claimed, with an empty code.
                    item.setCode(new JSONObject(response).getString("code"));
                } catch (JSONException e) {
                    item.setCode("");
                }
                view.onGiftEvent(new GiftEvent(item));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LoadingHelper.dismiss();
                // Code 33 means the gift was claimed already, so the item is marked claimed here
                // too. The message and code go to the view in every case.
                if (errorInfo.getErrorCode() == 33) item.setExchanged(true);
                view.showMessage(errorInfo.getMessage(), errorInfo.getErrorCode());
            }
        });
    }
}
