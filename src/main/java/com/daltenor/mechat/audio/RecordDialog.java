/*
 * Shows a themed dialog during voice recording, with a record icon, a volume-level image and a tip
 * line. It switches between three states: recording with the volume shown, too short, and release
 * to cancel. show inflates a new view and dialog every time and caches the three child views. Each
 * update method does nothing unless the dialog exists and is showing. dismiss drops the dialog, so
 * updates are ignored until show is called again.
 */
package com.daltenor.mechat.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.mechat.R;

/**
 * 录音时显示的提示窗口
 */
public class RecordDialog {

    private Dialog dialog;
    private ImageView recordIcon;
    private ImageView volumeIcon;
    private TextView tipText;
    private Context context;
    private LayoutInflater inflater;

    public RecordDialog(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /*显示语音提示窗口*/
    public void show() {

        // 视图(定义Dialog显示的样子)
        View view = inflater.inflate(R.layout.dialog_audio_record_button, null);
        // 创建Dialog对象
        dialog = new Dialog(context, R.style.Theme_Audio_Record_Button);
        // 将自定义的视图显示到提示对话框中
        dialog.setContentView(view);

        // Looked up after setContentView; the update methods use these cached views rather than
        // searching again.
        recordIcon = (ImageView) dialog.findViewById(R.id.iv_record);
        volumeIcon = (ImageView) dialog.findViewById(R.id.iv_voice_level);
        tipText = (TextView) dialog.findViewById(R.id.tv_dialog_tip);

        dialog.show();
    }

    /*显示上滑 取消发送*/
    public void showCancelTip() {
        if (dialog != null && dialog.isShowing()) {
            // This state makes the volume image visible again after the other two states have
            // hidden it.
            recordIcon.setImageResource(R.drawable.recorder);
            volumeIcon.setVisibility(View.VISIBLE);
            tipText.setText(context.getString(R.string.move_up_cancel));
        }
    }

    /*录音时间太短*/
    public void showShortTip() {
        if (dialog != null && dialog.isShowing()) {
            recordIcon.setImageResource(R.drawable.voice_to_short);
            volumeIcon.setVisibility(View.GONE);
            tipText.setText(context.getString(R.string.record_to_short));
        }
    }

    public void showReleaseToCancelTip() {
        if (dialog != null && dialog.isShowing()) {
            recordIcon.setImageResource(R.drawable.cancel);
            volumeIcon.setVisibility(View.GONE);
            tipText.setText(context.getString(R.string.release_cancel));
        }
    }

    public void setVolumeLevel(int level) {
        if (dialog != null && dialog.isShowing()) {
            // The drawable is found by name, so level 4 looks up the drawable named v4.
            // getIdentifier returns 0 when no such name exists, so the levels passed in must match
            // drawables present in the package.
            int drawableId = context.getResources().getIdentifier("v" + level, "drawable", context.getPackageName());
            volumeIcon.setImageResource(drawableId);
        }
    }

    public void dismiss() {
        // The null check turns a second call into a no-op.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
