/*
 * A gift whose state changed, such as one just claimed.
 */
package com.talvinix.vvsdk.model.gift;

public class GiftEvent {
    private final GiftInfo.GiftItem item;

    public GiftEvent(GiftInfo.GiftItem item) {
        this.item = item;
    }
}
