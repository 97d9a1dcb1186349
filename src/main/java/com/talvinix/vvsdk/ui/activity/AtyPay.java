/*
 * The pay screen: shows the order and sends it to the server; the game learns whether it was paid.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.manager.SdkCallback;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.ErrorInfo;
import com.talvinix.vvsdk.net.listener.ApiCallback;
import com.talvinix.vvsdk.net.request.BaseRequest;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.util.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one order and pays it with a single "pay" request. The result goes both to the on-screen
 * result line and to SdkCallback for the game.
 */
public class AtyPay extends Activity implements View.OnClickListener {
    /**
     * The order is handed over in a static field, not in the Intent. So start must run before the
     * activity is created, and the order passed last is the one shown.
     */
    private static PayInfo payInfo;
    private TextView resultView;

    public static void start(Activity activity, PayInfo info) {
        payInfo = info;
        activity.startActivity(new Intent(activity, AtyPay.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Config.getScreenOrientation());
        setContentView(ResUtil.getLayoutId(this, "ml_activity_pay"));
        ((TextView) findViewById(ResUtil.getId("tv_product"))).setText(payInfo.getProductName());
        ((TextView) findViewById(ResUtil.getId("tv_price"))).setText("¥" + payInfo.getPrice());
        ((TextView) findViewById(ResUtil.getId("tv_role"))).setText(payInfo.getRoleName());
        resultView = (TextView) findViewById(ResUtil.getId("tv_result"));
        findViewById(ResUtil.getId("btn_pay")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The pay button stays disabled after the first tap, whatever the result, so one opening
        // of this screen sends the order at most once.
        view.setEnabled(false);
        // put skips null values, so a field the game left unset is left out of the request. Price
        // is always sent, because a double is never null.
        BaseRequest request = new BaseRequest("pay").put("cpOrderId", payInfo.getCpOrderId())
                .put("productName", payInfo.getProductName()).put("price", payInfo.getPrice())
                .put("serverId", payInfo.getServerId()).put("roleId", payInfo.getRoleId()).put("roleName", payInfo.getRoleName());
        AppConfig.getInstance().post(request, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                boolean paid;
                try {
                    // A successful request is not yet a payment: the answer must also carry "paid"
                    // as true. If getBoolean can't read that field, the order counts as unpaid.
                    paid = new JSONObject(response).getBoolean("paid");
                } catch (JSONException e) {
                    paid = false;
                }
                if (paid) {
                    resultView.setText("支付成功");
                    SdkCallback.onPaySuccess();
                } else {
                    resultView.setText("支付未完成");
                    // An unpaid answer and a failed request both reach the game through
                    // onPayFailed, with this fixed text or with the server's message.
                    SdkCallback.onPayFailed("支付未完成");
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                resultView.setText(errorInfo.getMessage());
                SdkCallback.onPayFailed(errorInfo.getMessage());
            }
        });
    }
}
