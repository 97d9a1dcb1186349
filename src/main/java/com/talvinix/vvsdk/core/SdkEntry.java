/*
 * Implements the entry points a game calls on the SDK: init, login, pay, role submission, logout,
 * exit and permission results. init only starts a permission request, and initSdk runs when the
 * helper reports back, whether permissions were granted or denied. initSdk resolves server and app
 * settings from manifest metadata, saves them in SdkPrefs and sends an init request whose response
 * overwrites URLs and ids. Every public call first records the calling Activity in AppContext, so
 * dialogs and callbacks use the current screen. Login, pay and role submission rely on state kept
 * in Config and UserSession, results reach the game through SdkCallback, and SessionManager is
 * told of each step.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.talvinix.vvsdk.model.UserInfo;
import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.manager.UserSession;
import com.talvinix.vvsdk.manager.SdkCallback;
import com.talvinix.vvsdk.manager.AnalyticsManager;
import com.talvinix.vvsdk.manager.ReportManager;
import com.talvinix.vvsdk.manager.LoginFlow;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.ResponseParser;
import com.talvinix.vvsdk.net.SdkPrefs;
import com.talvinix.vvsdk.net.ErrorInfo;
import com.talvinix.vvsdk.net.callback.ParsingCallback;
import com.talvinix.vvsdk.net.listener.ApiCallback;
import com.talvinix.vvsdk.net.response.InitResponse;
import com.talvinix.vvsdk.net.request.InitRequest;
import com.talvinix.vvsdk.net.request.LoginRequest;
import com.talvinix.vvsdk.net.request.LogoutRequest;
import com.talvinix.vvsdk.env.Environment;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.ChannelUtil;
import com.talvinix.vvsdk.util.ClickUtil;
import com.talvinix.vvsdk.util.ActivityTracker;
import com.talvinix.vvsdk.util.ThreadUtil;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.PermissionHelper;
import com.talvinix.vvsdk.util.ValidateUtil;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.AppLauncher;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.open.VVOrientation;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.ui.dialog.NoticeDialog;
import com.talvinix.vvsdk.ui.dialog.QuickLoginDialog;
import com.talvinix.vvsdk.ui.dialog.ExitDialog;
import com.talvinix.vvsdk.ui.dialog.exit.ExitDialogBuilder;
import com.talvinix.vvsdk.ui.dialog.exit.ExitDialogListener;
import com.shenqi.sdk.config.ServerConfig;

import java.util.Map;

public class SdkEntry implements SdkLifecycle, PermissionHelper.PermissionCallback {
    /**
     * The helper is built with this object as its callback, so onPermissionsGranted and
     * onPermissionsDenied below are where initialization continues.
     */
    private PermissionHelper permissionHelper = new PermissionHelper(this);
    /**
     * Set by init and read only by the permission callbacks, which receive no params of their own;
     * null until init has run.
     */
    private SDKParams sdkParams;

    /**
     * If appId or appKey resolves empty, only a toast is shown: no request is sent, no managers
     * start and SdkCallback is not told of a failure.
     */
    private void initSdk(Activity context, SDKParams sdkParams) {
        DebugLog.info("init sdk  param-->" + sdkParams);
        // The starting Intent's extras go to LoginFlow before any configuration or network step.
        LoginFlow.handleLaunchExtras(context.getIntent().getExtras());

        // This same ServerConfig instance is later updated in place by the init response, so later
        // readers of the platform config see the returned URLs.
        ServerConfig serverInfo = Config.getPlatform().getServerConfig();

        // SQ_ENVIRONMENT takes precedence and VV_ENVIRONMENT is its default; any value other than
        // the two test names, including null, selects the release URL, so "Inner_Test" picks the
        // inner test URL but "staging" picks release.
        String environment = AppLauncher.getMetaData(context, "SQ_ENVIRONMENT", AppLauncher.getMetaData(context, "VV_ENVIRONMENT"));
        if ("outer_test".equalsIgnoreCase(environment)) {
            AppConfig.serverUrl = serverInfo.getOuterTestUrl();
            DebugLog.info("外网测试环境");
        }
        else if ("inner_test".equalsIgnoreCase(environment)){
            AppConfig.serverUrl = serverInfo.getInnerTestUrl();
            DebugLog.info("内网测试环境");
        }
        else {
            AppConfig.serverUrl = serverInfo.getReleaseUrl();
            DebugLog.info("外网正式环境");
        }

        // The params are wrapped in a new SDKParams, and a blank GameParamInfo is the default when
        // "gameParams" is absent, so the getters below can be called without a null check.
        GameParamInfo gameParamInfo = (new SDKParams(sdkParams)).get("gameParams", new GameParamInfo());
        // Precedence for each value is SQ_ metadata, then VV_ metadata, then the value from
        // gameParams, so manifest entries override what the game passes in code.
        String appId = AppLauncher.getMetaData(context, "SQ_APP_ID", AppLauncher.getMetaData(context, "VV_APPID_KEY", gameParamInfo.getAppId()));
        String appKey = AppLauncher.getMetaData(context, "SQ_APP_KEY", AppLauncher.getMetaData(context, "VV_APPSIGN_KEY", gameParamInfo.getAppKey()));
        String mcId = null;
        String scId = null;

        if (!ValidateUtil.isEmpty(appId) && !ValidateUtil.isEmpty(appKey)) {
            try {
                // 渠道信息格式: key=value;key=value
                String channelInfo = ChannelUtil.getChannelInfo(context);
                if (!TextUtils.isEmpty(channelInfo)){
                    String[] arr = channelInfo.split(";");
                    mcId = arr[0].split("=")[1];
                    scId = arr[1].split("=")[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            DebugLog.info("mcId: " + mcId);
            DebugLog.info("scId: " + scId);

            // An explicit orientation in gameParams wins; otherwise anything but "PORTRAIT" in
            // metadata, including a missing entry, means landscape.
            if (gameParamInfo.getOrientation() != null) {
                Config.setLandscape(gameParamInfo.getOrientation() == VVOrientation.LANDSCAPE);
            } else {
                Config.setLandscape(!"PORTRAIT".equalsIgnoreCase(AppLauncher.getMetaData(context, "SQ_ORIENTATION", AppLauncher.getMetaData(context, "VV_ORIENTATION"))));
            }

            // These local values are saved before the request; the init response may replace
            // appId, scId and mcId below, but only with non-empty values.
            SdkPrefs.setPlatformId(AppLauncher.getMetaData(context, "SQ_API_PLATFORM_ID", null));
            SdkPrefs.setAppId(appId);
            SdkPrefs.setAppKey(appKey);
            SdkPrefs.setScId(scId);
            SdkPrefs.setMcId(mcId);

            InitRequest initRequest = new InitRequest();
            // Launch info is added to the request only while Environment reports no earlier
            // launch.
            if (!Environment.getInstance().hasLaunched()) {
                AppLauncher.fillLaunchInfo(initRequest);
            }

            // parseResponse turns the JSON into an InitResponse, which is then handed to
            // onSuccess; errors arrive in onFailure instead.
            AppConfig.getInstance()
                    .request(initRequest, new ParsingCallback<InitResponse>() {
                        @Override
                        protected void onSuccess(InitResponse initResponse) {
                            // These locals shadow the outer scId and mcId and hold the server's
                            // values, not the channel-parsed ones.
                            String scId = initResponse.getScId();
                            String mcId = initResponse.getMcId();
                            String appId = initResponse.getAppId();
                            String activationServerUrl = initResponse.getActivationServerUrl();
                            String centerServerUrl = initResponse.getCenterServerUrl();

                            // A trailing slash is added when missing, so "center" becomes
                            // "center/". The center URL is stored even when empty, while an empty
                            // activation URL leaves the previous one in place.
                            if (!TextUtils.isEmpty(centerServerUrl) && !centerServerUrl.endsWith("/")) {
                                centerServerUrl += "/";
                            }
                            Config.setCenterServerUrl(centerServerUrl);

                            if (!TextUtils.isEmpty(activationServerUrl)) {
                                if (!activationServerUrl.endsWith("/")) {
                                    activationServerUrl += "/";
                                }
                                Config.setActivationServerUrl(activationServerUrl);
                            }

                            // Only a flag of exactly 1 enables the feature; 0 or any other number
                            // disables it.
                            Config.setFeatureEnabled(1 == initResponse.getFeatureFlag());
                            final InitResponse.ServerUrls serverUrls = initResponse.getServerUrls();

                            String apiUrl = serverUrls.getApiUrl();
                            String etlUrl = serverUrls.getEtlUrl();
                            String analyticsAdUrl = serverUrls.getAnalyticsAdUrl();
                            String analyticsApiUrl = serverUrls.getAnalyticsApiUrl();

                            String analyticsNewUrl = serverUrls.getAnalyticsNewUrl();

                            Config.setInitResponse(initResponse);

                            // Each URL overrides the defaults in serverInfo only when non-empty,
                            // so fields the server omits keep their previous values.
                            if (!TextUtils.isEmpty(apiUrl)) {
                                serverInfo.setApiUrl(apiUrl);
                            }
                            if (!TextUtils.isEmpty(etlUrl)) {
                                serverInfo.setEtlUrl(etlUrl);
                            }
                            if (!TextUtils.isEmpty(analyticsAdUrl)) {
                                serverInfo.setAnalyticsAdUrl(analyticsAdUrl);
                            }
                            if (!TextUtils.isEmpty(analyticsApiUrl)) {
                                serverInfo.setAnalyticsApiUrl(analyticsApiUrl);
                            }
                            if (!TextUtils.isEmpty(analyticsNewUrl)) {
                                serverInfo.setAnalyticsNewUrl(analyticsNewUrl);
                            }
                            // Unlike the URLs, the log permission is always applied, whatever the
                            // response holds.
                            serverInfo.setAllowLog(initResponse.isAllowLog());

                            if (!TextUtils.isEmpty(appId)) {
                                SdkPrefs.setAppId(appId);
                            }
                            if (!TextUtils.isEmpty(scId)) {
                                SdkPrefs.setScId(scId);
                            }
                            if (!TextUtils.isEmpty(mcId)) {
                                SdkPrefs.setMcId(mcId);
                            }

                            final InitResponse.NoticeInfo noticeInfo = initResponse.getNoticeInfo();
                            // When a notice is shown, Config.notifyInitFinished is not called on
                            // this path; the dialog is built on the UI thread because this
                            // callback may not run there.
                            if (noticeInfo.shouldShow()) {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new NoticeDialog(AppContext.getActivity(), noticeInfo).show();
                                    }
                                });
                            } else {
                                Config.notifyInitFinished();
                            }
                        }

                        @Override
                        protected InitResponse parseResponse(String responseJson) {
                            return ResponseParser.parseInitResponse(responseJson);
                        }

                        @Override
                        protected void onFailure(ErrorInfo errorInfo) {
                            // Only the error message is forwarded; the game learns of the failure
                            // through SdkCallback.
                            SdkCallback.onInitFailed(errorInfo.getMessage());
                        }
                    });
            // These start right after the request is issued, without waiting for its response.
            ReportManager.start();
            AnalyticsManager.start();

            SessionManager.getInstance().onInit();

        } else {
            ToastUtil.showLong("appId和appKey不能为空,请检查参数");
        }
    }


    /**
     * Synchronized so overlapping init calls do not interleave. The actual setup happens in
     * initSdk from the permission callbacks; if the check throws, initSdk is called directly so a
     * permission error never blocks initialization.
     */
    @Override
    public synchronized void init(Activity activity, SDKParams sdkParams) {
        AppContext.setContext(activity);
        AppContext.setActivity(activity);
        ActivityTracker.getInstance().track(activity);

        this.sdkParams = sdkParams;
        try {
            checkPermissions(activity);
        } catch (Exception e) {
            e.printStackTrace();
            initSdk(AppContext.getActivity(), sdkParams);
        }
    }

    @Override
    public synchronized void login(Activity activity, SDKParams sdkParams) {
        // The Activity is recorded before the fast-click guard, so even a dropped call updates the
        // current screen.
        AppContext.setActivity(activity);
        if (ClickUtil.isFastClick()) {
            return;
        }

        if (!Config.isInitialized()) { //尚未初始化成功
            ToastUtil.showShort("SDK还未初始化完成,请稍后再调用login!!!");
            return;
        }

        // A logged-in user gets an immediate success callback instead of a login screen.
        if (UserSession.isLoggedIn()) {
            DebugLog.info("已是登录状态,不再调出登录界面,直接回调登录成功!");
            SdkCallback.onLoginSuccess();
            return;
        }

        // Exactly one of three paths runs: continue the pull-login flow, open the login/register
        // screen when no previous login is saved, or quick-login with the saved user.
        if (LoginFlow.isPullLogin()) { //处于登录流程中
            DebugLog.debug("LOGIN doPullLogin");
            LoginFlow.doPullLogin(); //执行拉起流程
        }
        else if (!UserSession.hasLastLogin()) { //没有上一次的登录信息
            AtyLoginRegister.start(activity);
        }
        else {
            // The quick-login flag is set before the dialog starts, and the request reuses the
            // last user's name, token and uid with login type "mobile".
            Config.setQuickLogin(true);
            UserInfo userInfo = UserSession.getLastUser();
            LoginRequest request = new LoginRequest();
            request.setUserName(userInfo.getUserName());
            request.setToken(userInfo.getToken());
            request.setUid(userInfo.getUid());
            request.setLoginType("mobile");
            new QuickLoginDialog().login(request);
        }

        // Reached by all three login paths but not by the early returns above.
        SessionManager.getInstance().onLogin();
    }

    @Override
    public void pay(Activity activity, SDKParams sdkParams) {
        AppContext.setActivity(activity);

        // checkPayInfo runs before the role name is filled in, so validation sees payInfo as the
        // game sent it.
        PayInfo payInfo = sdkParams.get("PAY_INFO", null);
        boolean success = ValidateUtil.checkPayInfo(payInfo);

        Map<String, UserExtraData> map = UserSession.getInstance().getRoleDataMap();
        if (payInfo != null && TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(payInfo.getRoleId())) {
            // Cached role data is looked up by "serverId_roleId"; server "s1" with role "r9" gives
            // key "s1_r9". The name is filled only when the game left roleName empty but gave a
            // roleId.
            String key = payInfo.getServerId() + "_" + payInfo.getRoleId();
            if (map.containsKey(key)) {
                payInfo.setRoleName(map.get(key).getRoleName());
            }
        }

        if (success) {
            if (UserSession.isLoggedIn()) {
                AtyPay.start(activity, payInfo);
            } else {
                ToastUtil.showShort("请先登录");
            }
        }

        // onPay is reported with the validation result even when the user is not logged in and the
        // pay screen was never opened.
        SessionManager.getInstance().onPay(success);
    }

    /**
     * Does nothing when no user is logged in; otherwise the work runs on a new background thread,
     * so the game's call returns at once.
     */
    @Override
    public synchronized void submitRoleData(final Activity activity, final SDKParams sdkParams) {
        AppContext.setActivity(activity);

        if (UserSession.isLoggedIn()) {
            new Thread() {

                @Override
                public void run() {
                    UserExtraData userExtraData = sdkParams.get("EXTRA_INFO", null);
                    if (userExtraData == null) {
                        DebugLog.info("提交角色数据: null");

                    }
                    else {
                        DebugLog.info("提交角色数据: " + userExtraData.toString());
                        // Data type 6 is skipped entirely. Types 1, 2 and 3 mark role data as
                        // present before validation, so the flag is set even when a check below
                        // rejects the data.
                        if (!Integer.valueOf(6).equals(userExtraData.getDataType())) {
                            if (userExtraData.getDataType() != null && (userExtraData.getDataType() == 2 || userExtraData.getDataType() == 1 || userExtraData.getDataType() == 3)) {
                                Config.setHasRoleData(true);
                            }
                            // Checks run in order and the first failure shows a toast and stops,
                            // so nothing is reported or saved for invalid data.
                            if (ValidateUtil.isEmpty(userExtraData.getRoleID())) {
                                ToastUtil.showLong("submitRoleData: roleId不能为空!");

                            }
                            else if (userExtraData.getDataType() == null) {
                                ToastUtil.showLong("submitRoleData: dataType没有设置!");

                            }
                            else if (ValidateUtil.isEmpty(userExtraData.getRoleName())) {
                                ToastUtil.showLong("submitRoleData: roleName不能为空!");

                            }
                            else if (ValidateUtil.isEmpty(userExtraData.getServerName())) {
                                ToastUtil.showLong("submitRoleData: serverName不能为空!");

                            }
                            else {
                                // Type 2 also informs LoginFlow that a role was created, before
                                // the data is reported.
                                if (userExtraData.getDataType() == 2) {
                                    LoginFlow.onRoleCreated();
                                }
                                // The role data is reported to the server, the server name and
                                // role data are saved in the session, persisted, and only then is
                                // SessionManager notified.
                                AppConfig.getInstance().reportRoleData(userExtraData);
                                UserSession.getInstance().setServerName(userExtraData.getServerName());
                                UserSession.getInstance().saveRoleData(userExtraData);
                                UserSession.persist();
                                SessionManager.getInstance().onSubmitRoleData(userExtraData);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Logout only clears the session token; the current user stays set and no SdkCallback is made
     * from here.
     */
    @Override
    public void logout(Activity activity, SDKParams sdkParams) {
        AppContext.setActivity(activity);
        if (!UserSession.isLoggedIn()) {
            ToastUtil.showShort("请先登录");
        }
        else {
            //清空sessionToken
            UserSession.setSessionToken(null);
        }
    }

    @Override
    public void exit(final Activity activity, final SDKParams sdkParams) {
        AppContext.setActivity(activity);

        // The message comes from a resource looked up by name through ResUtil, so the string must
        // exist in the host app's resources.
        new ExitDialogBuilder(activity)

                .setMessage(AppContext.getContext().getString(ResUtil.getId("R.string.ml_tip_exit_game")))
                .setListener(new ExitDialogListener() {
                    @Override
                    public void onConfirm(ExitDialog dialog) {

                        try {
                            // Without a logged-in user, exit is signalled at once and no network
                            // call is made.
                            if (!UserSession.isLoggedIn()) { //未登录
                                SessionManager.getInstance().onExit();
                                SdkCallback.onExit();

                            }
                            else {

                                UserExtraData userExtraData = sdkParams.get("EXTRA_INFO", null);
                                DebugLog.info("exit userExtraData:" + (userExtraData == null ? "null" : userExtraData.toString()));
                                if (userExtraData != null) {
                                    // The data type is forced to 4 before submission; success and
                                    // failure both go on to finishExit, so exit never depends on
                                    // the submit succeeding.
                                    userExtraData.setDataType(4);
                                    AppConfig.getInstance().submitRoleData(userExtraData, new ApiCallback() {
                                        @Override
                                        public void onSuccess(String response) {
                                            finishExit();
                                        }

                                        @Override
                                        public void onFailure(ErrorInfo errorInfo) {
                                            finishExit();
                                        }
                                    });
                                }
                                else {
                                    finishExit();
                                }
                            }

                        } catch (Exception e) {
                            // Any exception in the confirm path falls back to the plain exit
                            // callbacks, so the game is still told to exit.
                            e.printStackTrace();
                            try {

                                SessionManager.getInstance().onExit();
                                SdkCallback.onExit();

                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onCancel(ExitDialog dialog) {
                        // Only cancel dismisses the dialog here; the confirm path leaves dismissal
                        // to other code.
                        SdkCallback.onExitCancel();
                        dialog.dismiss();
                    }

                    // Sends a logout with the current login token; success and failure do the same
                    // steps, notifying SessionManager, clearing the current user and calling
                    // SdkCallback.onExit, so the game always receives exit.
                    private void finishExit() {
                        LogoutRequest request = new LogoutRequest();
                        request.setLoginToken(UserSession.getInstance()
                                .getLoginToken());
                        AppConfig.getInstance()
                                .post(request, new ApiCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        SessionManager.getInstance().onExit();
                                        UserSession.setCurrentUser(null);
                                        SdkCallback.onExit();
                                    }
                                    @Override
                                    public void onFailure(ErrorInfo errorInfo) {
                                        SessionManager.getInstance().onExit();
                                        UserSession.setCurrentUser(null);
                                        SdkCallback.onExit();
                                    }


                                });


                    }
                })
                .build()
                .show();
        // Called right after show, without waiting for the player's choice.
        SessionManager.getInstance().onExitDialogShown();
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The helper turns the results into onPermissionsGranted or onPermissionsDenied, which
        // continue initialization.
        this.permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        SessionManager.getInstance().onRequestPermissionsResult();
    }

    @Override
    public void checkPermissions(Activity activity) {
        AppContext.setActivity(activity);
        this.permissionHelper.request(activity);
    }


    @Override
    public void onPermissionsGranted() {
        // Uses the Activity and params saved by init, since this callback carries none of its own.
        initSdk(AppContext.getActivity(), this.sdkParams);
    }

    @Override
    public void onPermissionsDenied() {
        // Denied permissions still run initSdk, so a refusal only skips permissions and never
        // blocks initialization.
        initSdk(AppContext.getActivity(), this.sdkParams);
    }

}
