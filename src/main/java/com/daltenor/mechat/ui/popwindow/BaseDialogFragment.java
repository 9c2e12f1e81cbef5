/*
 * Base for the app's dialog fragments: each subclass supplies a layout id and an initViews hook,
 * and this class calls them in lifecycle order. onCreateDialog applies the style before the dialog
 * exists. onCreateView then sets the window background, inflates the layout into rootView and
 * attaches the enter animation, and onViewCreated calls initViews once rootView is set. The style,
 * the background and both animations are protected hooks that subclasses override.
 */
package com.daltenor.mechat.ui.popwindow;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.daltenor.mechat.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View rootView;
    String TAG = BaseDialogFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        setWindowBackground();
        // rootView must be assigned here, before startEnterAnimation and initViews, which both
        // read it.
        rootView = inflater.inflate(getLayoutId(), container);
        startEnterAnimation();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated");
        initViews();
    }
    protected void setWindowBackground() {
        // Translucent black with alpha 0x8F dims what lies behind the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x8F000000));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e(TAG, "onCreateDialog");
        // setStyle only takes effect before super.onCreateDialog builds the dialog, so it has to
        // come first.
        setDialogStyle();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
    }

    protected void setDialogStyle() {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    protected void startEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_to_left  );
        // setAnimation only attaches the animation; it plays when the view is next drawn.
        rootView.setAnimation(anim);
    }
    protected void startExitAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_right);
        rootView.setAnimation(anim);
        rootView.startAnimation(anim);
        // Dismissal waits for onAnimationEnd, so the slide-out plays in full; subclasses call this
        // instead of dismiss when they want the animation.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    abstract void initViews();
    abstract int getLayoutId();
}
