package com.talvinix.vvsdk.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.manager.Config;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.ErrorInfo;
import com.talvinix.vvsdk.util.ActivityTracker;
import com.talvinix.vvsdk.util.ApkInstaller;
import com.talvinix.vvsdk.util.AppLauncher;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ThreadUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.util.web.BaseWebChromeClient;
import com.talvinix.vvsdk.util.web.BaseWebViewClient;
import com.talvinix.vvsdk.util.web.WebViewHelper;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.component.UserCenterNetStateTipView;
import com.talvinix.vvsdk.ui.component.UserCenterTipView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * H5FRG
 * 
 */
public class FrgUserCenterH5 extends FrgUserCenterTitleBase implements View.OnClickListener
{

    // 地址输入框的默认地址
    private static String     defaultUrl = "http://203.0.113.204:8086/";

    // /////////////////////UI 控件///////////////////////////////////////////////////////////////
    private View              rootView;
    /**
     * resetWebView replaces this instance, so other code must read the field each time rather than
     * keep an earlier WebView.
     */
    private WebView           webView;
    /**
     * The last bundle parseArguments accepted. onSaveInstanceState copies it into the saved state
     * so the same H5_* keys come back on recreation.
     */
    private Bundle            arguments;
    private TextView          rightTitleView;
    private ImageView         refreshView;
    private ViewGroup         webContainer;
    private UserCenterNetStateTipView   netErrorTip;
    private ProgressBar       progressBar;
    private UserCenterTipView downloadTip;
    /**
     * Both clients are created once in initViews and attached to every new WebView by
     * resetWebView, so initViews must run before resetWebView.
     */
    private TitleChromeClient chromeClient;
    private H5WebViewClient   webClient;
    private EditText          editUrl;
    private Button            btnLoadUrl;

    // //////////////////////参数///////////////////////////////////////////////////////////////

    private String            originalUrl;
    /**
     * Nothing in this class assigns this, so setupTitleBar receives null and starts with an empty
     * title.
     */
    private String            titleKey;
    /**
     * When true, the back button stays visible on originalUrl even if no index URL is set.
     */
    private boolean           canBack;
    /**
     * Optional index pages that back presses step through; the level-2 one is tried before the
     * level-1 one.
     */
    private String            lv1IndexUrl;
    private String            lv2IndexUrl;
    /**
     * The value 5 adds a Referer header and routes http(s) link clicks through loadUrl; 6 lets
     * updateTitleBar switch the activity's root and sub titles.
     */
    private int               h5Type;

    // /////////////////////内部类//////////////////////////////////////////////////////////////
    private DownloadManager.DownloadTask downloadTask = new DownloadManager.DownloadTask(AppConfig.getInstance().getDownloadUrl());
    private DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback()
    {
        @Override
        public void onComplete(File apkFile)
        {
            try {
                DebugLog.debug("下载完成 保存路径--> " + apkFile.getAbsolutePath());
                if (ApkInstaller.isApkValid(AppContext.getContext(), apkFile.getAbsolutePath())) {
                    downloadTip.setButtonText("安装");
                    String url = (String) downloadTip.getTag();
                    AppLauncher.install(apkFile.getAbsolutePath(), url);
                } else {
                    ToastUtil.show("安装包损坏,需要重新下载TvT...", rootView);
                    downloadTip.setTipText("安装包损坏,需要重新下载TvT...");
                    downloadTip.setButtonText("下载");
                }
            } catch (Exception e) {
                // Failures are recorded rather than rethrown, so they do not escape this callback.
                ActivityTracker.getInstance().handleException(e);
            }
        }

        @Override
        public void onError(int code, String tip)
        {
        }

        @Override
        public void onMessage(String message)
        {
            ToastUtil.show(message, rootView);
        }
    };

