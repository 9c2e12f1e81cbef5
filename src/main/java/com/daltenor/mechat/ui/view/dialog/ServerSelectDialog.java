/*
 * A non-cancelable picker for choosing one of five ApiType values. Each of the five rows in the
 * layout is wired to this click listener. Tapping a row reports its ApiType to ApiTypeListener and
 * then closes the dialog.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.ApiType;

public class ServerSelectDialog extends Dialog implements View.OnClickListener {

    private ApiTypeListener listener;
    private RelativeLayout devLayout;
    private RelativeLayout yaceLayout;
    private RelativeLayout productLayout;
    private RelativeLayout yuProductLayout;
    private RelativeLayout testLayout;
    private Context context;

    public ServerSelectDialog(@NonNull Context context, ApiTypeListener apiTypeListener) {
        super(context);
        listener = apiTypeListener;
        // Back presses and outside touches do not close it, so the dialog stays until a row is
        // picked or dismiss is called from elsewhere.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_test_option);

        devLayout = findViewById(R.id.test_dev);
        yaceLayout = findViewById(R.id.test_yace);
        productLayout = findViewById(R.id.test_product);
        yuProductLayout = findViewById(R.id.test_yu_product);
        testLayout = findViewById(R.id.test_test);
        devLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        yaceLayout.setOnClickListener(this);
        yuProductLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Row ids map to ApiType as follows: test_test to API_TEST, test_dev to API_DEV,
        // test_product to API_PRODUCT, test_yu_product to API_YU_PRODUCT, and test_yace to
        // API_STRESS_TEST. The listener is called without a null check, so it must be non-null.
        switch (view.getId()) {

            case R.id.test_test:
                listener.onApiTypeSelected(ApiType.API_TEST);
                dismiss();
                break;
            case R.id.test_dev:
                listener.onApiTypeSelected(ApiType.API_DEV);
                dismiss();
                break;
            case R.id.test_product:

                listener.onApiTypeSelected(ApiType.API_PRODUCT);
                dismiss();
                break;
            case R.id.test_yu_product:

                listener.onApiTypeSelected(ApiType.API_YU_PRODUCT);
                dismiss();
                break;
            case R.id.test_yace:
                listener.onApiTypeSelected(ApiType.API_STRESS_TEST);
                dismiss();
                break;
            default:
                break;

        }
    }

    public interface ApiTypeListener {
        void onApiTypeSelected(ApiType apiType);
    }
}
