/*
 * Each job a game calls on SdkEntry, end to end against the stand-in platform server, and the checks
 * those jobs rest on.
 */
package com.talvinix.vvsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.talvinix.vvsdk.R;
import com.talvinix.vvsdk.SdkTestBase;
import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.net.SdkPrefs;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.stub.PlatformServer;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.ui.dialog.QuickLoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives SdkEntry as a game would, through init, login, logout, pay, role reporting and exit, with
 * the local server answering. Each test asserts on the posts the server received, the game
 * callbacks, toasts, dialogs and started activities. Tests that need a player start from
 * registerAndLogin, while others exercise the input checks that stop a call before anything is
 * posted. The role and order helpers fill in server id s1, and order also fills in role id r9.
 */
public class SdkEntryTest extends SdkTestBase {
    /**
     * A null type leaves dataType unset, which the last case of submitRoleDataChecksToastAndStop
     * relies on.
     */
    private static UserExtraData role(Integer type, String roleId, String roleName, String serverName) {
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setRoleID(roleId);
        data.setRoleName(roleName);
        data.setServerID("s1");
        data.setServerName(serverName);
        return data;
    }

    private static PayInfo order(String product, String orderId, double price) {
        PayInfo info = new PayInfo();
        info.setProductName(product);
        info.setCpOrderId(orderId);
        info.setPrice(price);
        info.setServerId("s1");
        info.setRoleId("r9");
        return info;
    }

    @Test
    public void initAsksPermissionsAndAppliesTheServerAnswer() throws Exception {
        initSdk();
        // The posted appId must equal PlatformServer.APP_ID, which initSdk passed in.
        assertEquals("1001", lastPost("/init").get("appId"));
        // The sc and mc ids come from the server's init answer and are expected to be stored in
        // SdkPrefs.
        assertEquals("sc1", SdkPrefs.getScId());
        assertEquals("mc1", SdkPrefs.getMcId());
        // The home URL is expected to point at the local server's /center/home path.
        assertTrue(Config.getHomeUrl().startsWith("http://127.0.0.1:") && Config.getHomeUrl().endsWith("/center/home"));
        assertTrue(Config.isInitialized());
        // Screens opened after init are expected to request sensor landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                Robolectric.buildActivity(AtyLoginRegister.class).setup().get().getRequestedOrientation());
    }

    @Test
    public void deniedPermissionsStillInit() throws Exception {
        // The permission is not granted here, so init requests it, and the denial forwarded next
        // must still end in initSuccess.
        sdk.init(game, gameParams(PlatformServer.APP_ID, PlatformServer.APP_KEY));
        sdk.onRequestPermissionsResult(game, shadowOf(game).getLastRequestedPermission().requestCode,
                new String[] {"android.permission.READ_PHONE_STATE"}, new int[] {PackageManager.PERMISSION_DENIED});
        waitForCallback("initSuccess");
    }

