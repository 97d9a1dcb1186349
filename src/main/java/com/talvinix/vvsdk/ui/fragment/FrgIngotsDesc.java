/*
 * Displays a static description page with a titled bar and one operation button. OperationHelper
 * binds the button under the key "liveIndex" within the inflated root, and its refresh on every
 * resume keeps the button current. Clicks are not handled here.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.ui.helper.OperationHelper;

public class FrgIngotsDesc extends FrgUserCenterTitleBase implements View.OnClickListener {

    private View rootView;
    private OperationHelper<Button> operationHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getLayoutId(hostActivity, "ml_fragment_ingots_desc"), null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View v) {
        setupTitleBar(v, "ml_how_get_ingots", true);

        Button button = (Button) v.findViewById(ResUtil.getId("btn_operation"));
        operationHelper = new OperationHelper<>(button);
        // rootView is assigned before initViews runs, so the helper binds against the inflated
        // layout.
        operationHelper.bind("liveIndex", rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView has created the helper.
        operationHelper.refresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Left empty; no view in this layout registers this fragment as its click listener.
     */
    @Override
    public void onClick(View view) {
    }

}
