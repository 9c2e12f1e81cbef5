package com.daltenor.mechat.util;

public interface OnObjectCallBackListener {
    void onObjectCallBack(Object o);
}
