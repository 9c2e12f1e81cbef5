// Plain stand-in for the Alipay SDK (not served here): hears how an intercepted payment ended.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
