/*
 * A short example game that runs the SDK on Robolectric's device: it starts the stand-in platform
 * server, points the SDK at it, and makes the calls a game makes, printing each step and what came
 * back. Run it with: mvn -q test -Dtest=ExampleGame
 */
package com.talvinix.vvsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.talvinix.vvsdk.R;
import com.talvinix.vvsdk.core.SdkEntry;
import com.talvinix.vvsdk.manager.SdkCallback;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.model.UserInfo;
import com.talvinix.vvsdk.model.gift.GiftInfo;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.stub.PlatformServer;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The test drives the SDK in the order a game would: init, login, role submission, pay, user
 * center, logout and exit. Each stage reads its outcome through step, which runs the device until
 * that outcome can be read.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Filled by the listener set in play and emptied by step, so each step prints only the
     * callbacks that arrived during it.
     */
    private final List<String> results = new ArrayList<>();

    /** Runs the device until the step's result is there, then prints it with any toast shown. */
    private void step(String name, Supplier<String> result) throws InterruptedException {
        // Polls at most 250 times with a 20 ms sleep between, about five seconds in all. Idling
        // the main looper runs whatever has been posted to it, such as callbacks handed to the
        // main thread. If the result is still null after the last try, the line prints "null".
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This is the latest toast of the whole run, so it can be one left over from an earlier
        // step if none was shown since.
        String toast = ShadowToast.getTextOfLatestToast();
        System.out.println("[game] " + name + " -> " + result.get() + (toast == null ? "" : " (toast: " + toast + ")"));
        results.clear();
    }

    /**
     * Returns null while no callback has arrived, which keeps step polling. Once one has, it
     * returns a list's text, e.g. "[onInitSuccess]".
     */
    private String callbacks() {
        return results.isEmpty() ? null : results.toString();
    }

    @Test
    public void play() throws Exception {
        PlatformServer server = new PlatformServer();
        // The address the server returns is handed to the SDK through the vvsdk.server system
        // property, so it must be set before init.
        System.setProperty("vvsdk.server", server.start());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionInfo phoneState = new PermissionInfo(); // the device's own record of this platform permission
        phoneState.name = Manifest.permission.READ_PHONE_STATE;
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        // Registers READ_PHONE_STATE as a dangerous permission with the shadow package manager, so
        // the device treats it as one that must be requested at runtime.
        shadowOf(game.getPackageManager()).addPermissionInfo(phoneState);
        SdkEntry sdk = new SdkEntry();
        // The listener is set before init because SdkCallback drops any result that reaches the
        // main thread while no listener is set.
        SdkCallback.setListener(new SdkCallback.Listener() {
            public void onInitSuccess() { results.add("onInitSuccess"); }
            public void onInitFailed(String msg) { results.add("onInitFailed " + msg); }
            public void onLoginSuccess(UserInfo user) { results.add("onLoginSuccess " + user.getUserName() + " uid " + user.getUid()); }
            public void onPaySuccess() { results.add("onPaySuccess"); }
            public void onPayFailed(String msg) { results.add("onPayFailed " + msg); }
            public void onExit() { results.add("onExit"); }
            public void onExitCancel() { results.add("onExitCancel"); }
        });

        GameParamInfo params = new GameParamInfo();
        params.setAppId(PlatformServer.APP_ID);
        params.setAppKey(PlatformServer.APP_KEY);
        // The app id and key are the ones PlatformServer defines, passed under the "gameParams"
        // key.
        sdk.init(game, new SDKParams().put("gameParams", params));
        // Init is expected to have asked for a permission. The test answers with the same request
        // code and names, and with a single PERMISSION_GRANTED.
        sdk.onRequestPermissionsResult(game, shadowOf(game).getLastRequestedPermission().requestCode,
                shadowOf(game).getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        step("init", this::callbacks);

        sdk.login(game, new SDKParams());
        // Robolectric does not launch activities that the SDK starts, so the login screen is built
        // here by hand. The test fills in the account and password and presses register.
        AtyLoginRegister login = Robolectric.buildActivity(AtyLoginRegister.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("player1");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_register).performClick();
        step("login (registered on the login screen)", this::callbacks);

        // The same role object is reused for exit at the end. SessionManager records it under
        // "s1_r1".
        UserExtraData role = new UserExtraData();
        role.setDataType(2);
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setServerID("s1");
        role.setServerName("一区");
        sdk.submitRoleData(game, new SDKParams().put("EXTRA_INFO", role));
        // Waits until the server has recorded a request on /api/role, then prints the role and
        // server names it received.
        step("submitRoleData", () -> server.received.stream().filter(p -> p.get("path").equals("/api/role"))
                .map(p -> "server got role " + p.get("roleName") + " on " + p.get("serverName")).findFirst().orElse(null));

        PayInfo order = new PayInfo();
        order.setCpOrderId("order-1");
        order.setProductName("60元宝");
        order.setPrice(6);
        order.setServerId("s1");
        order.setRoleId("r1");
        sdk.pay(game, new SDKParams().put("PAY_INFO", order));
        // The pay screen is built directly and its pay button pressed; the step waits for
        // onPaySuccess or onPayFailed.
        Robolectric.buildActivity(AtyPay.class).setup().get().findViewById(R.id.btn_pay).performClick();
        step("pay", this::callbacks);

        AtyUserCenter.start(game);
        AtyUserCenter center = Robolectric.buildActivity(AtyUserCenter.class).setup().get();
        // Pressing the gift tab loads the gift list into lv_gift.
        center.findViewById(R.id.tab_gift).performClick();
        step("user center, gifts shown", () -> {
            ListView gifts = (ListView) center.findViewById(R.id.lv_gift);
            // Returns null while the list is missing or empty so that step keeps polling; each
            // item is a GiftInfo.GiftItem.
            if (gifts == null || gifts.getAdapter().getCount() == 0) return null;
            List<String> names = new ArrayList<>();
            for (int i = 0; i < gifts.getAdapter().getCount(); i++) names.add(((GiftInfo.GiftItem) gifts.getAdapter().getItem(i)).getName());
            return names.toString();
        });

        sdk.logout(game, new SDKParams());
        // This result is never null, so step prints it at once without idling the looper.
        step("logout", () -> "logged in: " + UserSession.isLoggedIn());

        sdk.exit(game, new SDKParams().put("EXTRA_INFO", role));
        // Exit shows an alert dialog; pressing its positive button confirms, and onExit is
        // expected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step("exit (confirmed)", this::callbacks);
        server.stop();
    }
}
