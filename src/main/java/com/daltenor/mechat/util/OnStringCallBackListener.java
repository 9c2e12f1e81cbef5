package com.daltenor.mechat.util;

public interface OnStringCallBackListener {
    void onStringCallBack(String s);
}
