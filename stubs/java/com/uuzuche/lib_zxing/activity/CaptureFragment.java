// Stand-in for lib_zxing's CaptureFragment (not served here): a plain fragment showing the scan
// layout it was given (CodeUtils.setFragmentArgs(fragment, layout)); it opens no camera, so it
// decodes nothing itself.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {

    static final String LAYOUT_ID = "layout_id";

    private CodeUtils.AnalyzeCallback callback;

    /** Told the result of a scan. */
    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(LAYOUT_ID);
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }
}
