/*
 * Shows a static description page titled "ml_liveDiamond" with one operation button, bound through
 * OperationHelper to the same "liveIndex" key as the other description pages. The binding happens
 * during view creation, and it is refreshed each time the fragment resumes. No click handling
 * happens here.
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

public class FrgLiveDiamondDesc extends FrgUserCenterTitleBase implements View.OnClickListener {

    private View rootView;
    private OperationHelper<Button> operationHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getLayoutId(hostActivity, "ml_fragment_live_diamond_desc"), null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View v) {
        setupTitleBar(v, "ml_liveDiamond", true);

        Button button = (Button) v.findViewById(ResUtil.getId("btn_operation"));
        operationHelper = new OperationHelper<>(button);
        // rootView is set in onCreateView before this call, so the binding gets the inflated
        // layout rather than null.
        operationHelper.bind("liveIndex", rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the button in step with state that changed while
        // another screen was in front.
        operationHelper.refresh();
    }

    @Override
    public void onClick(View view) {
    }

}
