/*
 * Builds an input dialog on the BaseDialog frame with a text field and two buttons, sized at 80%
 * by 30% and shown with no show or dismiss animation. Callers set a ChangeParentListener, then
 * call showWithNode, which stores the TreeNode before show so the change button can hand back that
 * node together with the typed text. initView finds the views, applies mode and any custom button
 * texts, wires both buttons and asks for the soft keyboard once the dialog is shown. Both buttons
 * dismiss first and then call the listener, if one is set.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseDialog;
import com.daltenor.mechat.ui.view.treeview.node.TreeNode;

public class ChangeParentDialog extends BaseDialog {
    TextView nameView;
    Button cancelButton;
    Button changeButton;
    EditText inputEdit;
    private Context context;
    private TreeNode node;
    private ChangeParentListener listener;
    /**
     * No code in this class assigns changeText, cancelText or mode after their initializers, so by
     * default the layout's button labels and both buttons stay as they are.
     */
    private String changeText = null;
    private String cancelText = null;
    /**
     * mode stays 0 here; any other value hides the change button and turns the cancel button into
     * a close button.
     */
    private int mode = 0;

    public ChangeParentDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(ChangeParentListener listener) {
        this.listener = listener;
    }


    @Override
    protected float getWidthRatio() {
        return 0.8f;
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }


    @Override
    protected float getHeightRatio() {
        return 0.3f;
    }

    @Override
    protected boolean shouldSetSize() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change_parent;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        nameView = findViewById(R.id.tv_popName);
        cancelButton = findViewById(R.id.btn_cancel);
        changeButton = findViewById(R.id.btn_change);
        inputEdit = findViewById(R.id.et_id);

        if(mode != 0){
            changeButton.setVisibility(View.GONE);
            cancelButton.setText(context.getString(R.string.close));
        }
        if(changeText!=null)
            changeButton.setText(changeText);
        if(changeText!=null)
            cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null)
                    listener.onCancel();
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    // The input text is passed raw, so an empty field gives an empty string, and
                    // node is null if show was called instead of showWithNode.
                    String txt = inputEdit.getText().toString();
                    listener.onConfirm(node,txt);
                }
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard();
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    /**
     * Sets node before show, because the change handler reads it only at click time.
     */
    public void showWithNode(TreeNode node){
        this.node = node;
        show();
    }

    public interface ChangeParentListener {
        void onConfirm(TreeNode node, String txt);
        void onCancel();
    }
}