    // ////////////////////生命周期///////////////////////////////////////////////////////////////
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment framework attaches the returned view.
        rootView = inflater.inflate(ResUtil.getLayoutId(hostActivity, "ml_fragment_usercenter_h5"), null);
        initViews(rootView);
        // Must follow initViews, because resetWebView needs webContainer, webClient and
        // chromeClient.
        resetWebView();
        // A saved bundle holds the H5_* keys copied in onSaveInstanceState. originalUrl is still
        // empty here, so parsing posts no reload, and onActivityCreated does the first load.
        if (savedInstanceState != null) {
            parseArguments(savedInstanceState);
        }
        return rootView;
    }

    private void initViews(View rootView)
    {
        setupTitleBar(rootView, titleKey, true);
        // Hidden until onPageFinished or onReceivedTitle finds there is somewhere to go back to.
        backButton.setVisibility(View.GONE);

        rightTitleView = (TextView) rootView.findViewById(ResUtil.getId("tv_titleRight"));
        webContainer = (ViewGroup) rootView.findViewById(ResUtil.getId("lyt_wvParent"));
        rightTitleView.setOnClickListener(this);

        refreshView = (ImageView) rootView.findViewById(ResUtil.getId("iv_refresh"));
        {
            editUrl = (EditText) rootView.findViewById(ResUtil.getId("edit_url"));
            btnLoadUrl = (Button) rootView.findViewById(ResUtil.getId("btn_loadUrl"));
            // defaultUrl is static, so a URL loaded through the button becomes the prefill for
            // later instances too.
            if (!TextUtils.isEmpty(defaultUrl)) {
                editUrl.setText(defaultUrl);
            }
            btnLoadUrl.setOnClickListener(this);
        }
        refreshView.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) rootView.findViewById(ResUtil.getId("pgb_process"));
        netErrorTip = (UserCenterNetStateTipView) rootView.findViewById(ResUtil.getId("tipv_netError"));
        netErrorTip.setCallback(new UserCenterTipView.Callback()
        {
            @Override
            public void onAction(UserCenterTipView tipView)
            {
                // Retry reloads whatever the current WebView holds.
                webView.reload();
            }
        });

        refreshView.setOnClickListener(this);
        webClient = new H5WebViewClient(hostActivity);
        chromeClient = new TitleChromeClient(hostActivity);
        chromeClient.setTitleView(titleView);
        chromeClient.setProgressBar(progressBar);

        downloadTip = (UserCenterTipView) rootView.findViewById(ResUtil.getId("tipv_appDownload"));
        downloadTip.setTipText(ResUtil.getString("ml_tip_need_download_vv_app"));
        // The order of checks is: app installed, launch it; APK downloaded and valid, launch the
        // install; corrupt or missing file, download again with the flag true; download running,
        // toast only; otherwise start a download with the flag false.
        downloadTip.setCallback(new UserCenterTipView.Callback()
        {
            @Override
            public void onAction(UserCenterTipView tipView)
            {
                if (AppLauncher.isInstalled()) {
                    //如果已经安装VV,直接打开
                    AppLauncher.launch((String) downloadTip.getTag());
                } else {
                    if (DownloadManager.getInstance().isDownloaded(downloadTask)) {
                        File apkFile = DownloadManager.getInstance().getFile(downloadTask);
                        if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
                            //如果已下载，并且存在,直接安装
                            if (ApkInstaller.isApkValid(AppContext.getContext(), apkFile.getAbsolutePath())) {
                                //安装包是完好的,直接安装
                                String url = (String) downloadTip.getTag();
                                AppLauncher.install(apkFile.getAbsolutePath(), url);
                            } else {
                                //重新下载
                                ToastUtil.show("安装包损坏,开始重新下载...", rootView);
                                try {
                                    // The corrupt file is deleted before downloading again.
                                    apkFile.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DownloadManager.getInstance().start(downloadTask, downloadListener, true);
                            }
                        } else {
                            //安装文件被删除,重新下载
                            ToastUtil.show("安装文件被删除,开始重新下载...", rootView);
                            DownloadManager.getInstance().start(downloadTask, downloadListener, true);
                        }
                    } else if(DownloadManager.getInstance().isDownloading(downloadTask)) {
                        ToastUtil.show("任务下载中,请稍候!", rootView);
                    }else {
                        //提示等待下载
                        ToastUtil.show(ResUtil.getString("ml_start_download_please_wait"), rootView);
                        DownloadManager.getInstance().start(downloadTask, downloadListener, false);
                    }
                    // The tip is hidden in every branch where the app is not installed, including
                    // while a download is already running.
                    tipView.hide();
                }
            }
        });

    }

    /**
     * Destroys the previous WebView and builds a fresh one, which drops its history. The back
     * handling relies on this so goBack cannot return past an index page.
     */
    private void resetWebView()
    {
        if (webView != null) {
            DebugLog.warn("===================重置WebView===============");
            // Removed from the container before destroy, as a WebView must be detached first, so
            // the new view does not stack on the old one.
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }


        webView = new WebView(hostActivity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebViewHelper.configure(webView);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        // The marker is appended to the system user agent rather than replacing it.
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + ";platformType/vvsdk");

        webView.getSettings().setDomStorageEnabled(true);

        // The bridge is registered only on API 17+, where only @JavascriptInterface methods are
        // exposed. Below that, pages get no java_obj.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JavascriptBridge(), "java_obj");
        }

        // Index 0 draws the WebView under the container's other children, such as the tip views.
        webContainer.addView(webView, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (arguments != null) {
            // Writing the same keys lets parseArguments rebuild the URLs from savedInstanceState
            // in onCreateView.
            outState.putAll(arguments);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView()
    {
        //彻底清除WebView
        if (webView != null) {
            // The WebView is destroyed here because the fragment may outlive its view.
            DebugLog.warn("释放WebView资源===============");
            webView.removeAllViews();
            webView.destroy();

            webContainer.removeView(webView);

        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // If no arguments were parsed, originalUrl is null and loadUrl does nothing.
        loadUrl(originalUrl);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * 解析参数，【H5_URL】不可为空
     */
    public void parseArguments(Bundle arguments)
    {

        // The bundle is ignored unless H5_URL is non-empty. urlChangeFlag is true only when a URL
        // was already set. For example, a first call with "A" only stores it for
        // onActivityCreated, while a later call with "B" also posts loadUrl("B") to the main
        // thread.
        if (arguments != null && !TextUtils.isEmpty(arguments.getString("H5_URL"))) {
            boolean urlChangeFlag = !TextUtils.isEmpty(originalUrl);
            originalUrl = arguments.getString("H5_URL");
            lv1IndexUrl = arguments.getString("H5_LEVEL1_INDEX_URL");
            lv2IndexUrl = arguments.getString("H5_LEVEL2_INDEX_URL");
            canBack = arguments.getBoolean("H5_URL_CAN_BACK", false);
            h5Type = arguments.getInt("H5_TYPE", 0);

            this.arguments = arguments;
            DebugLog.debug("originalUrl:" + originalUrl);
            DebugLog.debug("lv1IndexUrl:" + lv1IndexUrl);
            DebugLog.debug("lv2IndexUrl:" + lv2IndexUrl);
            DebugLog.debug("urlChangeFlag:" + urlChangeFlag);
            if (urlChangeFlag) {
                ThreadUtil.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadUrl(originalUrl);
                    }
                });
            }
        }
    }

    // 更新Title
    private void updateTitleBar(String url)
    {
        // Casting assumes the host activity is AtyUserCenter whenever h5Type is 6.
        if (h5Type == 6) {
            if (Config.getHomeUrl().equals(url)) {
                ((AtyUserCenter) hostActivity).showRootTitle();
            } else {
                ((AtyUserCenter) hostActivity).showSubTitle();
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    public void loadUrl(String url)
    {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            if (h5Type == 5) {
                //附加Referer请求头
                Map<String,String> extraHeaders = new HashMap<String,String>();
                extraHeaders.put("Referer", "http://www.sdkhost.example");
                DebugLog.info("---附加Referer url:" + url);
                webView.loadUrl(url,extraHeaders);
            } else {
                webView.loadUrl(url);
            }
            // The transparent background is posted to the main thread again after each load
            // request.
            ThreadUtil.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            });
        }
    }

    // //////////////////////////////////////点击事件/////////////////////////////////
    @Override
    public void onClick(View view)
    {
        if (view == refreshView) {
            webView.reload();
        } else if (view == rightTitleView) {
            // The button acts only while it shows the service label that onReceivedTitle sets for
            // service pages.
            if ("客服记录".equals(rightTitleView.getText())) {
                webView.loadUrl(Config.getServiceUrl());
            }
        } else if (view == btnLoadUrl) {
            // The typed text overwrites the static defaultUrl even when it is empty.
            defaultUrl = editUrl.getText().toString();
            if (!TextUtils.isEmpty(defaultUrl)) {
                // The no-cache mode stays on this WebView for all later loads until resetWebView
                // replaces it.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                loadUrl(defaultUrl);
            }
        }
    }

    @Override
    protected void onBackButtonClicked()
    {
        // An empty original URL means nothing has loaded, so the default back action runs.
        if (TextUtils.isEmpty(webView.getOriginalUrl())) {
            super.onBackButtonClicked();
        } else {
            DebugLog.debug("--------onBackButtonClicked()----------");
            DebugLog.debug("wv.getOriginalUrl():" + webView.getOriginalUrl());
            DebugLog.debug("wv.getUrl():" + webView.getUrl());
            DebugLog.debug("wv.canGoBack():" + webView.canGoBack());
            // Example with originalUrl=A, lv2=B and lv1=C: at A the view is rebuilt and loads B,
            // at B it is rebuilt and loads C, and at C the activity handles back. Any other page
            // uses history, or the activity when there is none.
            if (webView.getOriginalUrl().equals(originalUrl)
                    && (!TextUtils.isEmpty(lv2IndexUrl) || !TextUtils.isEmpty(lv1IndexUrl))) {
                if (!TextUtils.isEmpty(lv2IndexUrl)) {
                    resetWebView();
                    loadUrl(lv2IndexUrl);
                } else if (!TextUtils.isEmpty(lv1IndexUrl)) {
                    resetWebView();
                    loadUrl(lv1IndexUrl);
                }
            } else if (webView.getOriginalUrl().equals(lv2IndexUrl) && !TextUtils.isEmpty(lv1IndexUrl)) {
                resetWebView();
                loadUrl(lv1IndexUrl);
            } else if (webView.getOriginalUrl().equals(lv1IndexUrl)) {
                super.onBackButtonClicked();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackButtonClicked();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to chromeClient after the fragment's own handling.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
    }
    // /////////////////////////////私有类/////////////////////////////////////////////////////////////

    private class TitleChromeClient extends BaseWebChromeClient
    {
        public TitleChromeClient(Activity activity)
        {
            super(activity);
        }

        /**
         * Service-prefixed pages show the service label in place of the refresh icon; all other
         * pages show refresh.
         */
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            DebugLog.warn("onReceivedTitle wv.canGoBack():" + webView.canGoBack());
            if (view.getOriginalUrl().startsWith(Config.getServiceUrlPrefix())) {
                rightTitleView.setText("客服记录");
                rightTitleView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            } else {
                rightTitleView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }

            // canGoBack is checked 50 ms later, after this callback returns. This path only ever
            // shows the button; onPageFinished also hides it.
            ThreadUtil.runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (webView.canGoBack()) {
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 50L);
        }

    }

    /**
     * Registered as java_obj; both methods print the string they receive to standard output.
     */
    public final class JavascriptBridge
    {
        @JavascriptInterface
        public void showSource(String html)
        {
            System.out.println("====>html=" + html);
        }

        @JavascriptInterface
        public void showDescription(String text)
        {
            System.out.println("====>html=" + text);
        }
    }

    private class H5WebViewClient extends BaseWebViewClient
    {
        /**
         * Maps a URL to true when it starts loading, or to false after a main-frame HTTP error.
         * onPageFinished reads and removes the entry.
         */
        private Map<String, Boolean>   loadingUrls   = new HashMap<String, Boolean>();

        public H5WebViewClient(Activity activity)
        {
            super(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true stops the WebView from loading the URL itself.
            boolean result = true;
            if (h5Type == 5
                    && (url.startsWith("https") || url.startsWith("http"))) {
                // Reloading through loadUrl lets type 5 attach its Referer header to link
                // navigations too.
                loadUrl(url);
            } else if (url.startsWith("openedvv://")) {
                if (AppLauncher.isInstalled()) {
                    AppLauncher.launch(url);
                } else {
                    //显示下载界面
                    downloadTip.setTag(url);
                    downloadTip.show();
                    if (DownloadManager.getInstance().isDownloaded(downloadTask)) {
                        File apkFile = DownloadManager.getInstance().getFile(downloadTask);
                        if (apkFile != null && apkFile.exists() && apkFile.isFile()) {
                            //如果已下载，并且存在
                            if (ApkInstaller.isApkValid(AppContext.getContext(), apkFile.getAbsolutePath())) {
                                //安装包是完好的
                                downloadTip.setTipText(ResUtil.getString("ml_tip_need_download_vv_app"));
                                downloadTip.setButtonText("安装");
                            }
                        } else {
                            //显示文件被删除,需要重新下载
                            downloadTip.setTipText("VV安装包被删除,需要重新下载");
                            downloadTip.setButtonText("下载");
                        }
                    } else if(DownloadManager.getInstance().isDownloading(downloadTask)){
                      downloadTip.setButtonText("下载中...");
                    }
                }
            } else {
                // Any other URL goes to the base client.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            DebugLog.warn("onPageStarted wv.canGoBack():" + webView.canGoBack());
            // A fresh start marks the URL as loading without error.
            loadingUrls.put(url, true);
            updateTitleBar(url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            DebugLog.info("-------------onPageFinished url--------------");
            DebugLog.info("onPageFinished url:" + url);
            DebugLog.info("onPageFinished wv.getUrl:" + view.getUrl());
            DebugLog.info("onPageFinished wv.getOriginalUrl:" + view.getOriginalUrl());
            boolean isCanBack;
            if (!TextUtils.isEmpty(view.getOriginalUrl())) {
                // The original URL is preferred, so a redirected page still compares against the
                // URL that was requested.
                url = view.getOriginalUrl();
            }
            if (TextUtils.isEmpty(url)) {
                isCanBack = false;
            } else if (url.equals(originalUrl)) {
                // For example, on originalUrl with canBack false and both index URLs empty, the
                // back button is hidden.
                isCanBack = (canBack || !TextUtils.isEmpty(lv2IndexUrl)
                        || !TextUtils.isEmpty(lv1IndexUrl));
                DebugLog.warn("url.equals(originalUrl) - isCanBack:" + isCanBack);
            } else if (url.equals(lv2IndexUrl)) {
                isCanBack = true;
                DebugLog.warn("url.equals(lv2IndexUrl) - isCanBack:" + isCanBack);
            } else if (url.equals(lv1IndexUrl)) {
                isCanBack = false;
                DebugLog.warn("url.equals(lv1IndexUrl) - isCanBack:" + isCanBack);
            } else {
                // A page outside the known URLs shows back only when WebView history exists.
                isCanBack = webView.canGoBack();
                DebugLog.warn("wv.canGoBack() - isCanBack:" + isCanBack);
            }
            backButton.setVisibility(!isCanBack ? View.GONE : View.VISIBLE);

            if (loadingUrls.containsKey(url)) {
                // The error tip clears only when this load had no main-frame HTTP error; the entry
                // is then dropped.
                if (loadingUrls.get(url) && netErrorTip.isShowingError()) {
                    netErrorTip.hide();
                }
                loadingUrls.remove(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Legacy errors are only logged and never show the tip.
            DebugLog.info("onReceivedError errorCode:" + errorCode);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            DebugLog.debug("onReceivedError api23+ request.isForMainFrame():" + request.isForMainFrame());
            // Sub-resource failures are ignored; main-frame ones go to the legacy overload.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                        request.getUrl().toString());
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
            DebugLog.info("-------------onReceivedHttpError--------------");
            int code = errorResponse.getStatusCode();
            DebugLog.info("onReceivedHttpError (code:" + code + ") resUrl:" + request.getUrl().toString());
            DebugLog.info("onReceivedHttpError request.isForMainFrame():" + request.isForMainFrame());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DebugLog.info("onReceivedHttpError request.isRedirect():" + request.isRedirect());
            }

            // Marking the URL false keeps the following onPageFinished from hiding the tip that
            // shows this status code.
            if (request.isForMainFrame()) {
                loadingUrls.put(request.getUrl().toString(), false);
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setErrorCode(code);
                netErrorTip.showError(errorInfo, false);
            }

        }

    }
}
