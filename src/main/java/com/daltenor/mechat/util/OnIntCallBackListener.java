package com.daltenor.mechat.util;

public interface OnIntCallBackListener {
    void onIntCallBack(int pos);
}
