/*
 * Menu asking whether to send or receive a red packet. openWithListener shows the dialog and
 * stores the listener. The send and receive options report the choice to it and close, cancel
 * closes without a call, and a tap anywhere else on the root plays the hide animation before
 * closing.
 */
package com.daltenor.mechat.ui.popwindow;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.daltenor.mechat.R;

public class SelectIsSendRedFactory extends BaseDialogFragment {

    private TextView cancelView;
    private TextView sendRedView;
    private TextView receiveRedView;
    ;
    private OnRedTypeSelectListener listener;

    public void openWithListener(FragmentManager fm, OnRedTypeSelectListener listener) {
        // show commits later, so the listener set next is in place before any option can be
        // tapped.
        show(fm, "");
        this.listener = listener;
    }

    @Override
    void initViews() {
        // The options set their own listeners and consume their taps, so this fires only for taps
        // on the rest of the root.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startExitAnimation();
            }
        });
        sendRedView = (TextView) rootView.findViewById(R.id.tv_sendRed);
        receiveRedView = (TextView) rootView.findViewById(R.id.tv_receiveRed);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        setClickListeners();
    }

    private void setClickListeners() {
        sendRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener must be set; the dialog closes at once, without the hide animation.
                listener.onSendRed();
                dismiss();
            }
        });
        receiveRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReceiveRed();
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void startEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.popshow_anim);
        rootView.setAnimation(anim);
    }

    @Override
    protected void startExitAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pophidden_anim);
        rootView.setAnimation(anim);
        rootView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the background tap reaches this; the option buttons call dismiss directly.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface OnRedTypeSelectListener {
        void onSendRed();

        void onReceiveRed();
    }

    @Override
    int getLayoutId() {
        return R.layout.select_is_send_red_layout;
    }

}
