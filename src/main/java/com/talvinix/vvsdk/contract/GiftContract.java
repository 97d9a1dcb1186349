/*
 * The gift screen's presenter and the view it reports to.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.model.gift.GiftEvent;
import com.talvinix.vvsdk.model.gift.GiftInfo;
import com.talvinix.vvsdk.net.ErrorInfo;

import java.util.List;

public interface GiftContract {
    /**
     * The view asks for gifts through loadGifts and passes each pressed item to onGiftAction.
     */
    interface Presenter {
        void loadGifts(boolean firstLoad);
        void onGiftAction(GiftInfo.GiftItem item);
    }

    interface View {
        void showGiftList(List<GiftInfo.GiftItem> gifts);
        void showError(ErrorInfo error);
        void onGiftEvent(GiftEvent event);
        /**
         * messageCode is an Integer, so callers may pass null.
         */
        void showMessage(String msg, Integer messageCode);
    }
}
