/*
 * The login and register screen: account and password, logged in or registered on the server; the
 * history button shows the accounts that logged in on this device over the form.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.ErrorInfo;
import com.talvinix.vvsdk.net.listener.ApiCallback;
import com.talvinix.vvsdk.net.request.LoginRequest;
import com.talvinix.vvsdk.ui.fragment.FrgHistoryAccountList;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.ValidateUtil;

/**
 * Login and register send the same request and differ only in loginType. The history button
 * instead stacks the saved-accounts list over the form.
 */
public class AtyLoginRegister extends Activity implements View.OnClickListener {
    private EditText accountEdit, passwordEdit;
    private View registerButton;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AtyLoginRegister.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the orientation held in Config, so this screen matches the game's.
        setRequestedOrientation(Config.getScreenOrientation());
        setContentView(ResUtil.getLayoutId(this, "ml_activity_login_register"));
        accountEdit = (EditText) findViewById(ResUtil.getId("et_account"));
        passwordEdit = (EditText) findViewById(ResUtil.getId("et_password"));
        registerButton = findViewById(ResUtil.getId("btn_register"));
        registerButton.setOnClickListener(this);
        findViewById(ResUtil.getId("btn_login")).setOnClickListener(this);
        findViewById(ResUtil.getId("btn_history")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The history list is added over lyt_fragment, not swapped in, and put on the back stack,
        // so Back removes it and shows the form again.
        if (view.getId() == ResUtil.getId("btn_history")) {
            getFragmentManager().beginTransaction().add(ResUtil.getId("lyt_fragment"), new FrgHistoryAccountList())
                    .addToBackStack(null).commit();
            return;
        }
        // The account is trimmed but the password is kept as typed, so spaces inside a password
        // are kept. An account of only spaces turns into "" before the check.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (ValidateUtil.isEmpty(account) || ValidateUtil.isEmpty(password)) {
            ToastUtil.showShort("账号和密码不能为空");
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setUserName(account);
        request.setPassword(password);
        // Any click that reaches this line and is not the register button came from the login
        // button, so it is sent as type "account".
        request.setLoginType(view == registerButton ? "register" : "account");
        AppConfig.getInstance().post(request, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // UserSession.onLogin gets the answer's "data" JSON, and the screen closes only on
                // success. A failure only shows the server's message and leaves the form filled
                // in.
                UserSession.onLogin(response);
                finish();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ToastUtil.showShort(errorInfo.getMessage());
            }
        });
    }
}
