/*
 * The user center's jobs through AtyUserCenter and AtyLoginRegister, logged in against the stand-in
 * server: gift list, home web page, history accounts and the two description pages.
 */
package com.talvinix.vvsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinix.vvsdk.R;
import com.talvinix.vvsdk.SdkTestBase;
import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.model.gift.GiftInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.fragment.FrgUserCenterH5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Each test starts from a logged-in or freshly initialised SDK and checks only what the screens
 * show, the Intents they start and the server's gift records. The calls waitFor(() -> true) pass a
 * condition that holds at once; they sit after each tab switch or click that starts loading,
 * before any view is read.
 */
public class UserCenterTest extends SdkTestBase {
    /**
     * Set by openUserCenter, or directly in the test that needs a stale session; view, text,
     * nextStarted and web all read from it, so it must be built first.
     */
    private AtyUserCenter center;

    /**
     * Builds AtyUserCenter from the Intent that AtyUserCenter.start recorded on the game Activity,
     * so any extras start puts in reach the screen, then clicks the tab with the given id.
     */
    private void openUserCenter(int tab) throws Exception {
        registerAndLogin("uc");
        AtyUserCenter.start(game);
        // getNextStartedActivity removes the Intent it returns, so a second call would not see it
        // again.
        center = Robolectric.buildActivity(AtyUserCenter.class, shadowOf(game).getNextStartedActivity()).setup().get();
        center.findViewById(tab).performClick();
        waitFor(() -> true);
    }

    /**
     * Unchecked cast: a view of another type fails with ClassCastException where the caller
     * assigns the result.
     */
    private <T extends View> T view(int id) {
        return (T) center.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Reads from the application, not from center, because AppLauncher starts the VV app and its
     * installer through AppContext.getContext(), which holds the application Context. Each call
     * removes one Intent, so the waitFor loops below keep polling until the one they want appears.
     */
    private Intent nextStarted() {
        return shadowOf(center.getApplication()).getNextStartedActivity();
    }

    /**
     * The package entry makes AppLauncher.isInstalled find the app. The launcher ResolveInfo makes
     * getLaunchIntentForPackage return an Intent; without it, launch returns without starting
     * anything.
     */
    private void installVvApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.talvinix.vvapp";
        shadowOf(center.getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = info.packageName;
        main.activityInfo.name = "com.talvinix.vvapp.Main";
        shadowOf(center.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), main);
    }

    @Test
    public void giftTabListsClaimsAndRedraws() throws Exception {
        openUserCenter(R.id.tab_gift);
        ListView list = view(R.id.lv_gift);
        // The list fills only after the gift answer arrives, so the count is polled rather than
        // checked once.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, view(R.id.tipv_netError).getVisibility());
        list.performItemClick(null, 0, 0);
        assertEquals("礼包详情", text(R.id.tv_title));
        assertEquals("新手礼包", text(R.id.tv_giftName));
        center.findViewById(R.id.v_giftDetail).findViewById(R.id.btn_giftAction).performClick();
        waitFor(() -> text(R.id.tv_giftCode).startsWith("兑换码: VV-"));
        // The server's gift records are kept per account name; index 0 is the gift claimed just
        // above.
        assertTrue(server.gifts.get("uc").get(0).getBoolean("exchanged"));
        tap(view(R.id.lyt_backArea));
        assertEquals(View.GONE, view(R.id.v_giftDetail).getVisibility());
        assertEquals("礼包", text(R.id.tv_title));
        view(R.id.iv_refresh).performClick();
        // After refresh the gift with id 1 is expected in the third row.
        waitFor(() -> ((GiftInfo.GiftItem) list.getAdapter().getItem(2)).getId() == 1);
    }

    @Test
    public void alreadyClaimedGiftIsMarkedAndRedrawn() throws Exception {
        openUserCenter(R.id.tab_gift);
        ListView list = view(R.id.lv_gift);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Only the server record changes, so the list still offers a claim, and the claim answer
        // reports the gift as already taken. The test then expects the toast and the local item to
        // be marked as claimed.
        server.gifts.get("uc").get(1).put("exchanged", true);
        GiftInfo.GiftItem second = (GiftInfo.GiftItem) list.getAdapter().getItem(1);
        // getView binds a new row to item 1, so the click goes through the list row's button
        // rather than the detail page.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_giftAction).performClick();
        waitFor(() -> "礼包已领取".equals(toast()));
        assertTrue(second.isExchanged());
    }

