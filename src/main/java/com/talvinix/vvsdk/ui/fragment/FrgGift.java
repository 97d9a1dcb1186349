/*
 * Shows the user's gift list and a detail overlay, and routes gift actions either to the presenter
 * or to launching, downloading or installing an external app. Data flows in one direction:
 * onActivityCreated, the refresh button and the error-tip retry call presenter.loadGifts. The
 * presenter then calls back into showGiftList, showError, showMessage or onGiftEvent. The
 * detailShowing flag is shared by the list click, the back button and refreshGiftList, and keeps
 * the title bar in step with the overlay. A single downloadTask is shared by onGiftActionClicked,
 * which sets the tip's text and tag, and by the tip's action, which reads that tag.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvinix.vvsdk.helper.LoadingHelper;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.contract.GiftContract;
import com.talvinix.vvsdk.net.AppConfig;
import com.talvinix.vvsdk.net.ErrorInfo;
import com.talvinix.vvsdk.model.gift.GiftEvent;
import com.talvinix.vvsdk.model.gift.GiftInfo;
import com.talvinix.vvsdk.presenter.GiftLoader;
import com.talvinix.vvsdk.util.ActivityTracker;
import com.talvinix.vvsdk.util.ApkInstaller;
import com.talvinix.vvsdk.util.AppLauncher;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.DownloadManager;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.ui.adapter.GiftAdapter;
import com.talvinix.vvsdk.ui.component.GiftDetailView;
import com.talvinix.vvsdk.ui.component.UserCenterNetStateTipView;
import com.talvinix.vvsdk.ui.component.UserCenterTipView;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class FrgGift extends FrgUserCenterTitleBase implements View.OnClickListener, GiftContract.View, GiftAdapter.Callback {

    /**
     * Built when the field is initialised and given this fragment as its view, so it exists before
     * onCreateView; all of its results come back through the GiftContract.View methods below.
     */
    private GiftContract.Presenter presenter = new GiftLoader(this);

    private View rootView;
    private ListView giftListView = null;
    private GiftAdapter giftAdapter;
    private TextView noGiftTip;
    private ImageView refreshButton;
    private UserCenterTipView giftDownloadTip;
    private UserCenterNetStateTipView netStateTipView;
    private GiftDetailView giftDetailView;

    /**
     * True from a list-item tap until the back button closes the overlay; it decides the title bar
     * and whether refreshGiftList also refreshes the detail view.
     */
    private boolean detailShowing = false;

    /**
     * One task built from the configured URL when the fragment is constructed; isDownloaded,
     * isDownloading, getFile and start all take this same instance, so every check refers to the
     * same download.
     */
    private DownloadManager.DownloadTask downloadTask = new DownloadManager.DownloadTask(AppConfig.getInstance().getDownloadUrl());
    /**
     * Passed to every start call, so each download reports through these three methods.
     */
    private DownloadManager.DownloadCallback downloadListener = new DownloadManager.DownloadCallback() {
        @Override
        public void onMessage(String str) {
            ToastUtil.show(str, rootView);
        }

        @Override
        public void onComplete(File file) {
            // A valid file gets the "安装" button and an install at once; an invalid one resets the
            // tip to "下载", so the next tap goes down the tip's redownload path. Any exception goes
            // to ActivityTracker and is not thrown out of the callback.
            try {
                DebugLog.debug("下载完成 保存路径--> " + file.getAbsolutePath());
                if (ApkInstaller.isApkValid(AppContext.getContext(),file.getAbsolutePath())) {
                    giftDownloadTip.setButtonText("安装");
                    AppLauncher.install(file.getAbsolutePath(), "giftList");
                }else{
                    ToastUtil.show("安装包损坏,需要重新下载TvT...",rootView);
                    giftDownloadTip.setTipText("安装包损坏,需要重新下载TvT...");
                    giftDownloadTip.setButtonText("下载");
                }
            } catch (Exception e) {
                ActivityTracker.getInstance().handleException(e);
            }
        }

        // Progress is ignored, so the tip text does not change while a download runs.
        @Override
        public void onProgress(int i, String str) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getLayoutId(hostActivity, "ml_fragment_gift"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onBackButtonClicked() {
        // Back only closes the detail overlay; when no detail is showing, this method does
        // nothing.
        if(detailShowing){
            giftDetailView.hide();
            detailShowing = false;
            // Restores the same title and flag that initViews sets for the list.
            setupTitleBar(rootView, "ml_gift", false);
        }
    }

    private void initViews(View v) {

        // The list title uses "ml_gift" with false; a list-item tap switches to "ml_gift_detail"
        // with true.
        setupTitleBar(v, "ml_gift", false);

        netStateTipView = (UserCenterNetStateTipView) v.findViewById(ResUtil.getId("tipv_netError"));
        giftListView = (ListView) v.findViewById(ResUtil.getId("lv_gift"));
        noGiftTip = (TextView) v.findViewById(ResUtil.getId("tv_noGiftTip"));
        refreshButton = (ImageView) v.findViewById(ResUtil.getId("iv_refresh"));
        refreshButton.setOnClickListener(this);

        giftDetailView = (GiftDetailView) v.findViewById(ResUtil.getId("v_giftDetail"));
        // The detail view's action button reports to onGiftActionClicked through this callback.
        giftDetailView.setCallback(this);

        giftAdapter = new GiftAdapter(hostActivity, this);
        giftListView.setAdapter(giftAdapter);
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                detailShowing = true;
                setupTitleBar(rootView, "ml_gift_detail", true);

                // The adapter holds the GiftItem list given to setData, so the cast matches what
                // showGiftList supplied.
                GiftInfo.GiftItem giftItem = (GiftInfo.GiftItem)giftAdapter.getItem(position);
                giftDetailView.showGift(giftItem);
            }
        });

        netStateTipView.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onAction(UserCenterTipView tipView) {
                // A retry from the error tip reloads with true, the same argument as the first
                // load.
                presenter.loadGifts(true);
            }
        });

        giftDownloadTip = (UserCenterTipView) v.findViewById(ResUtil.getId("tipv_giftDownload"));
        giftDownloadTip.setTipText(ResUtil.getString("ml_tip_download_hey_app"));
        giftDownloadTip.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onAction(UserCenterTipView tipView) {
                // This relies on onGiftActionClicked having set a GiftItem tag before showing the
                // tip.
                GiftInfo.GiftItem item = (GiftInfo.GiftItem)tipView.getTag();
                DebugLog.debug("gift id:" + item.getId() + " name: " + item.getName());

                //判断是否安装启动VV
                if(AppLauncher.isInstalled()){
                    // On this path the app launches and the tip is not hidden; every not-installed
                    // branch below ends at tipView.hide().
                    AppLauncher.launch("giftList");
                }else{
	                //未安装VV,判断本地安装包有没有下载
	                if (DownloadManager.getInstance().isDownloaded(downloadTask)) {
	                    // The task may count as downloaded even though its file was removed since,
	                    // so the file is checked again before use.
	                    File file = DownloadManager.getInstance().getFile(downloadTask);
	                    if (file == null || !file.exists() || !file.isFile()) {
	                        //文件不存在 或已经删除
	                        ToastUtil.show("安装文件被删除,开始重新下载...", rootView);
	                        //重新下载
	                        DownloadManager.getInstance().start(downloadTask, downloadListener, true);
	                    } else {
	                        //文件存在,验证是否损坏
	                        if (ApkInstaller.isApkValid(AppContext.getContext(),file.getAbsolutePath())) {
	                            //正常,直接启动安装
	                            AppLauncher.install(file.getAbsolutePath(), "giftList");
	                        } else {
	                            //安装包损坏,删除后重新下载
	                            ToastUtil.show("安装包损坏,开始重新下载...", rootView);
	                            try {
	                                // A failed delete is only printed; the download is restarted
	                                // anyway.
	                                file.delete();
	                            } catch (Exception e) {
	                                e.printStackTrace();
	                            }
	                            DownloadManager.getInstance().start(downloadTask, downloadListener, true);
	                        }
	                    }
	                } else if (DownloadManager.getInstance().isDownloading(downloadTask)) {
	                    //正在下载,提示
	                    ToastUtil.show("任务下载中,请稍候!", rootView);
	                } else {
	                    ToastUtil.show(ResUtil.getString("ml_start_download_please_wait"), rootView);
	                    // Neither downloaded nor downloading: a first start, with false where the
	                    // restarts above pass true.
	                    DownloadManager.getInstance().start(downloadTask, downloadListener, false);
	                }
	                tipView.hide();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows loading before the first request; showGiftList hides it, and showError replaces
        // it.
        netStateTipView.showLoading();
        presenter.loadGifts(true);
    }

    @Override
    public void showGiftList(List<GiftInfo.GiftItem> gifts) {
        // Sorts the caller's list in place, so GiftItem must be Comparable and the presenter's
        // list is reordered too.
        Collections.sort(gifts);
        giftAdapter.setData(gifts, true);
        // An empty list leaves getCount at 0, which shows the no-gift tip; any item hides it.
        noGiftTip.setVisibility(giftAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        netStateTipView.hide();
        hideLoading();
        // Posted so the scroll runs after the list has laid out the new data; it is skipped when
        // the list is empty.
        giftListView.post(new Runnable() {
            @Override
            public void run() {
                if (giftAdapter.getCount() > 0)
                    giftListView.smoothScrollToPositionFromTop(0, 0);
            }
        });
    }

    @Override
    public void showError(ErrorInfo error) {
        // Only the tip view changes; the list keeps its previous items.
        netStateTipView.showError(error);
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        // The event's content is not read; any event redraws the current data without a new
        // request.
        refreshGiftList();
    }

    private void hideLoading(){
        LoadingHelper.dismiss();

        // The host is cast to AtyUserCenter, so it must be that activity; the call is skipped
        // while the activity is null or finishing.
        if(null != hostActivity && !hostActivity.isFinishing()){
            ((AtyUserCenter)hostActivity).refresh();
        }
    }

    /**
     * 更新礼品界面
     */
    private void refreshGiftList(){
        // Redraws the adapter's existing items without asking the presenter for new data.
        giftAdapter.notifyDataSetChanged();
        hideLoading();

        if(detailShowing){
            giftDetailView.refresh();
        }
    }

    @Override
    public void showMessage(String msg, Integer messageCode) {
        //刷新页面
        if(messageCode == 33){
            // Only code 33 triggers a redraw; every message, including 33, is still shown as a
            // toast.
            refreshGiftList();
        }
        ToastUtil.show(msg, rootView);
    }

    /**
     * 礼品详情按钮的点击事件
     */
    @Override
    public void onGiftActionClicked(GiftInfo.GiftItem giftItem) {
        // Type 1 and not yet exchanged goes to the presenter; type 1 and exchanged launches or
        // downloads the app. Any other type does nothing.
        if(giftItem.getType() == 1 && !(giftItem.isExchanged())){
            presenter.onGiftAction(giftItem);
        }else if(giftItem.isExchanged() && giftItem.getType() == 1){
	    	//判断是否安装启动VV
            boolean needDownload = !AppLauncher.isInstalled();
            if(needDownload){
                //未安装VV,弹出下载提示
		        giftDownloadTip.setTag(giftItem);
		        // The tip is shown first and its text then reflects the download state; when the
		        // task is neither downloaded nor downloading, the tip keeps whatever text and
		        // button it already had.
		        giftDownloadTip.show();
		        //判断本地安装包有没有下载
		    	if(DownloadManager.getInstance().isDownloaded(downloadTask)){
		    		File file = DownloadManager.getInstance().getFile(downloadTask);
		    		if(null == file || !file.exists() || !file.isFile()){
		    			giftDownloadTip.setTipText("VV安装包被删除,需要重新下载");
			    		giftDownloadTip.setButtonText("下载");
		    		}else{
		    			//文件存在,验证是否损坏
		    	        if(ApkInstaller.isApkValid(AppContext.getContext(), file.getAbsolutePath())){
		    	        	//正常,提示已下载好是否需要安装
				    		giftDownloadTip.setTipText(ResUtil.getString("ml_tip_download_hey_app"));
				    		giftDownloadTip.setButtonText("安装");
		    	        }else{
		    	        	//安装包损坏
				    		giftDownloadTip.setTipText("VV安装包损坏,需要重新下载");
				    		giftDownloadTip.setButtonText("下载");
		    	        }
		    		}
		    	} else if(DownloadManager.getInstance().isDownloading(downloadTask)){
		    		//正在下载,提示
		    		giftDownloadTip.setButtonText("下载中...");
		    	}
            }else{
                //已安装VV,启动
                AppLauncher.launch("giftList");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == refreshButton) {
            // A manual refresh passes false and, unlike the first load, does not show the loading
            // tip.
            presenter.loadGifts(false);
        }
    }

}
