package com.daltenor.mechat.ui.view.paykey;

public interface OnPasswordCompleteListener {
    void onPasswordComplete(String password);
}
