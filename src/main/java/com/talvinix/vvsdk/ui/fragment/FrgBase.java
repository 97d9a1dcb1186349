/*
 * Base of the SDK's fragments: hostActivity is the Activity the fragment is attached to.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class FrgBase extends Fragment {
    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }
}
