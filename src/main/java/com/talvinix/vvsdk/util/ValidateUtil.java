/*
 * Checks of the values games pass in; a rejected PayInfo shows a toast saying why.
 */
package com.talvinix.vvsdk.util;

import android.text.TextUtils;

import com.talvinix.vvsdk.open.PayInfo;

public class ValidateUtil {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || s.trim().isEmpty();
    }

    public static boolean checkPayInfo(PayInfo payInfo) {
        String error = null;
        if (payInfo == null) error = "pay: PayInfo不能为空!";
        else if (isEmpty(payInfo.getProductName())) error = "pay: productName不能为空!";
        else if (isEmpty(payInfo.getCpOrderId())) error = "pay: cpOrderId不能为空!";
        else if (payInfo.getPrice() <= 0) error = "pay: price必须大于0!";
        if (error != null) ToastUtil.showLong(error);
        return error == null;
    }
}
