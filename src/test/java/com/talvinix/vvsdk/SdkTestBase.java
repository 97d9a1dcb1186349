/*
 * Test base: a fresh stand-in platform server and SDK state for each test, a plain game Activity,
 * the game's callbacks as a list, and helpers that run background requests and main-thread work.
 */
package com.talvinix.vvsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.core.SdkEntry;
import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.manager.LoginFlow;
import com.talvinix.vvsdk.manager.SdkCallback;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.model.UserInfo;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.stub.PlatformServer;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.ClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Gives each test a fresh start. Static non-final fields of the SDK's state classes are reset, a
 * local PlatformServer is started and its address published as a system property, READ_PHONE_STATE
 * is registered as a dangerous permission, and a plain Activity plays the game. The game listener
 * turns each SDK callback into a string in callbacks, which tests poll through waitFor. Helpers
 * chain the steps a game takes: initSdk, registerAndLogin through the login screen, and login past
 * the click guard. Further helpers read back the server's received posts and the latest toast.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * A new server per test instance, stopped in stopServer after each test.
     */
    protected final PlatformServer server = new PlatformServer();
    /**
     * Entries read like "login:alice" or "initFailed:" followed by the message, and tests match
     * them as whole strings.
     */
    protected final List<String> callbacks = new CopyOnWriteArrayList<>();
    protected final SdkEntry sdk = new SdkEntry();
    protected Activity game;

    @Before
    public void setUpSdk() throws Exception {
        // Static non-final fields of these classes survive between tests in the same JVM, and
        // resetting them keeps one test's init or login from leaking into the next.
        for (Class<?> c : new Class<?>[] {Config.class, UserSession.class, LoginFlow.class, SdkCallback.class,
                ClickUtil.class, AppContext.class, AppConfig.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // boolean fields get false, long fields get 0 and all other fields get null,
                    // so any other primitive field type would make set throw.
                    f.set(null, f.getType() == boolean.class ? false : f.getType() == long.class ? 0L : null);
                }
            }
        }
        // server.start() returns the address, which is published as the vvsdk.server property
        // before any SDK call is made.
        System.setProperty("vvsdk.server", server.start());
        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = Manifest.permission.READ_PHONE_STATE;
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        // Registering the permission as dangerous makes PermissionHelper request it while it is
        // declared and not granted, rather than log it as unknown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(phoneState);
        // setup() takes the Activity through create, start and resume, so it can host dialogs and
        // start activities.
        game = Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
        SdkCallback.setListener(new SdkCallback.Listener() {
            public void onInitSuccess() { callbacks.add("initSuccess"); }
            public void onInitFailed(String msg) { callbacks.add("initFailed:" + msg); }
            public void onLoginSuccess(UserInfo user) { callbacks.add("login:" + user.getUserName()); }
            public void onPaySuccess() { callbacks.add("paySuccess"); }
            public void onPayFailed(String msg) { callbacks.add("payFailed:" + msg); }
            public void onExit() { callbacks.add("exit"); }
            public void onExitCancel() { callbacks.add("exitCancel"); }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static SDKParams gameParams(String appId, String appKey) {
        GameParamInfo info = new GameParamInfo();
        info.setAppId(appId);
        info.setAppKey(appKey);
        return new SDKParams().put("gameParams", info);
    }

    /** Runs main-thread work and waits for background requests until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper on each pass so that work
        // posted to the main thread runs.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        // Checks once more after the deadline, so a condition that just became true still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected void waitForCallback(String callback) throws InterruptedException {
        waitFor(() -> callbacks.contains(callback));
    }

    /** Init as a game does it: the permission result is granted and forwarded. */
    protected void initSdk() throws InterruptedException {
        sdk.init(game, gameParams(PlatformServer.APP_ID, PlatformServer.APP_KEY));
        // init is expected to have requested permissions, and the same names and request code are
        // fed back with one granted result.
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        sdk.onRequestPermissionsResult(game, shadowOf(game).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        waitForCallback("initSuccess");
        // Clears activities recorded during init, so that later getNextStartedActivity calls see
        // only what the test itself triggers.
        shadowOf(game).clearNextStartedActivities();
    }

    /** Init, then login on the login screen by registering the account, as a new player does. */
    protected void registerAndLogin(String name) throws InterruptedException {
        initSdk();
        login();
        // With the reset state there is no saved user, so login is expected to open the login
        // screen.
        assertEquals(AtyLoginRegister.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // A new AtyLoginRegister is built directly, and the recorded intent is only checked for
        // its class.
        AtyLoginRegister screen = Robolectric.buildActivity(AtyLoginRegister.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_account)).setText(name);
        ((EditText) screen.findViewById(R.id.et_password)).setText("pw");
        screen.findViewById(R.id.btn_register).performClick();
        waitForCallback("login:" + name);
    }

    /** The params of the last post the server got on that path. */
    protected Map<String, String> lastPost(String path) {
        Map<String, String> last = null;
        // Keeps overwriting, so the last matching post in arrival order wins, and the result is
        // null when the path never got a post.
        for (Map<String, String> p : server.received) if (p.get("path").equals(path)) last = p;
        return last;
    }

    protected static String toast() {
        // Idling first lets toasts that ToastUtil posted to the main thread appear.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps past the fast-click guard. */
    protected static void tap(View view) {
        // One second is more than ClickUtil's 500 ms window, whose last-click time is reset to 0
        // in setUpSdk.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    protected void login() {
        // Advances the clock past ClickUtil's 500 ms window first, as tap does, so repeated logins
        // in one test are spaced out.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        sdk.login(game, new SDKParams());
    }
}
