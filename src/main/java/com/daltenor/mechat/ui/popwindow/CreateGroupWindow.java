/*
 * Bottom sheet that offers creating a paid or a free group, showing only the options the caller's
 * counts allow. The constructor inflates and configures the popup and hides each button whose
 * count is not positive. Each visible button dismisses the sheet and then calls the matching
 * CreateGroupListener method. showAt dims the Activity window to 70% alpha, and the dismiss
 * listener restores it on any close.
 */
package com.daltenor.mechat.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daltenor.mechat.R;

public class CreateGroupWindow extends PopupWindow {

    private View contentView;
    private Activity activity;
    private LinearLayout btnCreateFee;
    private LinearLayout btnCreateFree;
    private CreateGroupListener listener;

    public void setListener(CreateGroupListener listener) {
        this.listener = listener;
    }

    /**
     * credit and uncredit gate the fee and free buttons independently. For example, credit 0 and
     * uncredit 2 leave only the free button, and both at 0 leave neither, so the sheet then has no
     * action.
     */
    public CreateGroupWindow(final Activity activity, int credit, int uncredit) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_create_group, null);

        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.popwindow_bottom_anim_style);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        btnCreateFee = contentView.findViewById(R.id.btnToCreateFee);
        btnCreateFree = contentView.findViewById(R.id.btnToCreateFree);
        // GONE removes a hidden button from the layout entirely, so it leaves no gap beside the
        // remaining one.
        if (credit > 0) {
            btnCreateFee.setVisibility(View.VISIBLE);
        } else {
            btnCreateFee.setVisibility(View.GONE);
        }

        if (uncredit > 0) {
            btnCreateFree.setVisibility(View.VISIBLE);
        } else {
            btnCreateFree.setVisibility(View.GONE);
        }
        btnCreateFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the callback, and the listener must already be set
                // because it is called without a null check.
                dismiss();
                listener.onCreateFee();
            }
        });
        btnCreateFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onCreateFree();
            }
        });
    }

    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }


    public void showAt(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(activity, 0.7f);
    }

    public interface CreateGroupListener {
        void onCreateFee();

        void onCreateFree();
    }
}
