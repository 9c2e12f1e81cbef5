package com.daltenor.mechat.ui.view.wheelview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
