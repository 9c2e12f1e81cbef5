/*
 * Dialog for editing a transfer note. initView finds the buttons and the EditText and wires them.
 * The show listener asks for the soft keyboard on the note field. Confirm dismisses the dialog and
 * passes the field's current text to NoteListener.onConfirm. Cancel only dismisses, so the
 * listener hears about confirmed notes only.
 */
package com.daltenor.mechat.ui.popwindow;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseDialog;

public class TransferNotePopup extends BaseDialog {

    Button cancelButton;
    Button confirmButton;
    EditText noteEdit;
    private String note= "";
    private NoteListener listener;

    public TransferNotePopup(Context context) {
        super(context);
        this.context4=context;
    }

    public void setListener(NoteListener listener) {
        this.listener = listener;
    }

    /**
     * noteEdit is assigned in initView, so this has to be called after the views exist. The text
     * written here is what confirm returns if the user does not edit it.
     */
    public void setNote(String note) {
        this.note = note;
        noteEdit.setText(note);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_transfer_note;
    }

    @Override
	protected boolean shouldSetSize() {
		return true;
	}

    @Override
    protected float getWidthRatio() {
        return 0.8f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.27f;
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
    protected void initView() {
        setCanceledOnTouchOutside(true);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_change);
        noteEdit = findViewById(R.id.et_transferNote);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first does not lose the input. The EditText still holds its text,
                // which is read right after.
                dismiss();
                String newNote = noteEdit.getText().toString();
                listener.onConfirm(newNote);

            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showSoftKeyboard();
            }
        });
    }

    public interface NoteListener {
        void onConfirm(String note);
    }

    private Context context4;

    /**
     * Passes flag 0 to showSoftInput, asking plainly for the keyboard on noteEdit once the dialog
     * is visible.
     */
    private void showSoftKeyboard() {
        ((InputMethodManager) context4.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(noteEdit,
                0);
    }
}