    @Test
    public void giftErrorTipRetriesAndEmptyListShowsTip() throws Exception {
        // Logs in without openUserCenter so the session token can be spoiled before the screen
        // opens.
        registerAndLogin("uc");
        server.gifts.get("uc").clear();
        String session = UserSession.getInstance().getLoginToken();
        UserSession.setSessionToken("stale");
        AtyUserCenter.start(game);
        center = Robolectric.buildActivity(AtyUserCenter.class).setup().get();
        center.findViewById(R.id.tab_gift).performClick();
        waitFor(() -> true);
        View tip = view(R.id.tipv_netError);
        // The stale token gets a 401 from the server, and the tip shows message and code in the
        // form "message (code)".
        waitFor(() -> ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString().equals("请先登录 (401)"));
        // The real token is restored before retry, so the retry succeeds; with the gift list
        // emptied, the no-gift tip replaces the error tip.
        UserSession.setSessionToken(session);
        tip.findViewById(R.id.btn_tipAction).performClick();
        waitFor(() -> view(R.id.tv_noGiftTip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void claimedGiftDownloadsChecksAndInstallsTheVvApp() throws Exception {
        openUserCenter(R.id.tab_gift);
        ListView list = view(R.id.lv_gift);
        waitFor(() -> list.getAdapter().getCount() == 3);
        GiftInfo.GiftItem gift = (GiftInfo.GiftItem) list.getAdapter().getItem(0);
        // Marking the item claimed locally sends the detail button down the claimed path without a
        // claim request.
        gift.setExchanged(true);
        View tip = view(R.id.tipv_giftDownload);
        View tipButton = tip.findViewById(R.id.btn_tipAction);
        list.performItemClick(null, 0, 0);
        view(R.id.v_giftDetail).findViewById(R.id.btn_giftAction).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        tipButton.performClick();
        // The installer Intent carries the APK MIME type that AppLauncher.install sets.
        waitFor(() -> { Intent i = nextStarted(); return i != null && "application/vnd.android.package-archive".equals(i.getType()); });
        File apk = new File(center.getExternalFilesDir(null), "vv.apk");
        // The delete succeeding also shows that the download wrote vv.apk at this path.
        assertTrue(apk.delete());
        view(R.id.v_giftDetail).findViewById(R.id.btn_giftAction).performClick();
        assertEquals("VV安装包被删除,需要重新下载", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        tipButton.performClick();
        waitFor(() -> { Intent i = nextStarted(); return i != null && i.getData() != null; });
        // These bytes are not a zip, so ZipFile throws and ApkInstaller.isApkValid returns false,
        // giving the "damaged" text.
        new FileOutputStream(apk).write("broken".getBytes());
        view(R.id.v_giftDetail).findViewById(R.id.btn_giftAction).performClick();
        assertEquals("VV安装包损坏,需要重新下载", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        tipButton.performClick();
        waitFor(() -> { Intent i = nextStarted(); return i != null && i.getData() != null; });
        installVvApp();
        view(R.id.v_giftDetail).findViewById(R.id.btn_giftAction).performClick();
        // Once the VV app is installed, the same button opens it instead of offering the download.
        assertEquals("com.talvinix.vvapp", nextStarted().getPackage());
    }

    /**
     * Looked up on each call, so it returns whatever WebView the parent holds at that moment.
     */
    private WebView web() {
        return (WebView) ((ViewGroup) view(R.id.lyt_wvParent)).getChildAt(0);
    }

    @Test
    public void homePageLoadsReloadsAndOpensLinks() throws Exception {
        openUserCenter(R.id.tab_home);
        assertEquals(Config.getHomeUrl(), shadowOf(web()).getLastLoadedUrl());
        view(R.id.iv_refresh).performClick();
        assertEquals(1, shadowOf(web()).getReloadInvocations());
        ((TextView) view(R.id.edit_url)).setText(Config.getServiceUrl());
        view(R.id.btn_loadUrl).performClick();
        assertEquals(Config.getServiceUrl(), shadowOf(web()).getLastLoadedUrl());
        shadowOf(web()).getWebChromeClient().onReceivedTitle(web(), "客服");
        // The right title follows the page title: "客服" gives "客服记录", and tapping it loads the
        // service URL again even after the home page.
        assertEquals("客服记录", text(R.id.tv_titleRight));
        web().loadUrl(Config.getHomeUrl());
        view(R.id.tv_titleRight).performClick();
        assertEquals(Config.getServiceUrl(), shadowOf(web()).getLastLoadedUrl());
        WebViewClient client = shadowOf(web()).getWebViewClient();
        // Returning true keeps the openedvv link out of the WebView. Without the VV app this shows
        // the download tip; after install, AppLauncher.launch sends it as a view Intent whose data
        // is the link.
        assertTrue(client.shouldOverrideUrlLoading(web(), "openedvv://gift"));
        assertEquals(View.VISIBLE, view(R.id.tipv_appDownload).getVisibility());
        installVvApp();
        client.shouldOverrideUrlLoading(web(), "openedvv://gift");
        assertEquals("openedvv://gift", nextStarted().getDataString());
    }

    @Test
    public void mainFrameHttpErrorShowsItsCode() throws Exception {
        openUserCenter(R.id.tab_home);
        // Only getUrl and isForMainFrame matter here; returning true from isForMainFrame marks the
        // failure as the page's own load rather than one of its resources.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(Config.getHomeUrl()); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        shadowOf(web()).getWebViewClient().onReceivedHttpError(web(), request,
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        assertEquals("加载失败 (404)", ((TextView) view(R.id.tipv_netError).findViewById(R.id.tv_tip)).getText().toString());
        // A finished page after the HTTP error must leave the error tip visible.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), Config.getHomeUrl());
        assertEquals(View.VISIBLE, view(R.id.tipv_netError).getVisibility());
    }

    @Test
    public void backStepsThroughIndexPages() throws Exception {
        openUserCenter(R.id.tab_home);
        Bundle args = new Bundle();
        args.putString("H5_URL", "http://127.0.0.1/a");
        args.putString("H5_LEVEL2_INDEX_URL", "http://127.0.0.1/b");
        args.putString("H5_LEVEL1_INDEX_URL", "http://127.0.0.1/c");
        ((FrgUserCenterH5) center.getFragmentManager().findFragmentById(R.id.lyt_content)).parseArguments(args);
        waitFor(() -> "http://127.0.0.1/a".equals(shadowOf(web()).getLastLoadedUrl()));
        for (String next : new String[] {"b", "c"}) {
            tap(view(R.id.lyt_backArea));
            assertEquals("http://127.0.0.1/" + next, shadowOf(web()).getLastLoadedUrl());
        }
        assertFalse(center.isFinishing());
        tap(view(R.id.lyt_backArea));
        assertTrue(center.isFinishing());
    }

    @Test
    public void historyAccountsListAndLogIn() throws Exception {
        // With no earlier login, the history list is empty and only the no-data tip shows.
        initSdk();
        AtyLoginRegister screen = Robolectric.buildActivity(AtyLoginRegister.class).setup().get();
        screen.findViewById(R.id.btn_history).performClick();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_noDataTip).getVisibility());
        // Robolectric's shadow makes Activity.onBackPressed a plain finish(); the real one pops the list.
        Shadow.directlyOn(screen, Activity.class, "onBackPressed");
        // The real back handling has removed the account list from the screen.
        assertEquals(null, screen.findViewById(R.id.lv_account));
        registerAndLogin("hist");
        // Registering and then logging out leaves "hist" in the history list.
        sdk.logout(game, new SDKParams());
        screen.findViewById(R.id.btn_history).performClick();
        waitFor(() -> true);
        ListView list = screen.findViewById(R.id.lv_account);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_noDataTip).getVisibility());
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(screen.isFinishing());
        // Two login callbacks are expected: one from registerAndLogin and one from the history
        // row.
        waitFor(() -> callbacks.stream().filter("login:hist"::equals).count() == 2);
    }

    @Test
    public void descriptionPagesOpenOrDownloadTheVvApp() throws Exception {
        // Without the VV app, the ingots page offers a download, and its button starts an Intent
        // that carries data.
        openUserCenter(R.id.tab_ingots);
        assertEquals("如何获得元宝", text(R.id.tv_title));
        assertEquals("下载VV", text(R.id.btn_operation));
        view(R.id.btn_operation).performClick();
        waitFor(() -> { Intent i = nextStarted(); return i != null && i.getData() != null; });
        center.findViewById(R.id.tab_diamond).performClick();
        waitFor(() -> true);
        assertEquals("直播钻石", text(R.id.tv_title));
        installVvApp();
        // The tab is opened again after the install so the page checks for the app again and shows
        // "打开VV".
        center.findViewById(R.id.tab_ingots).performClick();
        waitFor(() -> true);
        assertEquals("打开VV", text(R.id.btn_operation));
        view(R.id.btn_operation).performClick();
        assertEquals("com.talvinix.vvapp", nextStarted().getPackage());
    }
}