    @Test
    public void emptyAppKeyOnlyToasts() throws Exception {
        // Granting the permission up front means no request is made, so init goes straight to its
        // parameter checks.
        shadowOf(game.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        sdk.init(game, gameParams(PlatformServer.APP_ID, ""));
        // An empty appKey stops init with a toast, and no /init post is recorded.
        assertEquals("appId和appKey不能为空,请检查参数", toast());
        assertNull(lastPost("/init"));
    }

    @Test
    public void noticeShowsAndInitFinishesWhenClosed() throws Exception {
        // A notice in the server's init answer makes init show an alert with that text and hold
        // off finishing until the alert is dismissed.
        server.notice = "维护公告";
        shadowOf(game.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        sdk.init(game, gameParams(PlatformServer.APP_ID, PlatformServer.APP_KEY));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("维护公告", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Init is not complete while the notice is open, and initSuccess follows only after
        // dismiss.
        assertFalse(Config.isInitialized());
        ShadowDialog.getLatestDialog().dismiss();
        waitForCallback("initSuccess");
    }

    @Test
    public void serverErrorReachesInitFailed() throws Exception {
        shadowOf(game.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // An app id the server does not know gets an error answer, whose message reaches
        // onInitFailed.
        sdk.init(game, gameParams("9999", "k"));
        waitForCallback("initFailed:appId无效");
    }

    @Test
    public void loginBeforeInitToasts() {
        // Without init, login only shows a toast.
        login();
        assertEquals("SDK还未初始化完成,请稍后再调用login!!!", toast());
    }

    @Test
    public void loginScreenRegistersAndLogsIn() throws Exception {
        registerAndLogin("alice");
        assertTrue(UserSession.isLoggedIn());
        // The first login went through the register button, so the recorded loginType is register.
        assertEquals("register", lastPost("/api/login").get("loginType"));
        login();
        // A second login with a live session is expected to report the same user again, so
        // login:alice appears twice.
        waitFor(() -> callbacks.stream().filter("login:alice"::equals).count() == 2);
    }

    @Test
    public void loginScreenToastsEmptyFieldAndWrongPassword() throws Exception {
        initSdk();
        AtyLoginRegister screen = Robolectric.buildActivity(AtyLoginRegister.class).setup().get();
        // With both fields empty, the click shows a toast and posts nothing.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("账号和密码不能为空", toast());
        ((TextView) screen.findViewById(R.id.et_account)).setText("nobody");
        ((TextView) screen.findViewById(R.id.et_password)).setText("x");
        screen.findViewById(R.id.btn_login).performClick();
        // Unknown credentials are refused by the server, the refusal is shown as a toast, and no
        // session starts.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void logoutThenLoginIsQuickLoginWithSavedToken() throws Exception {
        registerAndLogin("bob");
        sdk.logout(game, new SDKParams());
        assertFalse(UserSession.isLoggedIn());
        login();
        // After logout, login with a saved user opens QuickLoginDialog, which logs in with the
        // saved token as loginType mobile.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuickLoginDialog);
        waitFor(() -> callbacks.stream().filter("login:bob"::equals).count() == 2);
        assertEquals("mobile", lastPost("/api/login").get("loginType"));
        assertEquals(server.tokenOf("bob"), lastPost("/api/login").get("token"));
        // The first logout ends the session, and the second finds none and only shows a toast.
        sdk.logout(game, new SDKParams());
        sdk.logout(game, new SDKParams());
        assertEquals("请先登录", toast());
    }

    @Test
    public void quickLoginFailureOpensLoginScreen() throws Exception {
        registerAndLogin("carol");
        sdk.logout(game, new SDKParams());
        // Replacing the saved token with one the server rejects makes the quick login fail.
        UserSession.getLastUser().setToken("expired");
        login();
        waitFor(() -> "登录已失效,请重新登录".equals(toast()));
        // The failed quick login shows a toast and falls back to the login screen.
        assertEquals(AtyLoginRegister.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullLoginUsesTheVvAppToken() throws Exception {
        registerAndLogin("dave");
        sdk.logout(game, new SDKParams());
        // Launch extras vv_uid, vv_name and vv_token on the game Activity make the next login a
        // pull login with that token.
        game = Robolectric.buildActivity(Activity.class, new Intent().putExtra("vv_uid", "10000")
                .putExtra("vv_name", "dave").putExtra("vv_token", server.tokenOf("dave"))).setup().get();
        initSdk();
        login();
        waitFor(() -> callbacks.stream().filter("login:dave"::equals).count() == 2);
        assertEquals("pull", lastPost("/api/login").get("loginType"));
        // Roles of a pull-logged player go to /api/pull/role rather than /api/role.
        sdk.submitRoleData(game, new SDKParams().put("EXTRA_INFO", role(2, "r1", "勇者", "一区")));
        waitFor(() -> lastPost("/api/pull/role") != null);
    }

    @Test
    public void payOpensThePayScreenWhichReportsUnpaid() throws Exception {
        registerAndLogin("erin");
        // Submitting a role first lets the pay screen show its role name.
        sdk.submitRoleData(game, new SDKParams().put("EXTRA_INFO", role(1, "r9", "法师", "一区")));
        waitFor(() -> lastPost("/api/role") != null);
        sdk.pay(game, new SDKParams().put("PAY_INFO", order("60元宝", "o1", 6)));
        // pay is expected to start AtyPay, and that intent is used to build the screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        AtyPay pay = Robolectric.buildActivity(AtyPay.class, intent).setup().get();
        assertEquals("法师", ((TextView) pay.findViewById(R.id.tv_role)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // The server leaves the order unpaid, so the pay button ends in onPayFailed.
        waitForCallback("payFailed:支付未完成");
        assertEquals("60元宝", lastPost("/api/pay").get("productName"));
    }

    @Test
    public void payChecksOrderThenLogin() throws Exception {
        initSdk();
        // The order is checked field by field, with PayInfo first, then productName, cpOrderId and
        // price, each failure showing its own toast.
        sdk.pay(game, new SDKParams());
        assertEquals("pay: PayInfo不能为空!", toast());
        sdk.pay(game, new SDKParams().put("PAY_INFO", order("", "o1", 6)));
        assertEquals("pay: productName不能为空!", toast());
        sdk.pay(game, new SDKParams().put("PAY_INFO", order("p", "", 6)));
        assertEquals("pay: cpOrderId不能为空!", toast());
        sdk.pay(game, new SDKParams().put("PAY_INFO", order("p", "o1", 0)));
        assertEquals("pay: price必须大于0!", toast());
        // A valid order without a logged-in player is rejected last, and no pay screen is started.
        sdk.pay(game, new SDKParams().put("PAY_INFO", order("p", "o1", 6)));
        assertEquals("请先登录", toast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void submitRoleDataReportsKeepsAndPersists() throws Exception {
        registerAndLogin("frank");
        sdk.submitRoleData(game, new SDKParams().put("EXTRA_INFO", role(3, "r2", "战士", "二区")));
        waitFor(() -> lastPost("/api/role") != null);
        assertEquals("战士", lastPost("/api/role").get("roleName"));
        // Role data is kept under serverId_roleId, here s1_r2, and also saved in the vvsdk_session
        // preferences.
        waitFor(() -> UserSession.getInstance().getRoleDataMap().containsKey("s1_r2"));
        String saved = game.getSharedPreferences("vvsdk_session", 0).getString("roleData", "");
        assertTrue(saved, saved.contains("s1_r2"));
    }

    @Test
    public void submitRoleDataChecksToastAndStop() throws Exception {
        registerAndLogin("gina");
        // Each row holds roleId, roleName, serverName and the expected toast, and the row naming
        // dataType passes a null type.
        String[][] cases = {{"", "n", "srv", "submitRoleData: roleId不能为空!"}, {"r", "", "srv", "submitRoleData: roleName不能为空!"},
                {"r", "n", "", "submitRoleData: serverName不能为空!"}, {"r", "n", "srv", "submitRoleData: dataType没有设置!"}};
        for (String[] c : cases) {
            sdk.submitRoleData(game, new SDKParams().put("EXTRA_INFO", role(c[3].contains("dataType") ? null : 1, c[0], c[1], c[2])));
            waitFor(() -> c[3].equals(toast()));
        }
        // None of the rejected roles reached the server.
        assertNull(lastPost("/api/role"));
    }

    @Test
    public void exitConfirmSubmitsRoleLogsOutAndExits() throws Exception {
        registerAndLogin("hank");
        // The token is kept to check that logout posts the one for the session being ended.
        String session = UserSession.getInstance().getLoginToken();
        sdk.exit(game, new SDKParams().put("EXTRA_INFO", role(1, "r3", "弓手", "三区")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.ml_tip_exit_game), shadowOf(dialog).getMessage());
        // Confirming is expected to submit the role with dataType 4, log out, and then tell the
        // game exit.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForCallback("exit");
        assertEquals("4", lastPost("/api/role").get("dataType"));
        assertEquals(session, lastPost("/api/logout").get("loginToken"));
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void exitCancelTellsTheGame() throws Exception {
        // Exit needs neither init nor login, and cancelling only tells the game exitCancel.
        sdk.exit(game, new SDKParams());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForCallback("exitCancel");
    }
}
